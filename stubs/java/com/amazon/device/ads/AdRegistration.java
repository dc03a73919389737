/**
 * Stand-in for the Amazon Mobile Ads class com.amazon.device.ads.AdRegistration: the application
 * key is kept in memory; nothing is registered anywhere.
 */
package com.amazon.device.ads;

public final class AdRegistration {

    private static volatile String sAppKey;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }
}
