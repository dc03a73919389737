/*
 * Produces a Base64 script string off the main thread and hands it to a callback. doInBackground
 * first reads the value stored under Constants.MIXDROP_CONFIG. Only when that is empty does it
 * read the bundled mixdrop.js asset through the weakly held activity and Base64-encode its bytes
 * without line breaks. onPostExecute forwards only a non-empty result, so setOnAddJSCallback must
 * be called before execute.
 */
package com.meldeto.red.movie.play.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AddJStoWebTask extends AsyncTask<Void, Void, String> {
    private WeakReference<Activity> mWeakReference;
    private GetLinkMixDrop.OnAddJSCallback onAddJSCallback;
    private TinDB tinDB;
    public AddJStoWebTask(WeakReference<Activity> mWeakReference, TinDB tinDB) {
        this.mWeakReference = mWeakReference;
        this.tinDB = tinDB;
    }
    public void setOnAddJSCallback(GetLinkMixDrop.OnAddJSCallback onAddJSCallback) {
        this.onAddJSCallback = onAddJSCallback;
    }
    @Override
    protected String doInBackground(Void... aVoid) {
        // Starting from "" means a null TinDB together with a collected activity yields an empty
        // result, which onPostExecute treats as nothing to report.
        String js = "";
        try {
            if(tinDB != null)
                js = tinDB.getString(Constants.MIXDROP_CONFIG);
            if(TextUtils.isEmpty(js)) {
                // The activity is held weakly so the task does not keep it alive; if it has been
                // collected, no asset is read.
                Activity activity = mWeakReference.get();
                if(activity != null) {
                    InputStream inputStream = activity.getAssets().open("mixdrop.js");
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    js = Base64.encodeToString(buffer, Base64.NO_WRAP);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure collapses to "", so the callback is simply not invoked.
            js = "";
        } catch (NullPointerException ignored) {
            js = "";
        }
        return js;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!TextUtils.isEmpty(s)) {
            onAddJSCallback.onAddJsSuccess(s);
        }
    }
}
