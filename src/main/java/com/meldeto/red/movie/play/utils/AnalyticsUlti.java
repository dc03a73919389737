/*
 * Sends screen views and labelled events through the default Google Analytics Tracker held by
 * TraktApplication. Both methods cast the Activity's Application to TraktApplication, so they only
 * work for Activities of that application.
 */
package com.meldeto.red.movie.play.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meldeto.red.movie.play.TraktApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUlti {

    public static void sendScreen(Activity mContext, String screenName) {
        Tracker mTracker = ((TraktApplication)mContext.getApplication()).getDefaultTracker();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEventWithLabel(String eCategory, Activity mContext, String eAction, String eLabel) {
        // A null or empty label drops the whole event, so nothing at all is sent in that case.
        if(!TextUtils.isEmpty(eLabel)) {
            ((TraktApplication)mContext.getApplication()).getDefaultTracker().send(
                    new HitBuilders.EventBuilder().setCategory(eCategory).setAction(eAction).setLabel(eLabel).build());
        }
    }
}
