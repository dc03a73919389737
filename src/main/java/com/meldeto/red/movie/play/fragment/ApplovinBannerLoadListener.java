/*
 * Applovin banner load callback tied to a ListFragment: a successful load does nothing here, while
 * a failed load hands control to the fragment's loadBannerStartApp.
 */
package com.meldeto.red.movie.play.fragment;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class ApplovinBannerLoadListener implements AppLovinAdLoadListener {
    final ListFragment listFragment;

    ApplovinBannerLoadListener(ListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void failedToReceiveAd(int i) {

        listFragment.loadBannerStartApp();

    }
}
