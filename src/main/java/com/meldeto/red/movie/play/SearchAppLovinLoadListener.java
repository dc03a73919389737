/*
 * Receives AppLovin ad load results for SearchActivity: a received ad needs no action here, and a
 * failed load calls the activity's loadBannerStartApp.
 */
package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class SearchAppLovinLoadListener implements AppLovinAdLoadListener {
    SearchActivity activity;

    SearchAppLovinLoadListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        activity.loadBannerStartApp();
    }
}
