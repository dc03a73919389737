package com.meldeto.red.movie.play.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meldeto.red.movie.play.SplashActivity;
import com.vallenor.services.RemoteConfig;

/**
 * Launcher: keeps its instance for getInstance(), starts the remote config fetch, then opens the
 * React Native host and finishes.
 */
public class Splash extends AppCompatActivity {

    /**
     * Set in onCreate and not cleared when the activity finishes. It is null before the first
     * launch.
     */
    private static Splash instance;

    public static Splash getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The RemoteConfig object is built with the application context before ConT() is called.
        new RemoteConfig(getApplicationContext());
        RemoteConfig.ConT();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
