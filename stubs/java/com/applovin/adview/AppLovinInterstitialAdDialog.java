/**
 * Stand-in for the AppLovin SDK interface com.applovin.adview.AppLovinInterstitialAdDialog. The
 * app only declares fields of this type and never creates one.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public interface AppLovinInterstitialAdDialog {

    boolean isAdReadyToDisplay();

    void showAndRender(AppLovinAd ad);

    void dismiss();
}
