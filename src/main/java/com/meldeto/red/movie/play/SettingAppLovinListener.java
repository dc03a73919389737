package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Load listener that passes AppLovin banner failures on to the next ad path of the settings
 * screen.
 */
class SettingAppLovinListener implements AppLovinAdLoadListener{

    final SettingActivity activity;

    SettingAppLovinListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    // This method is called when the ad is successfully loaded
    @Override
    public void adReceived(AppLovinAd ad){
    }
    // This method is called if the ad fails to load
    @Override
    public void failedToReceiveAd(int errorCode){
        // On any error code the activity moves on to the StartApp banner.
        activity.loadBannerStartApp();
    }
}
