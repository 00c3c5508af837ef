/*
 * Posts the export request JSON to a remote endpoint in the background. It then parses the reply
 * on the main thread. When the reply has status true, it downloads the file at its "url" into uri.
 * ExportDoneForwarder relays the end of that download to listener. If the reply is missing or
 * unparseable, or its status is false or absent, listener is never called.
 */
package app.export;

import app.util.FileDownloader;

import app.net.HttpClient;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a CSV export from the server and, if it succeeds, downloads the returned file to the
 * given {@link Uri}.
 */
public final class CsvExportTask extends AsyncTask<JSONObject, Void, String[]> {

    public final Context context;

    /** The local URI the CSV file is written to. */
    public final Uri uri;

    /** Notified once the background download finishes. */
    public final ExportDoneListener listener;

    public CsvExportTask(Context context, Uri uri, ExportDoneListener listener) {
        this.uri = uri;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String[] doInBackground(JSONObject... js) {
        // Slot 0 keeps the request JSON and slot 1 the server reply; only slot 1 is read in
        // onPostExecute.
        String[] responses = new String[2];
        responses[0] = js[0].toString();
        responses[1] = null;

        String response;

        response = HttpClient.postJson("https://functions.example/generatecsv",js[0].toString());

        responses[1] = response;
        return responses;
    }

    @Override
    protected void onPostExecute(String[] aResponse) {
        super.onPostExecute(aResponse);

        // A null reply is the only case that shows the "unable to export" toast; every other
        // failure is only logged or ignored.
        if (aResponse[1] == null) {
            Toast.makeText(context, context.getString(R.string.unable_to_export), Toast.LENGTH_LONG).show();
        } else {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(aResponse[1]);
                // A JSON null or absent status skips the download silently, as does status false.
                if(!jObject.isNull("status")) {
                    if (jObject.getBoolean("status")) {
                        String fileLink = jObject.getString("url");
                        new FileDownloader().download(fileLink, uri, context, new ExportDoneForwarder(this));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "url" key lands here; the user sees nothing.
                Log.v("LogException", ": " + e.getMessage());
            }
        }
    }

    /** Callback fired when the background export and file download are complete. */
    public interface ExportDoneListener {
        void onDone();
    }

}
