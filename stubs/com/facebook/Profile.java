/*
 * Stand-in for the Facebook SDK's Profile (see FacebookSdk): the signed-in account's id.
 */
package com.facebook;

import android.content.SharedPreferences;

/**
 * Holds only the id; the SDK's Profile also has names and a link.
 */
public final class Profile {

    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
        SharedPreferences cache = FacebookSdk.cache();
        if (cache != null) {
            cache.edit().putString("profileId", profile != null ? profile.id : null).commit();
        }
    }

    public String getId() {
        return id;
    }
}
