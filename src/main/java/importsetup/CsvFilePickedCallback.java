/*
 * Routes the file picked for the import by its MIME type. Octet-stream files go straight to a
 * background QIF task behind a progress dialog that can't be dismissed. CSV and text files are
 * first read through once with the chosen separator to count records. Only a file within the limit
 * goes on to AsignColunmsToCSVActivity through activity.intentLauncher, carrying the uri, the
 * separator index and the charset.
 */
package importsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import app.importcsv.QifParseTask;
import app.util.AppUtils;

import au.com.bytecode.opencsv.CSVReader;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

import csvimport.ImportActivityHolder;

import java.io.IOException;

/**
 * The file picked for the CSV import: a QIF file (application/octet-stream) is parsed at once; a
 * CSV or text file of up to 500 lines goes to the column assignment, a longer one is refused.
 * Other types are refused with a message.
 */
public final class CsvFilePickedCallback implements ActivityResultCallback<Uri> {
    public final ImportCSVActivity activity;

    public CsvFilePickedCallback(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri uri) {
        // A null uri (nothing picked) does nothing.
        if (uri == null) {
            return;
        }
        // getType can return null; null equals none of the four accepted types, so it is refused
        // by the check below, and type is non-null from then on.
        String type = activity.getContentResolver().getType(uri);
        Log.d("ImportCSVActivity", "Url selected: " + uri + " " + type);
        if (!"application/octet-stream".equals(type) && !"text/csv".equals(type)
                && !"text/plain".equals(type) && !"text/comma-separated-values".equals(type)) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(2132018685), Toast.LENGTH_LONG).show();
            return;
        }
        // The separator index defaults to 1 when none was ever chosen; it is read before the
        // branch because both the QIF task and the count open a reader with it.
        char separator = AppUtils.separatorChar(activity.prefsHolder.preferences.getInt("pref_import_separator_index", 1));
        if (type.equals("application/octet-stream")) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(2132018499));
            dialog.setProgressStyle(0);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            activity.progressDialog = dialog;
            dialog.show();
            QifParseTask importTask = new QifParseTask();
            importTask.reader = activity.openCsvReader(uri, separator);
            importTask.settings = activity.prefsHolder;
            importTask.activityHolder = new ImportActivityHolder(activity);
            importTask.execute(new Void[0]);
            return;
        }
        // A null reader gets the same message as an unsupported type.
        CSVReader reader = activity.openCsvReader(uri, separator);
        if (reader == null) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(2132018685), Toast.LENGTH_LONG).show();
            return;
        }
        long lineCount = 0;
        try {
            // Each readNext returns one parsed record, so a quoted field spanning several physical
            // lines counts once.
            while (reader.readNext() != null) {
                lineCount++;
            }
        } catch (IOException e) {
            Toast.makeText(activity.getApplicationContext(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
            // A read error counts as 1000 lines, above the limit, so the file is refused.
            lineCount = 1000L;
        } finally {
            // The reader is closed on every path, and a failure to close leaves the count as it
            // is.
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        // Files over 500 lines get a message with the count in place of [xxnumlinesxx].
        if (lineCount > 500L) {
            // Exactly 500 records still passes; with 742 the message shows 742, and the button has
            // no listener, so it only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(2132017976).replace("[xxnumlinesxx]", "" + lineCount))
                    .setPositiveButton(activity.getString(2132018594), null)
                    .create().show();
            return;
        }
        // ColumnsAssignedCallback later reads a "fileName" extra from the returned data and parses
        // it back into a Uri.
        Intent intent = new Intent(activity, AsignColunmsToCSVActivity.class);
        intent.putExtra("fileName", uri.toString());
        intent.putExtra("separatorSelected", activity.prefsHolder.preferences.getInt("pref_import_separator_index", 1));
        // The default charset comes from a string resource and applies only while
        // pref_import_charset, written by CharsetSelectedListener, is unset.
        String defaultCharset = activity.prefsHolder.context.getString(2132017637);
        intent.putExtra("charset", activity.prefsHolder.preferences.getString("pref_import_charset", defaultCharset));
        activity.intentLauncher.launch(intent);
    }
}
