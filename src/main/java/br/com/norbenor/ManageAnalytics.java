/*
 * Reports one screen view to Google Analytics per call, under the tracking id kept in resources.
 */
package br.com.norbenor;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends each screen view to Google Analytics.
 */
public class ManageAnalytics {

    public static void sendView(String screenName, Context context) {
        // A new tracker is made on each call and used once.
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_tracking_id));
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
