/*
 * Receives AppLovin ad load results for RecentActivity; nothing happens when an ad arrives, and a
 * failed load calls the activity's loadBannerStartApp.
 */
package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class RecentAppLovinLoadListener implements AppLovinAdLoadListener {
    RecentActivity activity;

    RecentAppLovinLoadListener(RecentActivity recentActivity) {
        this.activity = recentActivity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        activity.loadBannerStartApp();
    }
}
