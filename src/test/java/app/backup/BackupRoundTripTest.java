/*
 * Checks that a budget saved as a JSON backup file and restored into an empty database returns
 * unchanged. TestData builds a budget with one category, one expense and an account, and an SQL
 * update gives it an initial balance. BackupHelper writes its JSON to a file in the app's files
 * folder. After the database file is deleted, BackupImporter reads that file back. The expenses
 * dump and the balance must then match the values from before the delete.
 */
package app.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.backup3.BackupImporter;
import app.db.SaveMoneyDbHelper;
import app.db.TestData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database backed up to a file and restored into an empty one comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class BackupRoundTripTest {

    @Test
    public void backupToFileThenRestoreGivesTheDataBack() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        long budget = TestData.januaryBudget(context, "Food", 300.0, "Bread", 2.5, 1735776000, TestData.account(context, "Wallet", 100.0));
        new SaveMoneyDbHelper(context).getWritableDatabase().execSQL("UPDATE monthly_budgets SET initial_balance = 250.5 WHERE _id = ?", new Object[]{budget});

        File file = new File(context.getFilesDir(), "backup.json");
        Files.write(file.toPath(), new BackupHelper(context, 4).buildBackupJson().toString().getBytes("UTF-8"));
        String before = TestData.expenses(context);
        context.deleteDatabase("IsaveMoney.db");
        assertEquals("", TestData.expenses(context));

        new BackupImporter(context, new String(Files.readAllBytes(file.toPath()), "UTF-8")).importAll();
        assertEquals(before, TestData.expenses(context));
        assertEquals("250.5\n", TestData.rows(context, "SELECT initial_balance FROM monthly_budgets"));
    }
}
