package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Closes the detail screen when the AppLovin interstitial is hidden, so leaving is not undone by
 * the ad.
 */
class AdDisplayListener implements AppLovinAdDisplayListener {

    final DetailActivity activity;

    AdDisplayListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        // Ad displayed
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        activity.finish();
    }
}
