/**
 * Stand-in for the Amazon Mobile Ads class com.amazon.device.ads.AdProperties: the description of
 * a loaded ad passed to {@link AdListener#onAdLoaded}; the blank ads here carry nothing.
 */
package com.amazon.device.ads;

public final class AdProperties {

    AdProperties() {
    }
}
