/*
 * Reads one JSON-encoded Recent record from play_recent.txt on external storage whenever a
 * broadcast arrives, and passes it to DatabaseHelper.addAndUpdateRecent. If the file is missing,
 * nothing happens.
 */
package com.meldeto.red.movie.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Recent;
import com.google.gson.Gson;

import java.io.File;

public class ReceiverUpdateRecent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        getAndSaveRecentFromFile(context);
    }

    private void getAndSaveRecentFromFile(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Fixed path under the external storage root; other code must write the file here.
        String fileName = Environment.getExternalStorageDirectory() + "//MoviePlayRed/OnePlayer/play_recent.txt";
        File fileObj = new File(fileName);

        if (fileObj.exists()) {
            try {
                // A failure while reading, parsing or saving is caught below and printed, and the
                // database is left as it was.
                String infoRecent = Utils.getStringFromFile(fileObj.getAbsolutePath());
                Recent recent = new Gson().fromJson(infoRecent, Recent.class);
                databaseHelper.addAndUpdateRecent(recent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
