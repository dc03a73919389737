/*
 * Hosts the React Native component "AndroidWorkSpace" and copies launch extras into public static
 * fields for other code to read. A "calendar" extra skips extra parsing. Otherwise "isTVDB"
 * chooses between episode fields (season, episode, movie id, title, year, images, type) and
 * general fields (title, content, url, type, id, year, type_data). The activity subscribes to
 * GlobalBus and forwards "awesome_cancel" and "awesome_getlink" messages to JavaScript as device
 * events.
 */
package com.meldeto.red.movie.play;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.custom.Events;
import com.meldeto.red.movie.play.custom.GlobalBus;

import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "AndroidWorkSpace";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registration here pairs with unregister in onDestroy, so the bus stops delivering to
        // this instance once it is destroyed.
        GlobalBus.getBus().register(this);
        if (getIntent() != null) {
            // These fields are static, so a field outside the branch taken keeps whatever value an
            // earlier launch gave it.
            isCalendar = getIntent().getBooleanExtra("calendar", false);
            if (!isCalendar) {
                isTvdb = getIntent().getBooleanExtra("isTVDB", false);
                if (isTvdb) {
                    // Defaults when extras are absent: season 1, episode 1, next flag false, movie
                    // id -1, type 0.
                    posSeason = getIntent().getIntExtra("pos_season", 1);
                    posEpisode = getIntent().getIntExtra("pos_episode", 1);
                    isNext = getIntent().getBooleanExtra(Constants.NEXT_EPISODE, false);
                    mMovieId = getIntent().getLongExtra(Constants.MOVIE_ID, -1);
                    titleMovies = getIntent().getStringExtra(Constants.MOVIE_TITLE);
                    mYear = getIntent().getStringExtra(Constants.MOVIE_YEAR);
                    thumbUrl = getIntent().getStringExtra(Constants.MOVIE_THUMB);
                    coverUrl = getIntent().getStringExtra(Constants.MOVIE_COVER);
                    mType = getIntent().getIntExtra(Constants.MOVIE_TYPE, 0);
                } else {
                    title = getIntent().getStringExtra("title");
                    content = getIntent().getStringExtra("content");
                    url = getIntent().getStringExtra("url");
                    type = getIntent().getStringExtra("type");
                    id = getIntent().getStringExtra("id");
                    year = getIntent().getStringExtra("year");
                    type_data = getIntent().getStringExtra("type_data");
                }
            }
        }
    }

    /**
     * Static state shared by every SplashActivity instance and any class that reads it.
     */
    public static boolean isTvdb = false;
    public static boolean isCalendar = false;
    public static String title, content, url, type, id, year, type_data;
    public static boolean isNext;
    public static int mType;
    public static long mMovieId;
    public static String titleMovies;
    public static String mYear;
    public static String thumbUrl, coverUrl;


    public static int posSeason;
    public static int posEpisode;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes false under the "react" key when the activity is destroyed.
        new TinDB(getApplicationContext()).putBoolean("react", false);
        GlobalBus.getBus().unregister(this);
    }

    @Subscribe
    public void getMessage(final Events.ActivityActivityMessage s) {
        // The payload is taken by cutting a fixed-length prefix: 14 characters for
        // "awesome_cancel", so "awesome_cancel42" emits "42". This assumes the keyword starts the
        // message.
        if (s.getMessage().contains("awesome_cancel")) {
            String message1 = s.getMessage().substring(14);
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("awesome_cancel", message1);
        } else if (s.getMessage().contains("awesome_getlink")) {
            // 15 characters is the length of "awesome_getlink", so the remaining text is emitted
            // as the event data.
            String message2 = s.getMessage().substring(15);
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("awesome_getlink", message2);

        }

    }

}
