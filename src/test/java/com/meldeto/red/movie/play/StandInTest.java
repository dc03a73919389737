package com.meldeto.red.movie.play;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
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
        service = StandInService.start(0);
        context = RuntimeEnvironment.getApplication();
        tinDB = new TinDB(context);
        tinDB.putString(Constants.STAND_IN_SERVER, service.address());
        tinDB.putString(Constants.CONFIG_URL, "http://" + service.address() + "/config");
        RemoteConfig.status = false;
    }

    @After
    public void stopService() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        if (replies != null) {
            replies.stop(0);
        }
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
        for (int i = 0; i < 100 && !RemoteConfig.status; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        host = Robolectric.buildActivity(SplashActivity.class, next).setup();
        return host.get();
    }

    /**
     * Points the app's requests at a server that answers with the test's own handler, in place of
     * the stand-in service; it is stopped after the test.
     */
    protected void serveReplies(HttpHandler handler) throws IOException {
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", handler);
        replies.start();
        tinDB.putString(Constants.STAND_IN_SERVER, "127.0.0.1:" + replies.getAddress().getPort());
    }

    /** What a pull on the list does: the spinner shows and the refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ReactContext reactContext() {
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
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }
}
