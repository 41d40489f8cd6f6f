/*
 * Streams a remote file into an OutputStream supplied by the caller, doing the copy on a
 * background thread and reporting to a listener on the main thread. onPreExecute calls onStart and
 * doInBackground copies the bytes. onPostExecute then passes the target Uri to onFinish on
 * success, or null on failure. The task closes the stream it was given whether or not the copy
 * worked.
 */
package com.torvotro.medantasales.utils;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import timber.log.Timber;

public class DownloadFileFromURL extends AsyncTask<String,String,String> {

    private final String fileUrl;
    private final OutputStream outputStream;
    private final DownloadListener listener;
    private final Uri file;

    public DownloadFileFromURL(String fileUrl, OutputStream outputStream, Uri file, DownloadListener listener){
        this.fileUrl = fileUrl;
        this.outputStream = outputStream;
        this.listener = listener;
        this.file = file;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        System.out.println("Starting download");
        listener.onStart();
    }

    /**
     * The varargs are ignored; the URL comes from the constructor. Any exception returns null,
     * which onPostExecute turns into a null Uri.
     */
    @Override
    protected String doInBackground(String... strings) {

        InputStream input = null;
        try{
            URL url = new URL(fileUrl);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            //inputStream
            input = new BufferedInputStream(url.openStream(), 8192);

            byte data[] = new byte[1024];

            int count;

            // Copies in 1024-byte chunks and writes only the count actually read, so a short last
            // read adds no stale bytes.
            while((count = input.read(data)) != -1){
                outputStream.write(data, 0 , count);
            }

            outputStream.flush();
            outputStream.close();
            input.close();
            return fileUrl;
        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            try {
                if (outputStream != null) outputStream.close();
                if (input != null) input.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String fileURL){
        Timber.d("downloaded");
        // A failed download returns no URL and reports no file.
        listener.onFinish(fileURL == null ? null : file);
    }

    public interface DownloadListener{
        void onFinish(Uri uri);
        void onStart();
    }

}
