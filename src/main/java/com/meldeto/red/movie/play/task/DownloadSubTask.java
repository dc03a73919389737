/*
 * Downloads a subtitle file to a fixed path in the external Download folder and reports start,
 * success or error through DownloadSubCallback. For URLs containing "opensubtitles",
 * doInBackground first sends an XML-RPC LogOut with the token that GetOpenSubTask stores under
 * Constants.TOKEN_OPENSUB_DEFAULT. It then streams the URL into "download_sub_file" and returns
 * that path. onPostExecute treats a null or empty path as an error. Each run overwrites the same
 * file, which has no extension whatever format is served.
 */
package com.meldeto.red.movie.play.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.meldeto.red.movie.play.callback.DownloadSubCallback;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class DownloadSubTask extends AsyncTask<String, String, String> {
    private DownloadSubCallback downloadSubCallback;
    private Context context;
    private TinDB tinDB;

    public DownloadSubTask(DownloadSubCallback downloadSubCallback, Context context) {
        this.downloadSubCallback = downloadSubCallback;
        this.context = context;
        tinDB = new TinDB(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadSubCallback.downloadSubStart();
    }

    @Override
    protected String doInBackground(String... f_url) {
        // The logout is best effort: its response is not used and every exception is caught, so
        // the download still proceeds.
        if(f_url[0].contains("opensubtitles")) {
            try {
                XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                config.setServerURL(new URL(TraktMovieApiRequest.toStandIn("http://api.opensubtitles.org/xml-rpc")));

                XmlRpcClient client = new XmlRpcClient();
                client.setConfig(config);
                @SuppressWarnings("unchecked") Map<String, Object> response = (Map<String, Object>) client.execute("LogOut", new Object[]{tinDB.getString(Constants.TOKEN_OPENSUB_DEFAULT)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString() + "/Download";
            File myDir = new File(root);
            // The Download folder is created if absent so that the FileOutputStream below can open
            // the file inside it.
            if (!myDir.exists())
                //noinspection ResultOfMethodCallIgnored
                myDir.mkdirs();
            URL url = new URL(TraktMovieApiRequest.toStandIn(f_url[0]));
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            File file = new File(myDir.getAbsolutePath(), "download_sub_file");
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
            byte[] byteBuffer = new byte[1024];
            long total = 0;
            int numByteRead;
            while ((numByteRead = input.read(byteBuffer)) != -1) {
                total += numByteRead;
                output.write(byteBuffer, 0, numByteRead);
            }
            output.flush();
            output.close();
            input.close();
            // path is set only after the stream has been fully written and closed. Any exception
            // before this leaves it null, which onPostExecute reports as downloadSubError.
            path = root + "/download_sub_file";
        } catch (Exception ignored) {
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (!TextUtils.isEmpty(path)) {
            downloadSubCallback.downloadSubSuccess(path);
        } else {
            downloadSubCallback.downloadSubError();
        }
    }
}
