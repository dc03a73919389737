/**
 * Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAd: a loaded ad. The app never
 * creates the AppLovin SDK, so no ad is ever loaded here.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
