/*
 * Fetches the text body of a URL and reports it to GetConfigCallback. doInBackground returns ""
 * for an empty link, a non-200 response or an I/O failure. onPostExecute maps "" to getConfigError
 * and any other text to getConfigSuccess. The connection is disconnected in finally whether or not
 * reading succeeded.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldeto.red.movie.play.callback.GetConfigCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetConfigTask extends AsyncTask<String, Void, String> {
    private GetConfigCallback getConfigCallback;

    public GetConfigTask(GetConfigCallback getConfigCallback) {
        this.getConfigCallback = getConfigCallback;
    }

    @Override
    protected String doInBackground(String... strings) {
        String link = strings[0];
        String html = "";
        if(!TextUtils.isEmpty(link)) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(link);
                conn = (HttpURLConnection) url.openConnection();
                // Any status other than 200, such as 404, leaves html empty and ends in
                // getConfigError.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = null;

                    if (in != null) {
                        reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine strips line terminators and nothing puts them back, so a
                            // body of "a\nb" comes back as "ab".
                            html = html + line;
                        }
                    }
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return html;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(!TextUtils.isEmpty(s)) {
            getConfigCallback.getConfigSuccess(s);
        } else {
            getConfigCallback.getConfigError();
        }
    }
}
