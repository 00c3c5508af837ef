package app.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** What several tests share: rows added through the program's DAOs, a query read back, a wait. */
public final class TestData {
    private TestData() {
    }

    /** An active account; returns its id. */
    public static int account(Context context, String name, double balance) {
        Account2 account = new Account2();
        account.name = name;
        account.balance = balance;
        account.active = 1;
        return (int) new AccountDao(context).insert(account);
    }

    /**
     * A budget for 1 to 31 January 2025 (in seconds) with one section and in it one expense on the
     * given date and account (0: none); returns the budget's id.
     */
    public static long januaryBudget(Context context, String category, double amount, String title, double spent, int date, int account) {
        Budget budget = new Budget();
        budget.startDate = 1735689600;
        budget.endDate = 1738367999;
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 section = new Budget2();
        section.title = category;
        section.amount = amount;
        section.monthlyBudgetId = (int) budgetId;
        Expense2 expense = new Expense2();
        expense.title = title;
        expense.amount = spent;
        expense.active = 1;
        expense.account = account;
        expense.budgetSessionId = (int) new BudgetSectionDao(context).insert(section);
        expense.transactionDate = date;
        new ExpenseDao(context).insertExpense(expense);
        return budgetId;
    }

    /** The rows of a query, one line a row, its columns joined by "|". */
    public static String rows(Context context, String sql) {
        Cursor c = new SaveMoneyDbHelper(context).getReadableDatabase().rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
            }
        }
        c.close();
        return out.toString();
    }

    /** Accounts, budgets, sections and expenses with their links, by name rather than id. */
    public static String expenses(Context context) {
        return rows(context, "SELECT a.name, a.balance, b.month, b.year, s.title, s.amount, e.title, e.amount, e.transaction_date"
                + " FROM expenses e JOIN budget_sections s ON e.budget_section_id = s._id"
                + " JOIN monthly_budgets b ON s.monthly_budget_id = b._id LEFT JOIN accounts a ON e.account_id = a._id"
                + " WHERE e.active = 1 ORDER BY e.title");
    }

    /** Midnight starting that day in the machine's own time zone, in seconds, as the program stores dates. */
    public static int day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /**
     * Runs the main looper until done holds (a minute at least), and fails if it never does: on a
     * loaded machine the background work may take many times its usual second.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
