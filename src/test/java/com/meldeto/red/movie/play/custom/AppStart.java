package com.meldeto.red.movie.play.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.red.movie.play.LiteModeActivity;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.StandInTest;
import com.vallenor.services.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start commands (mvn -q test -Dtest=AppStart#start, and AppStart#lite for lite
 * mode): starts the stand-in service, launches Splash, plays the JS side's navigateToNative (or
 * navigateToLite) in the React Native host, and prints the texts that the opened screen shows.
 * The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInTest {

    @Test
    public void start() throws InterruptedException {
        SplashActivity host = host();
        reactContext().getNativeModule(CommunicateModule.class).navigateToNative();
        Intent main = shadowOf(host).getNextStartedActivity();
        // navigateToNative starts nothing when the config never switched it on, as LaunchChainTest
        // shows for an unreachable config.
        if (main == null) {
            System.out.println("navigateToNative opened nothing");
        } else {
            // visible() attaches the window, so isShown is true for the views printTexts should
            // print.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
            print("main screen", activity);
        }
    }

    /** mvn -q test -Dtest=AppStart#lite: the same start, then the JS side's navigateToLite. */
    @Test
    public void lite() throws InterruptedException {
        SplashActivity host = host();
        reactContext().getNativeModule(CommunicateModule.class).navigateToLite();
        Intent lite = shadowOf(host).getNextStartedActivity();
        if (lite == null) {
            System.out.println("navigateToLite opened nothing");
        } else {
            print("lite screen", Robolectric.buildActivity(LiteModeActivity.class, lite).setup().visible().get());
        }
    }

    /** The start up to the React host, with the stand-in's address and the config's switch printed. */
    private SplashActivity host() throws InterruptedException {
        System.out.println("stand-in service at " + service.address());
        SplashActivity host = startHost();
        System.out.println("remote config master switch: " + RemoteConfig.status);
        return host;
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
        // Only shown, non-empty TextViews are printed. Hidden groups are still walked, but isShown
        // filters out their texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
