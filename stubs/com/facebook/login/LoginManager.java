/*
 * Stand-in for the Facebook SDK's LoginManager (see com.facebook.FacebookSdk): signs in the
 * account that the setting names, asking the Graph address for its profile, and hands the result
 * to the registered callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static LoginManager loginManager;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * The CallbackManager is ignored; in the SDK the callback is registered with it and fires only
     * through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Signs in with the read permissions; the callback hears the result. */
    public void logInWithReadPermissions(final Collection<String> permissions) {
        // Unlike the SDK, takes no Activity or Fragment and shows no login screen.
        final String token = FacebookSdk.getAccountToken();
        if (token == null) {
            callback.onError(new FacebookException("no account is set in facebook.account.token"));
            return;
        }
        final AccessToken accessToken = new AccessToken(token, permissions);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        new GraphRequest(accessToken, "me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getJSONObject() == null) {
                    callback.onError(new FacebookException(response.getRawResponse()));
                    return;
                }
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(response.getJSONObject().optString("id")));
                callback.onSuccess(new LoginResult(accessToken));
            }
        }).executeAsync();
    }

    /** Adds the permissions to the current token. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Grants at once, without the SDK's login screen or any callback result.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.getCurrentAccessToken().getPermissions().addAll(permissions);
        }
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logInWithPublishPermissions(fragment.getActivity(), permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
