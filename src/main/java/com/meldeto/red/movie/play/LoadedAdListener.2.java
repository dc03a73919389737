package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Stores the loaded AppLovin ad on the activity so showBack can render it. A failed load leaves
 * the stored ad unchanged.
 */
class LoadedAdListener implements AppLovinAdLoadListener {
    final SearchDetailActivity activity;

     LoadedAdListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
       activity.loadedAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}
