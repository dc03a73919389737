package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Ends the activity when the AppLovin ad is hidden, matching the other networks' close handling.
 */
class CategoryDetailsActivity$2 implements AppLovinAdDisplayListener {
	final  com.meldeto.red.movie.play.CategoryDetailsActivity activity;

	CategoryDetailsActivity$2(com.meldeto.red.movie.play.CategoryDetailsActivity categorydetailsactivity) {
		activity = categorydetailsactivity;
	}

	public void adDisplayed(AppLovinAd appLovinAd) {
	}

	public void adHidden(AppLovinAd appLovinAd) {
		activity.finish();
	}
}
