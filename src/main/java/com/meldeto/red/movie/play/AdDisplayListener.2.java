package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Closes the search screen once an AppLovin ad is hidden, so the user exits after viewing the ad.
 */
class AdDisplayListener implements AppLovinAdDisplayListener {

    final SearchDetailActivity activity;

    AdDisplayListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        activity.finish();
    }
}
