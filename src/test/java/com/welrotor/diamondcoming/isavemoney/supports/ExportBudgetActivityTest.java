package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.net.HttpClient;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import remote.RemoteFunctionsServer;

/** The budget export: the current budget sent to the report function and its CSV downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ExportBudgetActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private RemoteFunctionsServer server;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        server = RemoteFunctionsServer.start(tmp.newFolder("functions").toPath());
        HttpClient.remoteBase = server.url();
        Purchases.setPurchased(true);
        FileProviderRoots.forget();
    }

    @After
    public void tearDown() {
        server.stop();
        HttpClient.remoteBase = null;
        Purchases.setPurchased(false);
    }

    @Test
    public void exportsTheCurrentBudgetAsCsv() throws Exception {
        addBudgetWithExpense();
        ExportBudgetActivity activity = Robolectric.buildActivity(ExportBudgetActivity.class).setup().get();
        activity.emailInput.setText("me@example.com");
        ((RadioButton) activity.findViewById(R.id.export_format_csv)).setChecked(true);
        activity.exportButton.performClick();

        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        waitFor(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
        String csv = new String(Files.readAllBytes(downloads.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("Food,300.00,2.50,297.50\r\n01/02/2025,Bread,2.50\r\n"));
        assertTrue(downloads.listFiles()[0].getName().endsWith(".csv"));
        assertEquals("me@example.com", new AppPreferences(context).preferences.getString("pref_user_email", ""));
    }

    @Test
    public void withNoReplyTheExportSaysItWasUnableTo() throws Exception {
        addBudgetWithExpense();
        server.stop();
        ExportBudgetActivity activity = Robolectric.buildActivity(ExportBudgetActivity.class).setup().get();
        activity.exportButton.performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.msg_unable_to_export), ShadowToast.getTextOfLatestToast());
    }

    private void addBudgetWithExpense() {
        Budget budget = new Budget();
        budget.startDate = 1735689600; // 1 to 31 January 2025, in seconds
        budget.endDate = 1738367999;
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 section = new Budget2();
        section.title = "Food";
        section.amount = 300.0;
        section.active = 1;
        section.monthlyBudgetId = (int) budgetId;
        long sectionId = new BudgetSectionDao(context).insert(section);
        Expense2 expense = new Expense2();
        expense.title = "Bread";
        expense.amount = 2.5;
        expense.active = 1;
        expense.budgetSessionId = (int) sectionId;
        expense.transactionDate = 1735819200; // 2 January 2025, noon
        new ExpenseDao(context).insertExpense(expense);
        new AppPreferences(context).addRecentlyOpened(budgetId);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
