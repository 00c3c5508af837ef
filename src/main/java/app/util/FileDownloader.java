/*
 * Copies the bytes at a URL into a content URI on an AsyncTask, then calls a completion listener
 * on the main thread. download stores the target URI, context and listener in fields that the
 * inner DownloadTask reads from its enclosing instance. Those fields must therefore be assigned
 * before execute is called. The listener fires only after a download that finished; one that
 * failed is only logged.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file from a URL on a background thread and writes it to a content-URI output stream.
 */
public final class FileDownloader {

    /** The local URI of file */
    public Uri uri;

    /** callback fired on completion of file download */
    public DownloadDoneListener listener;

    /** The Context from which the content resolver is accessed to write the file. */
    public Context context;

    /**
     * This method takes url of the file to be downloaded reference to the context and local uri
     * and starts downloading the file.
     */
    public void download(String fileUrl, Uri uri, Context mContext, DownloadDoneListener listener) {
        context = mContext;
        this.uri = uri;
        this.listener = listener;
        new DownloadTask().execute(fileUrl);
    }

    public final class DownloadTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... urls) {

            try {
                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                // This is -1 when the server sends no length; it is only logged and never limits
                // the copy.
                int fileLength = connection.getContentLength();


                // input stream to read file
                DataInputStream input = new DataInputStream(connection.getInputStream());

                Log.v("NowDownloadFile", "Content Length: " + fileLength);

                long written = 0;
                try {
                    // Nested try/finally blocks close the output stream before the input stream,
                    // including when a read or write throws.
                    OutputStream output = context.getContentResolver().openOutputStream(uri);
                    // writing bytes to file
                    DataOutputStream dout = new DataOutputStream(output);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks until end of stream, counting the bytes written so
                        // the total can be logged afterwards.
                        while ((read = input.read(buffer)) != -1) {
                            dout.write(buffer, 0, read);
                            written += read;
                        }
                        dout.flush();
                    } finally {
                        dout.close();
                    }
                } finally {
                    input.close();
                }
                Log.v("NowDownloadFile", "Content Length: " + written);

            } catch (FileNotFoundException e1) {
                Log.v("NowDownloadFile", e1.getMessage());
                return null;
            } catch (IOException e1) {
                Log.v("NowDownloadFile", e1.getMessage());
                return null;
            }
            // The result carries no data; null marks a failed download, which the listener is not told of.
            return new String[0];
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            if (listener != null && strings != null) {
                listener.onDone();
            }
        }
    }

    /** Callback fired when the background download task has finished. */
    public interface DownloadDoneListener {
        void onDone();
    }
}
