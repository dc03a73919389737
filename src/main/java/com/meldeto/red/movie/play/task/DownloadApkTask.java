/*
 * Downloads a file over HTTP into the external Download folder and reports start, success or error
 * to a listener. Callers pass the URL as the first argument and a fallback base name as the
 * second. doInBackground derives the target file name and deletes any existing file of that name.
 * It then streams the response body to disk in 1 KB chunks while publishing the running byte
 * total. The listener is held in a static field, so all instances share it and the most recent
 * constructor call decides who is notified.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.meldeto.red.movie.play.callback.OnDownloadApkState;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkTask extends AsyncTask<String, Integer, File> {

    public static OnDownloadApkState onDownloadApkState;
    /**
     * Set from the second execute argument in doInBackground and read by getFileName to build the
     * fallback name.
     */
    private String name;

    public DownloadApkTask(OnDownloadApkState onDownloadApkState) {
        DownloadApkTask.onDownloadApkState = onDownloadApkState;
    }

    @Override
    protected File doInBackground(String... arg0) {
        File file = null;
        try {
            // the fallback file name is built from the name, so it must be set first
            name = arg0[1];
            file = new File("" + Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Download",
                    getFileName(arg0[0]));
            if (file != null && file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            URL url = new URL(TraktMovieApiRequest.toStandIn(arg0[0]));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            InputStream in = c.getInputStream();
            OutputStream o = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int temp = 0;
            int total = 0;
            while ((temp = in.read(buffer)) != -1) {
                o.write(buffer, 0, temp);
                total += temp;
                // Progress is the cumulative byte count, not a percentage; e.g. after three full
                // 1024-byte reads it is 3072.
                publishProgress(total);
            }
            o.flush();
            in.close();
            o.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException the task returns null, which onPostExecute turns into
            // onDownloadError.
            file = null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            if (onDownloadApkState != null) {
                onDownloadApkState.onDownloadSuccess(file);
            }
        } else {
            if (onDownloadApkState != null) {
                onDownloadApkState.onDownloadError();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (onDownloadApkState != null) {
            onDownloadApkState.onDownloadStart();
        }
        super.onPreExecute();
    }

    /**
     * Keeps the last URL path segment when it ends in ".apk" and otherwise uses name + ".apk". For
     * example, ".../files/app.apk" gives "app.apk", while ".../app.apk?v=2" or a URL without "/"
     * gives name + ".apk". File.getName then strips any directory part, so the result is a bare
     * file name inside Download.
     */
    private String getFileName(String result) {
        int index = result.lastIndexOf("/");
        String nameFile;
        if (index >= 0) {
            result = result.substring(index + 1, result.length());
            if (!result.endsWith(".apk")) {
                result = name + ".apk";
            }
            nameFile = result;
        } else {
            nameFile = (name + ".apk");
        }
        return new File(nameFile).getName();
    }
}
