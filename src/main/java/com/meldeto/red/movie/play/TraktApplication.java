package com.meldeto.red.movie.play;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.Tracker;
import com.meldeto.red.movie.play.custom.CommunicatePackage;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.util.Collections;
import java.util.List;

/**
 * The application: holds the analytics tracker, the player's data source factories and the
 * React Native host, whose package registers CommunicateModule.
 */
public class TraktApplication extends Application implements ReactApplication {

    private Tracker mTracker;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native runs the bundled JavaScript and does not
            // look for a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Only this package is registered, so any other native module must be added to this
            // list to be reachable from JavaScript.
            return Collections.<ReactPackage>singletonList(new CommunicatePackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity starts, so the API layer is ready before the first
        // request.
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
        // synchronized makes two threads asking at once get the same tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        return mTracker;
    }

    /**
     * Whether the player may use extension decoders; this build ships none.
     */
    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * A data source factory for the player: local media directly, the rest over HTTP with the
     * link's cookie.
     *
     * @param bandwidthMeter told about transfers, or null.
     * @param cookie         sent with every HTTP request when not empty.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter,
                                                     String cookie) {
        // DefaultDataSourceFactory reads file, asset and content URIs itself and hands http and
        // https to the factory given here.
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter, cookie));
    }

    /**
     * An HTTP data source factory for the player that sends the link's cookie.
     *
     * @param bandwidthMeter told about transfers, or null.
     * @param cookie         sent with every request when not empty.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter,
                                                             String cookie) {
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        if (!TextUtils.isEmpty(cookie)) {
            // Default request properties go to every data source this factory creates, so each
            // cookie needs its own factory.
            factory.getDefaultRequestProperties().set("Cookie", cookie);
        }
        return factory;
    }
}
