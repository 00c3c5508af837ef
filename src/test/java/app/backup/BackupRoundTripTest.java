package app.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup3.BackupImporter;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;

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
        Account2 account = new Account2();
        account.name = "Wallet";
        account.balance = 100.0;
        account.active = 1;
        int accountId = (int) new AccountDao(context).insert(account);
        Budget budget = new Budget();
        budget.startDate = 1735689600; // the budget runs from 1 to 31 January 2025, in seconds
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
        expense.account = accountId;
        expense.budgetSessionId = (int) sectionId;
        expense.transactionDate = 1735776000;
        new ExpenseDao(context).insertExpense(expense);

        File file = new File(context.getFilesDir(), "backup.json");
        Files.write(file.toPath(), new BackupHelper(context, 4).buildBackupJson().toString().getBytes("UTF-8"));
        String before = dump(context);
        context.deleteDatabase("IsaveMoney.db");
        assertEquals("", dump(context));

        new BackupImporter(context, new String(Files.readAllBytes(file.toPath()), "UTF-8")).importAll();
        assertEquals(before, dump(context));
    }

    /** Accounts, budgets, sections and expenses with their links, by name rather than id. */
    private static String dump(Context context) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT a.name, a.balance, b.month, b.year, s.title, s.amount, e.title, e.amount, e.transaction_date"
                + " FROM expenses e JOIN budget_sections s ON e.budget_section_id = s._id"
                + " JOIN monthly_budgets b ON s.monthly_budget_id = b._id LEFT JOIN accounts a ON e.account_id = a._id"
                + " WHERE e.active = 1 ORDER BY e.title", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
            }
        }
        c.close();
        return out.toString();
    }
}
