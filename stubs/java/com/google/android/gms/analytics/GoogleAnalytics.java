/**
 * Stand-in for the Google Analytics class com.google.android.gms.analytics.GoogleAnalytics: it
 * hands out trackers that keep their hits in memory; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The tracking id is ignored here, unlike the SDK.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
