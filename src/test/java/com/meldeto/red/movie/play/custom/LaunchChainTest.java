/*
 * Checks the launch chain and the link bridge on top of StandInTest's service and startHost. Each
 * test first runs startHost and then calls CommunicateModule on the current React context as the
 * JavaScript side would. It then reads the Intents Robolectric recorded or the messages gathered
 * in received. Both the bus subscriber and the React event listener append to received, so its
 * order follows the order of the posts and calls.
 */
package com.meldeto.red.movie.play.custom;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.commons.Constants;
import com.vallenor.services.RemoteConfig;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Splash fetches the remote config and opens the React Native host, whose JS side
 * (played here) calls navigateToNative to open MainActivity; and the link bridge between the
 * event bus and the JS side.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest extends StandInTest {

    /**
     * JUnit makes a new test instance for every test, so this starts empty each time.
     */
    private final List<String> received = new ArrayList<>();

    private CommunicateModule module() {
        return reactContext().getNativeModule(CommunicateModule.class);
    }

    @Test
    public void configSwitchOnOpensMainActivity() throws InterruptedException {
        SplashActivity activity = startHost();
        assertTrue(RemoteConfig.status);
        module().navigateToNative();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true means a missing extra would fail this check, so only an explicit
        // false passes.
        assertEquals(false, main.getBooleanExtra("isTVDB", true));
        // MainActivity replaces the host's task, which CLEAR_TASK does only with NEW_TASK.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, main.getFlags() & clearTask);
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void unreachableConfigOpensNothing() throws InterruptedException {
        // With an unserved config path the config never arrives, startHost runs its full wait, and
        // navigateToNative must start nothing.
        tinDB.putString(Constants.CONFIG_URL, "http://" + service.address() + "/missing");
        SplashActivity activity = startHost();
        module().navigateToNative();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Subscribe
    public void onLink(Events.ActivityActivityMessage message) {
        received.add(message.getMessage());
    }

    @Test
    public void linkBridgeForwardsBothWays() throws InterruptedException {
        startHost();
        ReactContext reactContext = reactContext();
        reactContext.addEventListener(new ReactContext.EventListener() {
            @Override
            public void onEvent(String eventName, Object data) {
                received.add(eventName + "|" + data);
            }
        });
        // The bridge splits each message into a known prefix as event name and the rest as data:
        // awesome_getlinktype=movie&title=x is emitted as awesome_getlink with type=movie&title=x,
        // and awesome_cancel42 as awesome_cancel with 42.
        GlobalBus.getBus().post(new Events.ActivityActivityMessage("awesome_getlinktype=movie&title=x"));
        GlobalBus.getBus().post(new Events.ActivityActivityMessage("awesome_cancel42"));
        assertEquals("awesome_getlink|type=movie&title=x", received.get(0));
        assertEquals("awesome_cancel|42", received.get(1));

        // Registered only around this call, so onLink collects just the JSON handed back, which
        // lands at index 2 after the two events.
        GlobalBus.getBus().register(this);
        module().sendLinkToNative("{\"result\":[]}");
        GlobalBus.getBus().unregister(this);
        assertEquals("{\"result\":[]}", received.get(2));
    }
}
