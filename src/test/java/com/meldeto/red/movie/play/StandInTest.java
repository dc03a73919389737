package com.meldeto.red.movie.play;

import android.app.Application;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInService;

/**
 * Base of the screen tests: the stand-in service runs for each test and the app's network
 * setting points at it; waitFor runs the main looper until a reply has arrived.
 */
public abstract class StandInTest {

    protected StandInService service;
    protected Application context;
    protected TinDB tinDB;

    @Before
    public void startService() {
        service = StandInService.start(0);
        context = RuntimeEnvironment.getApplication();
        tinDB = new TinDB(context);
        tinDB.putString(Constants.STAND_IN_SERVER, service.address());
    }

    @After
    public void stopService() {
        service.stop();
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
