/**
 * Stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdRequest: an ad request with
 * no targeting.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds a request.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
