package com.meldeto.red.movie.play;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldeto.red.movie.play.custom.CommunicatePackage;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.util.Collections;
import java.util.List;

/**
 * The application: holds the analytics tracker and the React Native host, whose package
 * registers CommunicateModule.
 */
public class TraktApplication extends Application implements ReactApplication {

    private Tracker mTracker;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new CommunicatePackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        TraktMovieApiRequest.init(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * The tracker is created on first use and shared afterwards.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        return mTracker;
    }
}
