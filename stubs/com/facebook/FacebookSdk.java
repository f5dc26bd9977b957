/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the app
 * calls. The signed-in account is the one whose token the system property facebook.account.token
 * names; Graph calls go to the address in facebook.graph.url (by default this machine's stub
 * server, stubs/olahserver).
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /** Restores the token and profile that the last sign-in left on the device. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        SharedPreferences cache = cache();
        if (AccessToken.getCurrentAccessToken() == null && cache.getString("token", null) != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(cache.getString("token", null),
                    cache.getStringSet("permissions", new java.util.HashSet<String>())));
            Profile.setCurrentProfile(new Profile(cache.getString("profileId", null)));
        }
    }

    /** Where the signed-in token and profile are kept, or null before sdkInitialize. */
    static SharedPreferences cache() {
        return applicationContext != null ? applicationContext.getSharedPreferences("com.facebook.stand-in", Context.MODE_PRIVATE) : null;
    }

    /** The token of the account that signs in, or null when none is set. */
    public static String getAccountToken() {
        return System.getProperty("facebook.account.token");
    }

    public static String getGraphUrl() {
        return System.getProperty("facebook.graph.url", "http://localhost:8080/graph/");
    }
}
