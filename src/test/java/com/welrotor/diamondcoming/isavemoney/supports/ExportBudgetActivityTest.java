/*
 * Exercises the budget export through a rule whose server answers the export request. The budget
 * marked recently opened is the one exported. Pressing the export button sends it, and the reply
 * is saved in the app's external Downloads folder. The failure test stops that server before
 * exporting, so the request gets no reply and the user sees the unable-to-export toast.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.db.TestData.waitFor;

import android.content.Context;
import android.os.Environment;
import android.widget.RadioButton;

import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import remote.PaidExportRule;

/** The budget export: the current budget sent to the report function and its CSV downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ExportBudgetActivityTest {
    @Rule public PaidExportRule paid = new PaidExportRule();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void exportsTheCurrentBudgetAsCsv() throws Exception {
        addBudget();
        ExportBudgetActivity activity = Robolectric.buildActivity(ExportBudgetActivity.class).setup().get();
        activity.emailInput.setText("me@example.com");
        ((RadioButton) activity.findViewById(R.id.export_format_csv)).setChecked(true);
        activity.exportButton.performClick();

        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The export finishes off the test thread, so waitFor polls until exactly one file exists
        // and is non-empty. Checking the length as well avoids reading a file that has been
        // created but not yet filled.
        waitFor(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
        String csv = new String(Files.readAllBytes(downloads.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // A category row (name, budget 300.00, spent 2.50, left 300 − 2.5 = 297.50) is followed by
        // its expense rows with date, name and amount, each line ending in CRLF.
        assertTrue(csv, csv.contains("Food,300.00,2.50,297.50\r\n01/02/2025,Bread,2.50\r\n"));
        assertTrue(downloads.listFiles()[0].getName().endsWith(".csv"));
        // The email typed for the export is kept in preferences under pref_user_email.
        assertEquals("me@example.com", new AppPreferences(context).preferences.getString("pref_user_email", ""));
    }

    @Test
    public void withNoReplyTheExportSaysItWasUnableTo() throws Exception {
        addBudget();
        paid.server.stop();
        ExportBudgetActivity activity = Robolectric.buildActivity(ExportBudgetActivity.class).setup().get();
        activity.exportButton.performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.msg_unable_to_export), ShadowToast.getTextOfLatestToast());
    }

    private void addBudget() {
        long budgetId = TestData.januaryBudget(context, "Food", 300.0, "Bread", 2.5, 1735819200, 0); // 2 January 2025, noon
        new AppPreferences(context).addRecentlyOpened(budgetId);
    }
}
