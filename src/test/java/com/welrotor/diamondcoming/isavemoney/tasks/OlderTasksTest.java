/*
 * Exercises three background jobs against the Robolectric app database and a per-test temporary
 * folder. The jobs are restoring rows from the trash table, writing one budget out as a CSV file,
 * and downloading a CSV that a local functions server produced. For the restore checks, a Snapshot
 * row is inserted through PendingSyncDao and RestoreTask is run on it. The test blocks until the
 * task's callback message arrives, then reads rows back with plain SQL. The download test points
 * the static HttpClient.remoteBase at the local server and clears it in a finally block, so no
 * later test inherits that address.
 */
package com.welrotor.diamondcoming.isavemoney.tasks;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.backup.PendingSyncDao;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.db.IncomeRepository;
import app.db.TestData;
import app.net.HttpClient;

import com.welrotor.diamondcoming.isavemoney.Dialog.CSVFromBudget;
import com.welrotor.diamondcoming.isavemoney.utils.BudgetBackup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteFunctionsServer;

/** The older tasks: the trash restore (a budget as BudgetBackup writes it), a budget as CSV, and the CSV file from the report function. */
@RunWith(RobolectricTestRunner.class)
public class OlderTasksTest {
    /**
     * Gives each test fresh file space for the exported CSV and for the functions server's folder,
     * and removes both after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds the last message RestoreTask passed back; it is written from the task's callback and
     * polled by waitFor.
     */
    private String message;

    /**
     * Wraps content in a Snapshot under the given kind, storing it in the path field, and returns
     * the new trash row id that restore takes.
     */
    private long trash(int kind, String content) {
        Snapshot item = new Snapshot();
        item.kind = kind;
        item.path = content;
        return new PendingSyncDao(context).insertTrash(item);
    }

    private void restore(long trashId) throws Exception {
        // Cleared before every run, because a message left over from an earlier restore would end
        // the wait below at once.
        message = null;
        // The row id is narrowed to int because the task's execute takes an int here.
        new RestoreTask(context, backMessage -> message = backMessage).execute((int) trashId);
        waitFor(() -> message != null);
    }

    @Test
    public void restoresATrashedBudgetAndKeepsAnExpenseWhoseCategoryIsGone() throws Exception {
        long budgetId = TestData.januaryBudget(context, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        // The backup is taken while the original budget still exists. Restoring it therefore adds
        // a second copy rather than replacing anything, which is why the expected rows below
        // appear twice.
        long budgetTrash = trash(3, new BudgetBackup(context, (int) budgetId).getCompleteBackup().toString());
        restore(budgetTrash);
        assertTrue(message, message.endsWith("was restored"));
        // Each line is section title, section amount, expense title and expense amount joined over
        // the section id; the two identical lines are the original and the restored copy.
        assertEquals("Food|100|Bread|3\nFood|100|Bread|3\n", TestData.rows(context,
                "SELECT s.title, s.amount, e.title, e.amount FROM expenses e JOIN budget_sections s ON e.budget_section_id = s._id"));
        // An empty result shows that a successful restore deletes its trash row.
        assertEquals("", TestData.rows(context, "SELECT _id FROM trash WHERE _id = " + budgetTrash));

        Expense2 orphan = new Expense2();
        orphan.title = "Milk";
        orphan.amount = 2.0;
        // No section with id 999 is created in this test, so the restore has no category to attach
        // Milk to and reports failure.
        orphan.budgetSessionId = 999;
        long expenseTrash = trash(2, orphan.toJson().toString());
        restore(expenseTrash);
        assertTrue(message, message.startsWith("Milk could not be restored"));
        assertEquals(1, TestData.rows(context, "SELECT _id FROM trash WHERE _id = " + expenseTrash).split("\n").length);
    }

    @Test
    public void budgetCsvHasIncomesThenCategoriesWithTheirExpensesAndTotals() throws Exception {
        long budgetId = TestData.januaryBudget(context, "Food", 100, "Bread", 30, TestData.day(2025, 0, 5), 0);
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 500.0;
        salary.monthlyBudgetId = (int) budgetId;
        new IncomeRepository(context).insert(salary);
        // generateBudgetCSV returns the path it wrote, which is read back as UTF-8 text.
        String path = new CSVFromBudget(context, (int) budgetId, tmp.newFile("budget.csv").getPath()).generateBudgetCSV();
        String csv = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // An income row has planned equal to actual, 500 and 500, so its difference column is
        // $0.00.
        assertTrue(csv, csv.contains("\"Salary\",\"\",\"$500.00\",\"$500.00\",\"$0.00\"\n"));
        // Incomes are written before categories, so the Salary text appears at a lower index than
        // the Food row (100 planned, 30 spent, 70 left).
        assertTrue(csv, csv.indexOf("Salary") < csv.indexOf("\"Food\",\"\",\"$100.00\",\"$30.00\",\"$70.00\"\n"));
        // An expense row is indented with "-- " and has "-" in its last column.
        assertTrue(csv, csv.contains("\"-- Bread\",\"\",\"$30.00\",\"-\""));
        // Net saving works out as 500 − 100 = 400 planned and 500 − 30 = 470 actual, giving a
        // difference of 400 − 470 = −70, printed as -$70.00.
        assertTrue(csv, csv.contains("\"Net saving\",\"\",\"$400.00\",\"$470.00\",\"-$70.00\"\n"));
    }

    @Test
    public void csvTaskDownloadsTheRowsTheFunctionWrote() throws Exception {
        RemoteFunctionsServer server = RemoteFunctionsServer.start(tmp.newFolder("functions").toPath());
        // remoteBase is static, so it must be reset in the finally block; otherwise other tests
        // would keep calling a stopped server.
        HttpClient.remoteBase = server.url();
        try {
            // A one-element array lets the anonymous callback hand the path back, since it can
            // only capture effectively final locals.
            String[] path = new String[1];
            // The request body holds "data" as an array of rows, with the header row first and
            // then one data row.
            JSONObject request = new JSONObject().put("data", new JSONArray()
                    .put(new JSONArray().put("Date").put("Amount"))
                    .put(new JSONArray().put("05/01/2025").put("3.00")));
            new GeneRateCSVTask(context, new GeneRateCSVTask.OnCsvFileGenerated() {
                @Override
                public void onCompleted(String filePath) {
                    path[0] = filePath;
                }

                @Override
                public void onCancelled(String filePath) {
                }
            }).execute(request);
            waitFor(() -> path[0] != null);
            String csv = new String(Files.readAllBytes(new File(path[0]).toPath()), StandardCharsets.UTF_8);
            // The downloaded file is comma-separated and unquoted, and each row, the header
            // included, ends in CRLF.
            assertEquals("Date,Amount\r\n05/01/2025,3.00\r\n", csv);
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
        }
    }
}
