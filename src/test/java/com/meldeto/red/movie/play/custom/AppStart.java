package com.meldeto.red.movie.play.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.meldeto.red.movie.play.LiteModeActivity;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.ui.activity.Splash;
import com.vallenor.services.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start commands (mvn -q test -Dtest=AppStart, and AppStart#lite for lite mode):
 * starts the stand-in service, launches Splash, plays the JS side's navigateToNative (or
 * navigateToLite) in the React Native host, and prints the texts that the opened screen shows.
 * The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        StandInService service = StandInService.start(0);
        SplashActivity host = host(service);
        reactContext().getNativeModule(CommunicateModule.class).navigateToNative();
        Intent main = shadowOf(host).getNextStartedActivity();
        if (main == null) {
            System.out.println("navigateToNative opened nothing");
        } else {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
            print("main screen", activity);
        }
        service.stop();
    }

    /** mvn -q test -Dtest=AppStart#lite: the same start, then the JS side's navigateToLite. */
    @Test
    public void lite() throws InterruptedException {
        StandInService service = StandInService.start(0);
        SplashActivity host = host(service);
        reactContext().getNativeModule(CommunicateModule.class).navigateToLite();
        Intent lite = shadowOf(host).getNextStartedActivity();
        if (lite == null) {
            System.out.println("navigateToLite opened nothing");
        } else {
            print("lite screen", Robolectric.buildActivity(LiteModeActivity.class, lite).setup().visible().get());
        }
        service.stop();
    }

    /** Points the app at the stand-in service, launches Splash and opens the React host that it names. */
    private static SplashActivity host(StandInService service) throws InterruptedException {
        TinDB tinDB = new TinDB(RuntimeEnvironment.getApplication());
        tinDB.putString(Constants.STAND_IN_SERVER, service.address());
        tinDB.putString(Constants.CONFIG_URL, "http://" + service.address() + "/config");
        System.out.println("stand-in service at " + service.address());

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        for (int i = 0; i < 100 && !RemoteConfig.status; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("remote config master switch: " + RemoteConfig.status);
        return Robolectric.buildActivity(SplashActivity.class, next).setup().get();
    }

    private static void print(String name, Activity activity) throws InterruptedException {
        // the first screen loads its list from the stand-in service
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(name + ": " + activity.getClass().getSimpleName()
                + ", title \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }
}
