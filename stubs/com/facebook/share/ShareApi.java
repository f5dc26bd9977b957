/*
 * Stand-in for the Facebook SDK's ShareApi (see com.facebook.FacebookSdk): posts the Open Graph
 * story to the Graph address; it needs the publish_actions permission, as the real one does.
 */
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareOpenGraphContent;

public final class ShareApi {

    private ShareApi() {
    }

    /**
     * Takes only Open Graph content, where the SDK's share accepts any ShareContent.
     */
    public static void share(ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || !accessToken.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("publish_actions not granted"));
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("action", content.getAction().toString());
        parameters.putString("preview_property_name", content.getPreviewPropertyName());
        parameters.putString("tags", content.getPeopleIds());
        new GraphRequest(accessToken, "me/" + content.getAction().optString("action_type"), parameters, HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getJSONObject() != null) {
                            callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
                        } else {
                            callback.onError(new FacebookException(response.getRawResponse()));
                        }
                    }
                }).executeAsync();
    }
}
