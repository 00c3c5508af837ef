/*
 * Checks the full data export. A budget with one expense is created and marked recently opened,
 * the export button is pressed, and main-looper tasks are run for two seconds. The test then waits
 * for one non-empty file in the app's Downloads directory and checks it is a .csv holding the
 * section line followed by its expense line, each ended by CRLF.
 */
package com.welrotor.diamondcoming.isavemoney.supports.export;

import static org.junit.Assert.assertTrue;
import static app.db.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;
import app.settings.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.PaidExportRule;

/** The full export: the budgets of the date range, with their expenses, downloaded as CSV. */
@RunWith(RobolectricTestRunner.class)
public class DataExportActivityTest {
    @Rule public PaidExportRule paid = new PaidExportRule();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void exportsTheBudgetsOfTheRangeAsCsv() throws Exception {
        long budgetId = TestData.januaryBudget(context, "Rent", 700.0, "January rent", 700.0, 1735819200, 0);
        new AppPreferences(context).addRecentlyOpened(budgetId);

        DataExportActivity activity = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.welrotor.diamondcoming.isavemoney.R.id.data_export_button).performClick();
        // idleFor also runs tasks posted with a delay of up to two seconds, which a plain idle
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        waitFor(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
        File file = downloads.listFiles()[0];
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(file.getName(), file.getName().endsWith(".csv"));
        // Amounts are written with two decimals and lines end with \r\n, so the section line is
        // directly followed by its expense.
        assertTrue(csv, csv.contains("Rent,700.00,700.00,0.00\r\n01/02/2025,January rent,700.00\r\n"));
    }
}
