/*
 * Checks the import's edge rules. QIF files skip the column screen and finish at once, honouring
 * the charset and date format chosen on the import screen. QIF files of an unsupported account
 * type, files over 500 lines and non-table files are refused, as is a column choice without both
 * date and description. The last two tests call CsvParseTask and QifParseTask directly through
 * their fields, with a CSVReader over a string and a PrefsHolder over the ismfeatures preferences,
 * to pin how bad rows, the end line and a stored date pattern are read. The pick and file helpers
 * simulate the picker and write files reachable through the FileProvider.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import app.importcsv.CsvParseTask;
import app.importcsv.QifParseTask;
import app.model.json.TransactionRow;

import au.com.bytecode.opencsv.CSVReader;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsHolder;

/** The import's rules: a QIF file read at once, the files and columns it refuses, rows it reads as it can. */
@RunWith(RobolectricTestRunner.class)
public class ImportRulesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
    }

    @Test
    public void aQifFileIsReadWithoutColumns() throws Exception {
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        // Each QIF record holds D date, T amount, P payee and an optional L category, and ends
        // with ^; the negative amount makes the second record an expense.
        pick(activity, file("bank.qif", "!Type:Bank\nD05/01/2025\nT1500.00\nPSalary\n^\nD06/01/2025\nT-82.40\nPGroceries\nLFood\n^\n"));
        waitFor(activity::isFinishing);
        JSONArray rows = new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("transactions"));
        assertEquals(2, rows.length());
        assertEquals("Salary", rows.getJSONObject(0).getString("title"));
        assertEquals(0, rows.getJSONObject(0).getInt("type"));
        assertEquals(-82.4, rows.getJSONObject(1).getDouble("amount"), 0.001);
        assertEquals(1, rows.getJSONObject(1).getInt("type"));
        assertEquals("Food", rows.getJSONObject(1).getString("category"));
    }

    @Test
    public void theChosenCharsetAndDateFormatReadTheFile() throws Exception {
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        activity.charsetSpinner.setSelection(1); // ISO-8859-1
        activity.dateFormatSpinner.setSelection(2); // yyyy-MM-dd
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(context.getFilesDir(), "latin.qif");
        // Written as ISO-8859-1 bytes, so the é reads back only with the charset chosen above.
        Files.write(file.toPath(), "!Type:Cash\nD2025-01-06\nT-3.20\nPCaf\u00e9\n^\n".getBytes(StandardCharsets.ISO_8859_1));
        pick(activity, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        waitFor(activity::isFinishing);
        JSONObject row = new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("transactions")).getJSONObject(0);
        assertEquals("Caf\u00e9", row.getString("title"));
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2025, Calendar.JANUARY, 6);
        // The yyyy-MM-dd choice turns 2025-01-06 into 6 January at local midnight.
        assertEquals(day.getTimeInMillis(), row.getLong("transactionDate"));
    }

    @Test
    public void aQifFileOfAnotherAccountTypeIsRefused() throws Exception {
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        pick(activity, file("shares.qif", "!Type:Invst\nD05/01/2025\nT100.00\n^\n"));
        // The refusal is a toast, and the screen stays open instead of returning rows.
        waitFor(() -> context.getString(R.string.import_no_rows).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFileOfMoreThan500LinesIsRefused() throws Exception {
        StringBuilder lines = new StringBuilder();
        // 501 identical lines, one more than the limit.
        for (int i = 0; i < 501; i++) lines.append("05/01/2025,Coffee,-2.00\n");
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        pick(activity, file("long.csv", lines.toString()));
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog's message is the string with its [xxnumlinesxx] placeholder replaced by the
        // line count.
        assertEquals(context.getString(R.string.import_too_many_lines).replace("[xxnumlinesxx]", "501"), message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        pick(activity, file("photo.png", "not a table"));
        assertEquals(context.getString(R.string.import_unsupported_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theColumnsNeedADateAndADescription() throws Exception {
        Intent intent = new Intent(context, AsignColunmsToCSVActivity.class)
                .putExtra("fileName", file("bank.csv", "05/01/2025,Salary,1500\n").toString())
                .putExtra("separatorSelected", 1);
        AsignColunmsToCSVActivity columns = Robolectric.buildActivity(AsignColunmsToCSVActivity.class, intent).setup().get();
        // Only a date column is assigned before confirming, so the description is missing.
        columns.columnSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(columns).clickMenuItem(R.id.confirm_import_action_menu);
        assertEquals(context.getString(R.string.date_description_must_be_select_error_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(columns.isFinishing());
    }

    @Test
    public void badRowsKeepWhatReadsAndTheLastLineEndsTheRead() throws Exception {
        CsvParseTask task = new CsvParseTask();
        // Four lines, each testing one case: an unreadable date, a row with only a date, an amount
        // of just ".", and a line past the end line.
        task.reader = new CSVReader(new StringReader("not a date,Rent,-700\n07/01/2025\n08/01/2025,Refund,.\n09/01/2025,After the last line,5\n"), ',');
        PrefsHolder prefs = new PrefsHolder();
        prefs.context = context;
        prefs.preferences = context.getSharedPreferences("ismfeatures", 0);
        task.settings = prefs;
        // The reader is set directly, so no file needs to be opened.
        task.fileUri = Uri.EMPTY;
        task.startLine = "1";
        task.endLine = "3";
        task.dateColumn = 0;
        task.payeeColumn = 1;
        task.amountColumn = 2;
        // -1 marks a column as not assigned.
        task.incomeColumn = task.expenseColumn = task.noteColumn = task.tagColumn = task.accountColumn = -1;
        task.categoryColumn = task.subcategoryColumn = task.memoColumn = -1;

        ArrayList<?> rows = (ArrayList<?>) task.doInBackground(new Void[0]);
        assertEquals(3, rows.size());
        TransactionRow rent = (TransactionRow) rows.get(0);
        assertEquals(0L, rent.transactionDate); // a date that doesn't read is 0
        assertEquals(-700.0, rent.amount, 0);
        // A negative amount gives type 1, an expense.
        assertEquals(1, rent.type);
        TransactionRow shortRow = (TransactionRow) rows.get(1);
        assertNull(shortRow.title); // the missing columns stay unset
        assertEquals(0.0, shortRow.amount, 0);
        TransactionRow refund = (TransactionRow) rows.get(2);
        assertEquals("Refund", refund.title);
        assertEquals(0.0, refund.amount, 0); // "." is no amount
        assertTrue(refund.amountStr.isEmpty());
    }

    @Test
    public void aQifDateReadsWithALocalizedPattern() throws Exception {
        QifParseTask task = new QifParseTask();
        task.reader = new CSVReader(new StringReader("!Type:Bank\nD06/01/2025\nT-3.20\nPCafe\n^\n"), ',');
        PrefsHolder prefs = new PrefsHolder();
        prefs.context = context;
        prefs.preferences = context.getSharedPreferences("ismfeatures", 0);
        // The stored pattern uses j and a where the usual letters are d and y; the test checks it
        // still reads 06/01/2025 as 6 January 2025.
        prefs.preferences.edit().putString("pref_import_date_format", "jj/MM/aaaa").commit();
        task.settings = prefs;

        TransactionRow row = (TransactionRow) ((ArrayList<?>) task.doInBackground(new Void[0])).get(0);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2025, Calendar.JANUARY, 6);
        assertEquals(day.getTimeInMillis(), row.transactionDate);
    }

    private void pick(ImportCSVActivity activity, Uri uri) {
        activity.confirmButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the work posted after the picker's answer, so its toast, dialog or next screen
        // exists on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri file(String name, String text) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The URI goes through the app's FileProvider, as a picked document would arrive.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
