package com.meldeto.red.movie.play.custom;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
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
 * The README's start command (mvn -q test -Dtest=AppStart): starts the stand-in service, launches
 * Splash, plays the JS side's navigateToNative in the React Native host, and prints the texts that
 * the main screen shows. The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        StandInService service = StandInService.start(0);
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
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        reactContext().getNativeModule(CommunicateModule.class).navigateToNative();
        Intent main = shadowOf(host).getNextStartedActivity();
        if (main == null) {
            System.out.println("navigateToNative opened nothing");
        } else {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
            // the first screen loads its list from the stand-in service
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("main screen: " + activity.getClass().getSimpleName()
                    + ", title \"" + activity.getTitle() + "\"");
            printTexts(activity.getWindow().getDecorView());
        }
        service.stop();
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
