package com.meldeto.red.movie.play.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Recent;

/**
 * Saves the recent item the player hands over (extra RECENT_ITEM) into the recent table, off the
 * main thread, so the play position survives the player going away.
 */
public class SaveRecentService extends IntentService {

    /**
     * Android creates the service through this public no-argument constructor. The name is given
     * to the worker thread.
     */
    public SaveRecentService() {
        super("SaveRecentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The parameter is declared nullable, so a missing intent is ignored.
        if (intent == null) {
            return;
        }
        Recent recent = intent.getParcelableExtra(Constants.RECENT_ITEM);
        // An intent without a RECENT_ITEM extra saves nothing.
        if (recent != null) {
            new DatabaseHelper(getApplicationContext()).addAndUpdateRecent(recent);
        }
    }
}
