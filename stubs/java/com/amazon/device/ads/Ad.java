/**
 * Stand-in for the Amazon Mobile Ads interface com.amazon.device.ads.Ad: what the listener
 * callbacks receive, implemented by {@link AdLayout} and {@link InterstitialAd}.
 */
package com.amazon.device.ads;

public interface Ad {

    /**
     * Starts a load; the outcome reaches the listener on the main looper.
     */
    boolean loadAd();
}
