/*
 * React Native bridge module, registered under the name returned by getName, whose methods JS
 * calls to leave the React screen for native screens, read the platform API level or hand a link
 * to native code. navigateToNative reads static state left on SplashActivity at call time and
 * picks one of three MainActivity launches, each carrying its own extras. navigateToLite opens
 * LiteModeActivity. sendLinkToNative posts the url on the bus returned by GlobalBus.getBus().
 * Neither navigation method starts anything unless RemoteConfig.status is true.
 */
package com.meldeto.red.movie.play.custom;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meldeto.red.movie.play.LiteModeActivity;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.vallenor.services.RemoteConfig;

import org.greenrobot.eventbus.Subscribe;

public class CommunicateModule extends ReactContextBaseJavaModule {

    CommunicateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.e("comunicate","comunicate constructor");
    }

    @Override
    public String getName() {
        // JS code reaches this module through NativeModules under this exact string, so renaming
        // it breaks every JS caller.
        return "Communicate";
    }


    @Subscribe
    public void getMessage(Events.ActivityActivityMessage event){
    }


    @ReactMethod
    void navigateToNative() {

        // Kept as a final local so the same application context serves every branch below.
        final ReactApplicationContext context = this.getReactApplicationContext();
        TinDB tinDB = new TinDB(getReactApplicationContext());
        // The "react" flag is stored before any branch is checked, so it is set even when
        // RemoteConfig.status is false and no screen opens.
        tinDB.putBoolean("react",true);
        // The calendar launch takes priority: the TVDB branch is only tried when isCalendar is
        // false or RemoteConfig.status is false.
        if (SplashActivity.isCalendar && RemoteConfig.status){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("calendar",true);
            // With a live activity, NEW_TASK plus CLEAR_TASK makes MainActivity replace the whole
            // current task, React host included; the application context has no task of its own,
            // so it needs NEW_TASK alone.
            if (getCurrentActivity() != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getCurrentActivity().startActivity(intent);
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }else {
            if (SplashActivity.isTvdb && RemoteConfig.status){
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("isTVDB",true);
                // Season and episode positions are only added when mType is 1; for any other mType
                // MainActivity receives no pos_season or pos_episode extras.
                if(SplashActivity.mType == 1){
                    intent.putExtra("pos_season",SplashActivity.posSeason);
                    intent.putExtra("pos_episode",SplashActivity.posEpisode);
                }
                // The following extras are fixed values: no next episode, movie id -1, and a start
                // position of 0, while title, year and type come from SplashActivity.
                intent.putExtra(Constants.NEXT_EPISODE, false);
                intent.putExtra(Constants.MOVIE_ID, -1L);
                intent.putExtra(Constants.MOVIE_TITLE, SplashActivity.titleMovies);
                intent.putExtra(Constants.MOVIE_YEAR, SplashActivity.mYear);
                intent.putExtra(Constants.MOVIE_TYPE, SplashActivity.mType);
                intent.putExtra(Constants.DURATION_CURRENT, 0);
                if (getCurrentActivity() != null){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getCurrentActivity().startActivity(intent);
                }else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else {
                // Fallback when neither the calendar nor the TVDB flag is set; it still requires
                // RemoteConfig.status.
                if (RemoteConfig.status){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("isTVDB",false);
                    // The seven content extras are attached only when SplashActivity.title is
                    // non-empty, so an empty or null title sends just isTVDB false.
                    if(!TextUtils.isEmpty(SplashActivity.title)){
                        intent.putExtra("title",SplashActivity.title);
                        intent.putExtra("content",SplashActivity.content);
                        intent.putExtra("type",SplashActivity.type);
                        intent.putExtra("url",SplashActivity.url);
                        intent.putExtra("id",SplashActivity.id);
                        intent.putExtra("type_data",SplashActivity.type_data);
                        intent.putExtra("year",SplashActivity.year);
                    }
                    if (getCurrentActivity() != null){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getCurrentActivity().startActivity(intent);
                    }else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Opens lite mode above the React host, which relays its link requests to the JS side; nothing
     * starts unless RemoteConfig.status is true.
     */
    @ReactMethod
    void navigateToLite() {
        final ReactApplicationContext context = this.getReactApplicationContext();
        if (RemoteConfig.status){
            Intent intent = new Intent(context, LiteModeActivity.class);
            // Unlike navigateToNative, no CLEAR_TASK is used here, so lite mode is pushed on top
            // of the current activity.
            if (getCurrentActivity() != null){
                getCurrentActivity().startActivity(intent);
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @ReactMethod
    void detectAndroidAPIVersion(Promise promise){
        // Resolves the JS promise with the integer SDK level, for example 29 on Android 10.
        promise.resolve(Build.VERSION.SDK_INT);
    }

    @ReactMethod
    void sendLinkToNative(String url){
        // The url is wrapped in an ActivityActivityMessage so any subscriber to that event type on
        // the shared bus receives it.
        Events.ActivityActivityMessage message = new Events.ActivityActivityMessage(url);
        GlobalBus.getBus().post(message);
    }
}
