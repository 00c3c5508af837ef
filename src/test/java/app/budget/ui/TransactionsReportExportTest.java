/*
 * Checks that the transactions report writes its list to a CSV file. One budget with a single
 * Lunch expense of 12.5 is stored, the report activity is opened and the export menu item is
 * clicked. The file that lands in the app's external downloads folder is then read back.
 */
package app.budget.ui;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analytics.TransactionsAnalyticActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.PaidExportRule;

/** The transactions report's CSV export (premium): the listed transactions downloaded as CSV. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsReportExportTest {
    @Rule public PaidExportRule paid = new PaidExportRule();

    @Test
    public void theExportItemDownloadsTheTransactionsAsCsv() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The expense is dated 86400 seconds, one day, before the current time, in the seconds the
        // table stores.
        TestData.januaryBudget(context, "Food", 300.0, "Lunch", 12.5, (int) (System.currentTimeMillis() / 1000) - 86400, 0);
        TransactionsAnalyticActivity activity = Robolectric.setupActivity(TransactionsAnalyticActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.import_csv);

        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // waitFor polls until exactly one non-empty file exists, because the file may still be
        // written after the click returns.
        waitFor(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
        String csv = new String(Files.readAllBytes(downloads.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // Rows end in CRLF; the column header is followed by an "Expenses" section row, and the
        // amount is written as $12.50.
        assertTrue(csv, csv.contains("Date,Name,,Amount,Label,Note\r\nExpenses,,,,,\r\n"));
        assertTrue(csv, csv.contains(",Lunch,,$12.50,,\r\n"));
    }
}
