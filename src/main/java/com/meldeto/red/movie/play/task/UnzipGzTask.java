/*
 * Decompresses a single gzip file, given as the only execute argument, into a fixed sub11333.srt
 * under the external Download folder and reports that path or an error to UnZipListener. unzipGZ
 * does the work and records the output path in urlSubUnzip, which onPostExecute reads on the UI
 * thread.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.meldeto.red.movie.play.callback.UnZipListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UnzipGzTask extends AsyncTask<String, Void, Boolean> {
    private UnZipListener unZipListener;
    private String urlSubUnzip;
    public UnzipGzTask(UnZipListener unZipListener) {
        this.unZipListener = unZipListener;
    }

    /**
     * Returns true only when reading, writing and both closes finish without an IOException; an
     * existing output file is overwritten because FileOutputStream opens it without append.
     */
    public boolean unzipGZ(File gzFile) {
        boolean status = false;
        byte[] buffer = new byte[1024];
        try {
            GZIPInputStream zis = new GZIPInputStream(new FileInputStream(gzFile));
            File newFile = new File(Environment.getExternalStorageDirectory() + "/Download/"+"sub11333.srt");
            // Set before any bytes are written, but only passed on when status ends up true.
            urlSubUnzip = newFile.getAbsolutePath();
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(newFile);
            int len;
            // read returns -1 at the end of the data, which fails the > 0 test and ends the loop.
            while ((len = zis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            //close resources
            Log.e("downloadsub", "downloadsub start123 success");
            zis.close();
            fos.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("downloadsub", "downloadsub start123 failed = "+e.toString());
        }
        return status;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        final String zipFilePath = strings[0];
        Log.e("downloadsub", "downloadsub start123 = " + zipFilePath);
        boolean status = unzipGZ(new File(zipFilePath));
        if (status) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean results) {
        super.onPostExecute(results);
        if (results) {
            unZipListener.unzipSuccess(urlSubUnzip);
        } else {
            unZipListener.unZipError();
        }

    }
}
