/*
 * Stand-in for the Facebook SDK's AppInviteDialog (see com.facebook.FacebookSdk): instead of a
 * dialog, the invite is posted to the Graph address for the signed-in account.
 */
package com.facebook.share.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {

    private AppInviteDialog() {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Fragment fragment, AppInviteContent content) {
        Bundle parameters = new Bundle();
        parameters.putString("applink_url", content.getApplinkUrl());
        parameters.putString("preview_image_url", content.getPreviewImageUrl());
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/invites", parameters, HttpMethod.POST, null).executeAsync();
    }
}
