/*
 * Receives AppLovin banner load callbacks for one OverviewFragment: a successful load needs no
 * action, while a failed load hands control to the fragment's loadBannerStartApp.
 */
package com.meldeto.red.movie.play.detail_fragment;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinLoadListener implements AppLovinAdLoadListener
{
    final OverviewFragment overviewFragment;

     AppLovinLoadListener(OverviewFragment overviewFragment) {
        this.overviewFragment=overviewFragment;
    }


    @Override
    public void adReceived(AppLovinAd ad) {

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        overviewFragment.loadBannerStartApp();
    }
}
