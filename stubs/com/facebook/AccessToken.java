/*
 * Stand-in for the Facebook SDK's AccessToken (see FacebookSdk): the token of the signed-in
 * account and the permissions granted to it, kept on the device until logout as the SDK keeps it.
 */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        SharedPreferences cache = FacebookSdk.cache();
        if (cache != null) {
            cache.edit().putString("token", accessToken != null ? accessToken.token : null)
                    .putStringSet("permissions", accessToken != null ? accessToken.permissions : null).commit();
        }
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return false;
    }
}
