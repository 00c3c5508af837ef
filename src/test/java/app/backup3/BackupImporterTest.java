/*
 * Feeds JSON strings to BackupImporter.importAll and checks the tables with raw SQL through the
 * one helper. The cases cover how restored rows are linked: a category points to its budget, an
 * expense to its category, and an expense's account is matched by token. They also cover that a
 * re-import matches rows by token and keeps the copy with the newer last_update. Two more cases
 * cover old month/year budgets being converted to dates, and an inactive budget being kept next to
 * an active one.
 */
package app.backup3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.db.SaveMoneyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A backup file restores its accounts, budget, category and expense, linked to each other. */
@RunWith(RobolectricTestRunner.class)
public class BackupImporterTest {

    private static final String BACKUP = "{\"accounts\":[{\"name\":\"Wallet\",\"type\":0,\"balance\":100.0,\"active\":1,\"token\":\"acc-1\"}],"
            + "\"budgets\":[{\"id\":7,\"start_date\":1735689600,\"end_date\":1738281600,\"type\":0,\"active\":1,\"token\":\"b-1\","
            + "\"categories\":[{\"title\":\"Food\",\"type\":0,\"amount\":300.0,\"active\":1,\"token\":\"s-1\","
            + "\"expenses\":[{\"title\":\"Bread\",\"amount\":2.5,\"transaction_date\":1735776000,\"active\":1,\"token\":\"e-1\","
            + "\"account\":{\"name\":\"Wallet\",\"active\":1,\"token\":\"acc-1\"}}]}]}]}";

    @Test
    public void restoresTheBackupWhole() {
        Context context = ApplicationProvider.getApplicationContext();
        new BackupImporter(context, BACKUP).importAll();

        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        assertEquals("1", one(db, "SELECT COUNT(*) FROM accounts WHERE name = 'Wallet'"));
        String budgetId = one(db, "SELECT _id FROM monthly_budgets WHERE token = 'b-1'");
        // The category is looked up by title within the budget's id, so finding it proves it was
        // linked to the imported budget.
        String sectionId = one(db, "SELECT _id FROM budget_sections WHERE title = 'Food' AND monthly_budget_id = " + budgetId);
        String accountId = one(db, "SELECT _id FROM accounts WHERE name = 'Wallet'");
        assertEquals("2.5", one(db, "SELECT amount FROM expenses WHERE title = 'Bread' AND budget_section_id = "
                + sectionId + " AND account_id = " + accountId));
    }

    @Test
    public void aNewerCopyIsTakenAndAnOlderOneLeavesTheRowAsItIs() {
        Context context = ApplicationProvider.getApplicationContext();
        // last_update is one minute ago in seconds. The string starts and ends with a comma
        // because it is spliced into the place of the comma after an amount.
        String edited = ",\"last_update\":" + (System.currentTimeMillis() / 1000 - 60) + ",";
        // Only the category's 300.0 and the expense's 2.5 match these patterns; the account's
        // value sits under "balance", so it is left unchanged.
        String newer = BACKUP.replace("\"amount\":300.0,", "\"amount\":350.0" + edited).replace("\"amount\":2.5,", "\"amount\":3.0" + edited);
        // The original is imported, then the newer copy, then the original again. Expecting 350
        // and 3 means the third import, which has no last_update, must not overwrite the newer
        // rows.
        new BackupImporter(context, BACKUP).importAll();
        new BackupImporter(context, newer).importAll();
        new BackupImporter(context, BACKUP).importAll();

        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        // CAST to INTEGER makes the string compare as "350" rather than a decimal form.
        assertEquals("350", one(db, "SELECT CAST(amount AS INTEGER) FROM budget_sections WHERE token = 's-1'"));
        assertEquals("3", one(db, "SELECT CAST(amount AS INTEGER) FROM expenses WHERE token = 'e-1'"));
        // A single expense row after three imports shows that the token e-1 was matched, not
        // inserted again.
        assertEquals("1", one(db, "SELECT COUNT(*) FROM expenses"));
    }

    @Test
    public void anOldMonthAndYearBudgetComesBackAsThatMonthsDates() {
        Context context = ApplicationProvider.getApplicationContext();
        // month 0 is January, because the backup uses Calendar's zero-based months.
        new BackupImporter(context, "{\"budgets\":[{\"month\":0,\"year\":2025,\"type\":0,\"active\":1,\"token\":\"old\"}]}").importAll();

        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.clear();
        start.set(2025, java.util.Calendar.JANUARY, 1);
        // start.clear() zeroes the time fields, so the expected value is the local midnight that
        // starts the month, in seconds.
        assertEquals(String.valueOf(start.getTimeInMillis() / 1000), one(db, "SELECT month FROM monthly_budgets WHERE token = 'old'"));
        assertEquals("1", one(db, "SELECT type FROM monthly_budgets WHERE token = 'old'"));
    }

    @Test
    public void anInactiveBudgetOfTheBackupStaysBesideTheNextOne() {
        Context context = ApplicationProvider.getApplicationContext();
        // The inactive budget starts one second after the active one ends (1738367999 + 1 =
        // 1738368000), and both rows are expected to be kept.
        new BackupImporter(context, "{\"budgets\":[{\"start_date\":1738368000,\"end_date\":1740787199,\"type\":0,\"active\":0,\"token\":\"inactive\"},"
                + "{\"start_date\":1735689600,\"end_date\":1738367999,\"type\":0,\"active\":1,\"token\":\"kept\"}]}").importAll();

        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        assertEquals("1", one(db, "SELECT COUNT(*) FROM monthly_budgets WHERE token = 'inactive'"));
        assertEquals("1", one(db, "SELECT COUNT(*) FROM monthly_budgets WHERE token = 'kept'"));
    }

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows; the cursor is closed in every case.
     */
    private static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
