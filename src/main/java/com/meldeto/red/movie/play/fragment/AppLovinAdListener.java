/*
 * Relays AppLovin banner load results to the detail fragment. A received ad needs no further work,
 * while a failed load, whatever its error code, hands off to the fragment's loadBannerStartApp.
 */
package com.meldeto.red.movie.play.fragment;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinAdListener implements AppLovinAdLoadListener {
    final  DetailFragmentMobile fragment;
    AppLovinAdListener(DetailFragmentMobile fragmentMobile ) {
        this.fragment = fragmentMobile;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
    }

    @Override
    public void failedToReceiveAd(int i) {
        fragment.loadBannerStartApp();
    }
}
