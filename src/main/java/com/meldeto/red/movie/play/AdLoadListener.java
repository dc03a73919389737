/*
 * Stores the AppLovin ad that finished loading into the detail screen's loadedAd, which the
 * back-press path later renders; load failures change nothing.
 */
package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AdLoadListener implements AppLovinAdLoadListener {

    final DetailActivity activity;

    AdLoadListener(DetailActivity activity) {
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
