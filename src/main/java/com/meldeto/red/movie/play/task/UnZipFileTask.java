/*
 * Extracts subtitle files from a zip archive on a background thread and reports the extracted path
 * to UnZipListener on the UI thread. execute takes the archive path and then the destination
 * directory. Every .srt entry is written to the same subdata.srt in the destination, so with
 * several .srt entries the last one wins; other files are skipped and directory entries are only
 * created.
 */
package com.meldeto.red.movie.play.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.meldeto.red.movie.play.callback.UnZipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipFileTask extends AsyncTask<String,Void,Boolean> {
    private UnZipListener unZipListener;
    private Context context;
    /**
     * Set by unzipEntry when an .srt entry is written; if still null afterwards, the archive held
     * no subtitle and the task reports failure.
     */
    private String urlSubUnzip;
    public UnZipFileTask(UnZipListener unZipListener,Context context){
        this.unZipListener=unZipListener;
        this.context=context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        unZipListener.unZipStart();
    }
    @Override
    protected Boolean doInBackground(String... strings) {
        final String zipFilePath = strings[0];
        final  String destPath = strings[1];
        File archive = new File(zipFilePath);
        try {
            ZipFile zipfile = new ZipFile(archive);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                unzipEntry(zipfile, entry, destPath);
            }
            // Any exception, including the RuntimeException from createDir, turns into false
            // below.
            return urlSubUnzip != null;
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(aBoolean){
            unZipListener.unzipSuccess(urlSubUnzip);
        }else{
            // Runs on the UI thread, so the toast can be shown directly before the listener hears
            // of the failure.
            Toast.makeText(context,"Unzip sub error",Toast.LENGTH_SHORT).show();
            unZipListener.unZipError();
        }
    }
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }else if(entry.getName().endsWith(".srt")){
            File outputFile = new File(outputDir,"subdata.srt");
            if (!outputFile.getParentFile().exists()) {
                createDir(outputFile.getParentFile());
            }
            // Recorded before copying; if the copy throws, doInBackground still returns false.
            urlSubUnzip = outputFile.getAbsolutePath();
            BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            try {
                CopyStream(inputStream,outputStream);
            } finally {
                // The finally block releases both streams even when copying fails, and closing the
                // buffered output also flushes its last bytes to the file.
                outputStream.close();
                inputStream.close();
            }
        }
    }

    private void createDir(File dir) {
        if (dir.exists())
            return;
        // A failed mkdirs throws unchecked, which doInBackground's catch converts into a failed
        // unzip.
        if (!dir.mkdirs())
            throw new RuntimeException("Can not create dir " + dir);
    }
    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing only the count actually
     * read; closing is left to the caller.
     */
    public void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
