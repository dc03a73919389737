/*
 * Holds static AdMob identifiers; interstetialID is the ad unit CategoryDetailsActivity assigns to
 * its AdMob interstitial.
 */
package com.meldeto.red.movie.play;

public class AdsObj {
    public static String unitID = "YOUR_ADMOB_APP_ID";

    public static String bannerID = "YOUR_ADMOB_BANNER_ID";
    public static String interstetialID = "YOUR_ADMOB_INTERSTITIAL_ID";
}
