/**
 * Stand-in for the Amazon Mobile Ads class com.amazon.device.ads.AdError: the failure passed to
 * {@link AdListener#onAdFailedToLoad}. Loads in this stand-in never fail, so none is created.
 */
package com.amazon.device.ads;

public final class AdError {

    AdError() {
    }
}
