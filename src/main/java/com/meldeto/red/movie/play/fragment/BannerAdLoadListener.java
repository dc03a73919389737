package com.meldeto.red.movie.play.fragment;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

// Falls back to the StartApp banner when AppLovin fails to deliver an ad.
class BannerAdLoadListener implements AppLovinAdLoadListener {
    /**
     * Calls back into the fragment that owns this listener.
     */
    final SearchDetailFragment fragment;

    BannerAdLoadListener(SearchDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    /**
     * The error code is not inspected; every failure falls back to the same banner.
     */
    @Override
    public void failedToReceiveAd(int i) {
        fragment.loadBannerStartApp();
    }
}
