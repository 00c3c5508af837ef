/*
 * Sends a JSON request to a remote CSV-generation service off the main thread, then downloads the
 * returned file and reports its local path. doInBackground returns the request body and the raw
 * response, which is null when the post gives nothing. onPostExecute sends the txn_csv_generated
 * event and shows a load-error toast when the response is null or is not valid JSON. Otherwise it
 * downloads the url field into temp-csv-file.csv at the external storage root.
 * callback.onCompleted runs only after that download finishes.
 */
package com.welrotor.diamondcoming.isavemoney.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

import app.format.FormatUtils;
import app.net.HttpClient;
import app.util.FileDownloader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneRateCSVTask extends AsyncTask<JSONObject, Void, String[]> {

    public OnCsvFileGenerated callback;
    public Context context;

    public GeneRateCSVTask(Context context, OnCsvFileGenerated callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public String[] doInBackground(JSONObject... params) {
        // Slot 0 keeps the request body and slot 1 receives the server reply.
        String[] result = {params[0].toString(), null};
        result[1] = HttpClient.post("https://api.example/generatecsv", params[0].toString());
        return result;
    }

    @Override
    public void onPostExecute(String[] result) {
        super.onPostExecute(result);
        // This event is sent before any check, so it fires for failed requests too.
        FormatUtils.sendEvent("txn_csv_generated", 103, context);
        if (result[1] == null) {
            Toast.makeText(context, context.getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject response = new JSONObject(result[1]);
            String url = "";
            Log.v("AccountDetails", result[1]);
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            final File file = new File(externalStorageDirectory, "temp-csv-file.csv");
            // A missing or false status, or an empty url, ends here silently, with no toast and no
            // callback.
            if (!response.isNull("status") && response.getBoolean("status")) {
                if (!response.isNull("url")) {
                    url = response.getString("url");
                }
                if (url.length() > 0) {
                    new FileDownloader().download(url, Uri.fromFile(file), context, new FileDownloader.DownloadDoneListener() {
                        @Override
                        public void onDone() {
                            callback.onCompleted(file.getAbsolutePath());
                        }
                    });
                }
            }
            Log.v("AccountDetails", url);
        } catch (JSONException e) {
            Log.v("LogException", new StringBuilder(": ").append(e.getMessage()).toString());
            Toast.makeText(context, context.getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
        }
    }

    public interface OnCsvFileGenerated {
        void onCompleted(String path);
        void onCancelled(String path);
    }
}
