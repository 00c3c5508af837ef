/*
 * Robolectric tests of ReminderWorker.runDueSchedules() for recurring expenses and for a schedule
 * that no budget covers. A due schedule here has nextOccurred one minute in the past, and the
 * budget, when present, spans ten days on either side of now. The tests check that an expense
 * lands in a category of the covering budget, and that a schedule referring to a stored expense by
 * id copies that expense. They also check that a due schedule is moved past now so a second run
 * adds nothing, and that a schedule without a budget goes to schedules_recall with a notification.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.ReminderSchedule;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.db.TestData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The hourly work: a due recurring expense is recorded in the budget that covers it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderWorkerTest {

    @Test
    public void dueScheduleRecordsItsExpenseAndMovesOn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        long now = System.currentTimeMillis();
        Budget budget = new Budget();
        // Bounds in seconds, ten days of 86,400 s before and after now, so the moment the schedule
        // runs falls inside the budget.
        budget.startDate = (int) (now / 1000 - 86400 * 10);
        budget.endDate = (int) (now / 1000 + 86400 * 10);
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);

        Expense2 expense = new Expense2();
        expense.title = "Rent";
        expense.amount = 500.0;
        // The category is named in the JSON next to the expense fields. No category of that name
        // exists yet in the budget.
        JSONObject json = expense.toJson().put("category_name", "Housing");
        ReminderSchedule schedule = new ReminderSchedule();
        // Transaction type 1 with an expense's JSON. The time below is one minute in the past, so
        // the schedule is due.
        schedule.transactionType = 1;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.active = 1;
        schedule.nextOccurred = now - 60_000;
        schedule.transactionStr = json.toString();
        new ScheduleDao(context).insert(schedule);

        new ReminderWorker(context).runDueSchedules();

        // findByTitle looks up by budget id, 0 and title. A non-null result shows the worker
        // created "Housing" in this budget.
        Budget2 category = new BudgetSectionDao(context).findByTitle((int) budgetId, 0, "Housing");
        assertNotNull("the missing category is created in the budget", category);
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        // Exactly one expense, with the scheduled title and amount, attached to the category just
        // found.
        try (Cursor c = db.rawQuery("SELECT title, amount, budget_section_id FROM expenses", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Rent", c.getString(0));
            assertEquals(500.0, c.getDouble(1), 0.001);
            assertEquals(category.id, c.getLong(2));
        }
        ReminderSchedule advanced = new ScheduleDao(context).getAll().get(0);
        // The next occurrence now lies after the test's start time.
        assertTrue("the schedule moves to its next month", advanced.nextOccurred > now);

        // Run again: nothing is due, so nothing more is recorded.
        new ReminderWorker(context).runDueSchedules();
        // Still one expense: the moved schedule was not due on the second run.
        try (Cursor c = db.rawQuery("SELECT _id FROM expenses", null)) {
            assertEquals(1, c.getCount());
        }
        db.close();
    }

    @Test
    public void aScheduleHoldingOnlyItsExpenseIdRecordsThatExpenseOnce() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        long now = System.currentTimeMillis();
        Budget budget = new Budget();
        budget.startDate = (int) (now / 1000 - 86400 * 10);
        budget.endDate = (int) (now / 1000 + 86400 * 10);
        new MonthlyBudgetDao(context).insertBudget(budget);
        Expense2 expense = new Expense2();
        expense.title = "Rent";
        expense.amount = 500.0;
        // The expense is stored first, and only its id goes into the schedule. No transactionStr
        // is set.
        expense.active = 1;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionId = new ExpenseDao(context).insertExpense(expense);
        schedule.transactionType = 1;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.active = 1;
        schedule.nextOccurred = now - 60_000;
        new ScheduleDao(context).insert(schedule);

        new ReminderWorker(context).runDueSchedules();
        new ReminderWorker(context).runDueSchedules();

        // The stored expense plus the one copy from the first run gives two rows titled Rent, and
        // the second run adds no third.
        assertEquals("Rent\nRent\n", TestData.rows(context, "SELECT title FROM expenses"));
        // The schedule was moved past now, which is why the second run adds nothing.
        assertTrue(new ScheduleDao(context).getAll().get(0).nextOccurred > now);
    }

    @Test
    public void aScheduleOutsideEveryBudgetIsKeptForRecall() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_DAILY;
        schedule.step = 1;
        schedule.active = 1;
        // No budget is inserted in this test, so nothing covers the due income.
        schedule.nextOccurred = System.currentTimeMillis() - 60_000;
        schedule.transactionStr = "{\"title\":\"Salary\",\"amount\":1000}";
        new ScheduleDao(context).insert(schedule);

        new ReminderWorker(context).runDueSchedules();

        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT transaction_type, transaction_str, error_message FROM schedules_recall", null)) {
            // One recall row keeps the transaction type and the exact JSON, with an error message
            // starting "No budget covers ".
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(schedule.transactionStr, c.getString(1));
            assertTrue(c.getString(2).startsWith("No budget covers "));
        }
        try (Cursor c = db.rawQuery("SELECT _id FROM incomes", null)) {
            // No income is recorded for the uncovered schedule.
            assertEquals(0, c.getCount());
        }
        db.close();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The run posts at least one notification.
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().size() > 0);
    }
}
