package com.meldeto.red.movie.play;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Keeps the received AppLovin ad on the activity so showBack can render it later.
 */
class CategoryDetailsActivity$1 implements AppLovinAdLoadListener {
	final  com.meldeto.red.movie.play.CategoryDetailsActivity activity;

	CategoryDetailsActivity$1(com.meldeto.red.movie.play.CategoryDetailsActivity categorydetailsactivity) {
		activity = categorydetailsactivity;
	}

	public void adReceived(AppLovinAd appLovinAd) {
		activity.loadedAd = appLovinAd;
	}

	/**
	 * Failures are ignored; loadedAd stays as it was and showBack falls through to finish.
	 */
	public void failedToReceiveAd(int errorCode) {
	}
}
