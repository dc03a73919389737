package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Closes the detail screen when the AppLovin interstitial is hidden, so leaving is not undone by
 * the ad. Made for the search screen, it closes that screen the same way once the ad is hidden.
 */
class AdDisplayListener implements AppLovinAdDisplayListener {

    final DetailActivity activity;

    final SearchDetailActivity searchActivity;

    AdDisplayListener(DetailActivity activity) {
        this.activity = activity;
        this.searchActivity = null;
    }

    AdDisplayListener(SearchDetailActivity activity) {
        this.activity = null;
        this.searchActivity = activity;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        // Ad displayed
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        if (activity != null) {
            activity.finish();
        } else {
            searchActivity.finish();
        }
    }
}
