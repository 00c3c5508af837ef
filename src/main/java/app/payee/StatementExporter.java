/*
 * Turns statement rows into JSON, posts it to a remote service in an AsyncTask and, when the reply
 * carries a URL, downloads the file under a timestamped name and shares it. uploadStatement builds
 * the body and marks the caller busy; UploadTask.onPostExecute clears the busy flag, stores
 * downloadUrl and calls downloadFile, whose ShareFileCallback shares the file once it arrives.
 * Date, time, currency and decimal settings come from AppPreferences for every formatted value.
 */
package app.payee;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.backup2.Category;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;
import app.util.FileDownloader;

import logging.AppLogger;

import app.net.HttpClient;

import share.FileShare;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatementExporter {
    /**
     * Set only from a successful reply; while null, downloadFile just logs an error.
     */
    public String downloadUrl = null;
    public final Context context;
    public final FragmentActivity fragment;
    public final BusyCallback callback;
    public final AppPreferences prefs;
    /**
     * Derived from the preferred currency and used for every amount.
     */
    public final Locale locale;
    public final ArrayList<Category> transactions;
    /**
     * Range bounds in milliseconds, printed in the statement's date line.
     */
    public final long startMillis, endMillis;
    /**
     * Appended after the timestamp to form the saved file's name.
     */
    public final String fileSuffix;
    /**
     * Closing balance printed at the end; it is passed in, not summed from the rows.
     */
    public double total = 0;

    public StatementExporter(
            Context context,
            FragmentActivity fragment,
            ArrayList<Category> transactions,
            long startMillis,
            long endMillis,
            String fileSuffix,
            double total,
            BusyCallback callback
    ) {
        this.context = context;
        this.fragment = fragment;
        this.prefs = new AppPreferences(context);
        this.locale = CurrencyUtils.toLocale(prefs.getCurrency());
        this.transactions = transactions;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.fileSuffix = fileSuffix;
        this.callback = callback;
        this.total = total;
    }

    /**
     * Needs both the URL and the target URI, otherwise the download is skipped with a logged
     * error.
     */
    public static void downloadFile(StatementExporter a, Uri uri, String fileName) {
        if (a.downloadUrl == null || uri == null) {
            AppLogger.logger.error("Error While downloading");
            return;
        }
        FileDownloader dwn = new FileDownloader();
        ShareFileCallback callback = new ShareFileCallback(a, fileName);
        dwn.download(a.downloadUrl, uri, a.context, callback);
    }

    /**
     * Builds the statement JSON and starts the upload; with no rows the body stays an empty object
     * and is still sent.
     */
    public final void uploadStatement() {
        final Locale locale = this.locale;
        final ArrayList<Category> transactions = this.transactions;
        final AppPreferences prefs = this.prefs;
        final Context context = this.context;

        JSONObject body = new JSONObject();
        try {
            if (transactions.size() > 0) {
                body.put("isavemoney", context.getString(R.string.app_title));
                // The first row's name labels the account.
                body.put("account", transactions.get(0).name);
                String start = DateFormatter.format(startMillis, prefs.getDateFormat());
                String end = DateFormatter.format(endMillis, prefs.getDateFormat());
                String message = context.getString(R.string.lbl_acct_stmt_range);
                // Placeholders in the range label are replaced by the formatted start and end
                // dates.
                message = message.replace("[xxdte1xx]", start).replace("[xxdte2xx]", end);

                body.put("date", message);
                JSONArray rows = new JSONArray();
                double opening = 0;
                // Only a kind 4 first row supplies the opening value; otherwise 0 is printed.
                if (transactions.get(0).kind == 4) {
                    opening = transactions.get(0).budget;
                }
                rows.put(StatementExporter.makeRow(context.getString(R.string.lbl_pay_opening_balance), "", "", AmountFormatter.format(opening, locale, prefs.isDisplayDecimal())));
                rows.put(StatementExporter.makeRow("", "", "", ""));
                // Each row has four columns, mark, date, description and amount, here given their
                // titles.
                rows.put(StatementExporter.makeRow(context.getString(R.string.lbl_stmt_mark), context.getString(R.string.lbl_budget_date), context.getString(R.string.lbl_pay_txn_header), context.getString(R.string.lbl_pay_txn_amt_hdr)));

                // A single row yields only the opening lines, with no transaction lines and no
                // closing balance.
                if (transactions.size() > 1) {
                    for (Category t : transactions) {
                        String clear = "";
                        // Level 9 rows get an "x" in the mark column.
                        if (t.level == 9) {
                            clear = "x";
                        }

                        // Only dated rows of kind 0 or 1 are listed, so the kind 4 summary row and
                        // the placeholders are left out.
                        if (t.dueDate != 0 && (t.kind == 1 || t.kind == 0)) {

                            // dueDate is in seconds and is formatted with the date and time
                            // formats joined by a space.
                            String dateStr = DateFormatter.format(t.dueDate, (prefs.getDateFormat() + " " + prefs.getTimeFormat()));
                            String amt = AmountFormatter.format(t.budget, locale, prefs.isDisplayDecimal());
                            rows.put(makeRow(clear, dateStr, t.name, amt));
                        }

                    }
                    rows.put(makeRow("", "", "", ""));
                    String amt = AmountFormatter.format(total, locale, prefs.isDisplayDecimal());
                    rows.put(makeRow(context.getString(R.string.lbl_stmt_closing_bal), "", "", amt));
                }

                body.put("transactions", rows);
                body.put("total_pointed", context.getString(R.string.lbl_pay_total_cleared) + AmountFormatter.format(total, locale, prefs.isDisplayDecimal()));
            }
        } catch (JSONException ignored) {

        }

        // A JSONException above ends the building early, and the body built so far is what gets
        // posted.
        String data = body.toString();

        // Busy goes on before the task starts and off in onPostExecute, whatever the reply.
        callback.setBusy(true);
        new UploadTask().execute(data);
    }

    /**
     * Builds one line with the keys marked, date, description and value; a failed put is ignored.
     */
    public static JSONObject makeRow(String mark, String txnDate, String desc, String amount) {
        JSONObject row = new JSONObject();
        try {
            row.put("marked", mark);
            row.put("date", txnDate);

            row.put("description", desc);

            row.put("value", amount);
        } catch (JSONException ignored) {
        }
        return row;
    }

    /**
     * Lets the caller show or hide a busy indicator around the upload.
     */
    public interface BusyCallback {
        void setBusy(boolean busy);
    }

    /**
     * Posts off the main thread and handles the reply back on it.
     */
    public final class UploadTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... inputs) {
            // result[0] keeps the posted body, result[1] the reply, null when the post returns
            // null.
            String[] result = new String[]{inputs[0], null};

            result[1] = HttpClient.postJson("https://statements.example/statementCSV", inputs[0]);

            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            callback.setBusy(false);
            Context activity = context;

            // A null reply shows an error toast, only if a context exists.
            if (result[1] == null) {
                if (activity != null) {
                    Toast.makeText(activity, activity.getString(R.string.err_pay_stmt_loading), Toast.LENGTH_LONG).show();
                }

            } else {
                try {
                    JSONObject object = new JSONObject(result[1]);
                    // Only a response with status true leads to a download; anything else is
                    // dropped silently, and malformed JSON or a file that cannot be made shows the
                    // error.
                    if (!object.isNull("status") && object.getBoolean("status")) {
                        downloadUrl = object.getString("url");
                        // Name is the current time as MM_dd_yyyy_HH_mm_ss plus fileSuffix; the
                        // time is passed in seconds like the other DateFormatter calls.
                        File file = FileShare.createTimestampedFile(
                                activity,
                                DateFormatter.format(Calendar.getInstance().getTimeInMillis() / 1000, "MM_dd_yyyy_HH_mm_ss") + fileSuffix
                        );
                        // The absolute path is the name ShareFileCallback later shares.
                        StatementExporter.downloadFile(StatementExporter.this, Uri.fromFile(file), file.getAbsolutePath());
                    }
                } catch (JSONException | IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.err_pay_stmt_loading), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
