package com.meldeto.red.movie.play;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.ui.activity.Splash;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallenor.services.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;

import standin.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in service runs for each test and the app's network and
 * remote config settings point at it; waitFor runs the main looper until a reply has arrived;
 * startHost runs the start up to the React Native host, which is closed after the test.
 */
public abstract class StandInTest {

    protected StandInService service;
    protected Application context;
    protected TinDB tinDB;
    private ActivityController<SplashActivity> host;
    private HttpServer replies;

    @Before
    public void startService() {
        // Port 0 lets the system pick a free port. address() returns the host:port that the URLs
        // below use.
        service = StandInService.start(0);
        context = RuntimeEnvironment.getApplication();
        tinDB = new TinDB(context);
        // Both keys are written before any activity starts, so the app's first requests already go
        // to the service.
        tinDB.putString(Constants.STAND_IN_SERVER, service.address());
        tinDB.putString(Constants.CONFIG_URL, "http://" + service.address() + "/config");
        // status is static and outlives a test. Resetting it makes startHost wait for this test's
        // config, not a previous test's.
        RemoteConfig.status = false;
    }

    @After
    public void stopService() {
        // host stays null when the test never called startHost.
        if (host != null) {
            host.pause().stop().destroy();
        }
        if (replies != null) {
            replies.stop(0);
        }
        // The service is stopped last, after the screens that might still be calling it.
        service.stop();
    }

    /**
     * The start: Splash fetches the remote config and opens the React Native host (SplashActivity),
     * which is built once the config has arrived or about five seconds have passed.
     */
    protected SplashActivity startHost() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // 100 × 50 ms gives up to 5 seconds. The loop stops early once status turns true, and if
        // it never does, the host is built anyway.
        for (int i = 0; i < 100 && !RemoteConfig.status; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The host is built from the intent Splash started, so it gets the same extras.
        host = Robolectric.buildActivity(SplashActivity.class, next).setup();
        return host.get();
    }

    /**
     * Points the app's requests at a server that answers with the test's own handler, in place of
     * the stand-in service; it is stopped after the test.
     */
    protected void serveReplies(HttpHandler handler) throws IOException {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", handler);
        replies.start();
        // Only STAND_IN_SERVER moves. CONFIG_URL still points at the StandInService.
        tinDB.putString(Constants.STAND_IN_SERVER, "127.0.0.1:" + replies.getAddress().getPort());
    }

    /** Logs in to Trakt through the stand-in's approval route and stores the token as the login screen does. */
    protected String loginTrakt() throws Exception {
        // The user_code must be approved before the token request, or no access_token comes back
        // for the device_code.
        JsonObject code = TraktMovieApi.getCodeTrakt().blockingFirst().getAsJsonObject();
        new URL("http://" + service.address() + "/api.trakt.tv/standin/approve?code="
                + code.get("user_code").getAsString()).openStream().close();
        String token = TraktMovieApi.getTokenTrakt(code.get("device_code").getAsString()).blockingFirst()
                .getAsJsonObject().get("access_token").getAsString();
        tinDB.putString(Constants.TOKEN_TRAKT, token);
        return token;
    }

    /** Adds the fragment to a new bare FragmentActivity and returns that activity. */
    protected static FragmentActivity hostOf(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The text of the TextView with this id in the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the given row of the list. */
    protected static String rowText(AdapterView<?> list, int row, int id) {
        // The row is built fresh with no view to reuse. row must be below the adapter's count.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What a pull on the list does: the spinner shows and the refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // This reads the private field mListener by name and breaks if the field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull shows it before the listener runs.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ReactContext reactContext() {
        // This is null until the React host has created its context, so call it after startHost.
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    protected interface Check {
        boolean done() throws Exception;
    }

    /**
     * Runs the main looper until check is done, for up to about nine seconds.
     */
    protected static void waitFor(Check check) throws Exception {
        // 300 × 30 ms is about nine seconds plus looper time. It returns quietly on timeout, so
        // the caller's own assertions must catch a check that never came true.
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs the main looper until view is hidden (GONE), as waitFor does.
     */
    protected static void waitUntilGone(final View view) throws Exception {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return view.getVisibility() == View.GONE;
            }
        });
    }
}
