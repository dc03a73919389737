/*
 * Converts an SRT-style subtitle file into WebVTT on a background thread. doInBackground reads the
 * first file passed to execute line by line and prepends the "WEBVTT" header and a blank line. It
 * then rewrites the comma millisecond separators in timestamps to dots and writes the text to a
 * fixed file in the external Download folder. The callback hears only of success; on an
 * IOException nothing is reported.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;

import com.meldeto.red.movie.play.callback.ConvertSubCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ConvertStrToVttTask extends AsyncTask<File, Void, File> {
    private ConvertSubCallback convertSubCallback;
    public ConvertStrToVttTask(ConvertSubCallback convertSubCallback) {
        this.convertSubCallback = convertSubCallback;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected File doInBackground(File... files) {
        File file = files[0];
        StringBuilder fileContents = new StringBuilder();
        File publicFile = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // WebVTT expects this header followed by a blank line before the first cue.
            fileContents.append("WEBVTT");
            fileContents.append('\n');
            fileContents.append('\n');
            while ((line = br.readLine()) != null) {
                // readLine drops the line terminators, so each line is re-ended with '\n' and CRLF
                // input comes out with LF endings.
                fileContents.append(line);
                fileContents.append('\n');
            }
            // Only HH:MM:SS,mmm patterns change, e.g. "00:01:02,345 --> 00:01:04,000" becomes
            // "00:01:02.345 --> 00:01:04.000"; commas in ordinary cue text are left as they are.
            String result = fileContents.toString().replaceAll( "(\\d{2}:\\d{2}:\\d{2}),(\\d{3})", "$1.$2");
            publicFile = new File(Environment.getExternalStorageDirectory()
                    + "/Download/subconvertlarva.vtt");
            if (!publicFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                publicFile.createNewFile();
            }
            // FileWriter is opened without append mode, so it truncates the file and the output
            // holds only the latest conversion.
            FileWriter fw = new FileWriter(publicFile.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(result);
            br.close();
            bw.close();
        } catch (IOException e) {
            publicFile = null;
        }
        return publicFile;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null) {
            convertSubCallback.convertSubSuccess(file);
        }
    }
}
