/**
 * Stand-in for the Google Analytics class com.google.android.gms.analytics.Tracker: each sent hit
 * is kept in memory, with the screen name set on the tracker under "&cd"; nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> mSentHits = new ArrayList<>();
    private String mScreenName;

    Tracker() {
    }

    /**
     * Kept for every later hit.
     */
    public synchronized void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        hit.putAll(params);
        mSentHits.add(hit);
    }

    /**
     * Copies of the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        // This accessor is not part of the SDK's Tracker.
        return new ArrayList<>(mSentHits);
    }
}
