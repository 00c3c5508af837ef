/*
 * Checks the CSV import from picking to the returned transactions. A CSV is written to app storage
 * and exposed through the app's FileProvider, the picker's result is simulated, and the
 * column-assignment screen started next is driven by spinner choices. Its result is fed back to
 * the import screen, which finishes with the rows as a JSON transactions extra. A second test
 * checks that a picked URI whose file does not exist opens no further screen and shows the
 * unsupported-file toast.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The CSV import: a file picked, its columns assigned, its rows read into transactions. */
@RunWith(RobolectricTestRunner.class)
public class ImportCSVActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
    }

    @Test
    public void readsTheRowsOfTheColumnsAssigned() throws Exception {
        Uri uri = csvFile("bank.csv", "Date,Description,Amount\n05/01/2025,Salary,1500.00\n06/01/2025,\"Groceries, weekly\",-82.40\n");
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        // The first line to read is 1-based, so 2 skips the Date,Description,Amount header and
        // leaves two rows.
        activity.firstEditText.setText("2");
        Intent assign = pickFile(activity, uri);
        assertEquals(AsignColunmsToCSVActivity.class.getName(), assign.getComponent().getClassName());

        AsignColunmsToCSVActivity columns = Robolectric.buildActivity(AsignColunmsToCSVActivity.class, assign).setup().get();
        idle();
        assertEquals(3, columns.columnCount);
        columns.columnSpinner.setSelection(0); // column 1: date
        columns.nextButton.performClick();
        columns.columnSpinner.setSelection(1); // column 2: description
        columns.nextButton.performClick();
        // Index 3 picks one signed amount column for both directions, which is why positive and
        // negative rows get different types below.
        columns.columnSpinner.setSelection(3); // column 3: withdrawals and deposits in one
        idle();
        shadowOf(columns).clickMenuItem(R.id.confirm_import_action_menu);
        ShadowActivity shadowColumns = shadowOf(columns);
        assertEquals(Activity.RESULT_OK, shadowColumns.getResultCode());

        ShadowActivity shadow = shadowOf(activity);
        // The column screen's result intent is handed back as if returned from the
        // startActivityForResult call the import made.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowColumns.getResultIntent());
        waitFor(activity::isFinishing);
        JSONArray rows = new JSONArray(shadow.getResultIntent().getStringExtra("transactions"));
        assertEquals(2, rows.length());
        JSONObject salary = rows.getJSONObject(0);
        assertEquals("Salary", salary.getString("title"));
        assertEquals(1500.0, salary.getDouble("amount"), 0);
        assertEquals(0, salary.getInt("type")); // an income
        // 05/01/2025 reads day first, giving 5 January at local midnight as built by day().
        assertEquals(day(2025, Calendar.JANUARY, 5), salary.getLong("transactionDate"));
        JSONObject groceries = rows.getJSONObject(1);
        // The quoted field keeps its comma, so the row still has three columns.
        assertEquals("Groceries, weekly", groceries.getString("title"));
        assertEquals(-82.4, groceries.getDouble("amount"), 0.001);
        assertEquals(1, groceries.getInt("type")); // an expense
    }

    @Test
    public void aPickedFileThatCannotBeOpenedIsRefused() throws Exception {
        // No file is written under gone.csv, so opening the URI fails.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getFilesDir(), "gone.csv"));
        ImportCSVActivity activity = Robolectric.buildActivity(ImportCSVActivity.class).setup().get();
        activity.confirmButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // peek leaves the queue as it is; null means no column screen was started.
        assertNull(shadow.peekNextStartedActivityForResult());
        assertEquals(context.getString(R.string.import_unsupported_file), ShadowToast.getTextOfLatestToast());
    }

    /** The file button, and the picker's answer; returns the screen the import opens next. */
    private Intent pickFile(ImportCSVActivity activity, Uri uri) {
        activity.confirmButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // peek rather than get, so the caller can still find the started activity in the queue.
        return shadow.peekNextStartedActivityForResult().intent;
    }

    private Uri csvFile(String name, String text) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * clear() zeroes the time fields, so the result is local midnight of that day in milliseconds.
     */
    private static long day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
