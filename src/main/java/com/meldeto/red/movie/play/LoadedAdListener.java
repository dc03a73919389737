package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Receives AppLovin ad loads and stores the ad on the activity (the episode screen or the search
 * screen), where showBack uses it. A failed load leaves the stored ad unchanged.
 */
class LoadedAdListener implements AppLovinAdLoadListener {

    final  EpisodeActivity activity;

    final SearchDetailActivity searchActivity;

    LoadedAdListener(EpisodeActivity activity) {
        this.activity = activity;
        this.searchActivity = null;
    }

    LoadedAdListener(SearchDetailActivity activity) {
        this.activity = null;
        this.searchActivity = activity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        if (activity != null) {
            activity.loadedAd = appLovinAd;
        } else {
            searchActivity.loadedAd = appLovinAd;
        }
    }

    @Override
    public void failedToReceiveAd(int i) {

    }
}
