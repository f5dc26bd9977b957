/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the app
 * calls. The signed-in account is the one whose token the system property facebook.account.token
 * names; Graph calls go to the address in facebook.graph.url (by default this machine's stub
 * server, stubs/olahserver).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    /** The token of the account that signs in, or null when none is set. */
    public static String getAccountToken() {
        return System.getProperty("facebook.account.token");
    }

    public static String getGraphUrl() {
        return System.getProperty("facebook.graph.url", "http://localhost:8080/graph/");
    }
}
