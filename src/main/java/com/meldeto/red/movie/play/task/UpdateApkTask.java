/*
 * Downloads an APK on a background thread into the external Download folder, reporting start,
 * percentage progress and the finished file or an error through a static OnUpdateCallback. execute
 * takes the download address and a fallback name used when the address does not end in an .apk
 * file name. Progress is published as a running byte count and turned into a percentage on the UI
 * thread against contentLength, which doInBackground fills in before reading the first chunk.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.meldeto.red.movie.play.callback.OnUpdateCallback;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkTask extends AsyncTask<String,Integer,File> {
    /**
     * Static, so each new task replaces the callback for all instances; every use checks it for
     * null.
     */
    public static OnUpdateCallback updateCallback;
    private String name;
    /**
     * getContentLength returns -1 when the server gives no length, which makes progress read 0.
     */
    int contentLength = 0;

    public UpdateApkTask(OnUpdateCallback callback) {
        UpdateApkTask.updateCallback = callback;
    }

    @Override
    protected File doInBackground(String... strings) {
        File file = null;

        try {
            // Goes to the stand-in service instead when that setting is on.
            URL url = new URL(TraktMovieApiRequest.toStandIn(strings[0]));
            // name has to be set before getFileName runs, because getFileName falls back to it.
            name = strings[1];
            String fileName = getFileName(strings[0]);
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download", fileName);
            // Any earlier file with the same name is removed first, and the stream below also
            // opens without append.
            if (file.exists()) {
                file.delete();
            }
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try {
                contentLength = c.getContentLength();
            } catch (Exception e) {
                contentLength = 8059279;
            }
            InputStream input = c.getInputStream();

            OutputStream outputStream = new FileOutputStream(file,false);
            byte[] buffer = new byte[1024];
            int len1 = 0;
            int countLength = 0;
            while ((len1 = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len1);
                countLength+=len1;
                // Publishes the cumulative byte count, not the size of this chunk.
                publishProgress(countLength);
            }
            outputStream.flush();
            input.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error","updatetask = "+e.toString());
            // A failed download returns null, which onPostExecute reports as an error.
            file = null;
        }
        return file;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(updateCallback!=null){
            // The 100L keeps the product in long, since 30,000,000 bytes times 100 would overflow
            // int. For example 2,000,000 of 8,000,000 bytes gives 25.
            int percent = contentLength > 0 ? (int) ((values[0]*100L)/contentLength) : 0;
            updateCallback.onUpdateProgress(percent);
        }

    }

    @Override
    protected void onPostExecute(File file) {

        if(file!=null){
            if(updateCallback!=null){
                updateCallback.onUpdateSuccess(file);
            }
        }else{
            if(updateCallback!=null){
                updateCallback.onUpdateError();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        if(updateCallback!=null){
            updateCallback.onUpdateStart();
        }
        super.onPreExecute();
    }

    /**
     * Takes the text after the last slash; if it does not end in .apk, or there is no slash, name
     * plus .apk is used instead. A link ending "/files/app.apk" gives app.apk, while one ending
     * "/get?id=7" gives name + ".apk".
     */
    private String getFileName(String link) {
        String result = "";
        int index = link.lastIndexOf("/");
        if (index >= 0) {
            result = link.substring(index + 1, link.length());
            if (!result.endsWith(".apk")) {
                result = name + ".apk";
            }

        } else {
            result = name + ".apk";
        }
        return result;
    }
}
