package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Receives AppLovin ad loads and stores the ad on the activity, where showBack uses it.
 */
class LoadedAdListener implements AppLovinAdLoadListener {

    final  EpisodeActivity activity;

    LoadedAdListener(EpisodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        activity.loadedAd = appLovinAd;
    }

    @Override
    public void failedToReceiveAd(int i) {

    }
}
