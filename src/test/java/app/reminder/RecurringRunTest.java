/*
 * Robolectric tests of ReminderWorker.runDueSchedules() against the app database. They cover the
 * count-limited and date-limited end rules of a weekly income, a daily transfer, and the daily
 * reminder notification. Helpers insert a schedule whose next run is a minute in the past, add a
 * budget spanning ten days on either side of now, count query rows, and push a schedule's next run
 * back into the past so a further run can be tried. Where the point is that nothing more is
 * recorded, the worker is run a second time.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transfer;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** Runs of the recurring work: end rules, transfers, the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class RecurringRunTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Captured once per test, so schedule times, budget bounds and expectations all share one
     * clock.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Builds a due weekly income schedule with the given end-rule value in maxOccurrences and the
     * given remaining events in eventCount. The income JSON carries a category name. The stored
     * schedule's id is written back so later updates can target it.
     */
    private ReminderSchedule dueIncome(int maxOccurrences, int eventCount) throws Exception {
        Payment income = new Payment();
        income.title = "Salary";
        income.amount = 2000.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_WEEKLY;
        schedule.step = 1;
        schedule.active = 1;
        schedule.maxOccurrences = maxOccurrences;
        schedule.eventCount = eventCount;
        // nextOccurred is set one minute (60,000 ms) before now, so the first run finds it due.
        schedule.nextOccurred = now - 60_000;
        schedule.transactionStr = income.toJson().put("category_name", "Work").toString();
        schedule.id = new ScheduleDao(context).insert(schedule);
        return schedule;
    }

    private void addBudget() {
        Budget budget = new Budget();
        // The budget bounds are in seconds: ten days of 86,400 s before and after now, so
        // transactions dated now fall inside the budget.
        budget.startDate = (int) (now / 1000 - 86400 * 10);
        budget.endDate = (int) (now / 1000 + 86400 * 10);
        new MonthlyBudgetDao(context).insertBudget(budget);
    }

    /**
     * Returns the number of rows the query yields. The database is closed in finally even when the
     * query throws.
     */
    private int count(String sql) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites the stored next run of this schedule, by id, so the schedule is due again on the
     * next worker call.
     */
    private void makeDueAgain(ReminderSchedule schedule) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        db.execSQL("UPDATE schedules SET next_occurred = ? WHERE _id = ?", new Object[]{now / 1000 - 60, schedule.id});
        db.close();
    }

    @Test
    public void countLimitedScheduleStopsWhenItsEventsAreUsed() throws Exception {
        addBudget();
        // With the count rule and one event left, the first run uses up that event.
        ReminderSchedule schedule = dueIncome(ReminderSchedule.AT_LIMIT_NUMBER, 1);

        new ReminderWorker(context).runDueSchedules();
        assertEquals(1, count("SELECT _id FROM incomes WHERE title = 'Salary'"));
        ReminderSchedule after = new ScheduleDao(context).getAll().get(0);
        // The remaining event count drops from 1 to 0.
        assertEquals(0, after.eventCount);
        Calendar weekLater = Calendar.getInstance(); // a week on the local calendar: 7 days ± an hour across a DST change
        weekLater.setTimeInMillis(schedule.nextOccurred);
        weekLater.add(Calendar.WEEK_OF_YEAR, 1);
        // The check allows up to 1000 ms of difference between the expected week-later time and
        // the stored one.
        assertEquals((double) weekLater.getTimeInMillis(), (double) after.nextOccurred, 1000);

        makeDueAgain(schedule);
        new ReminderWorker(context).runDueSchedules();
        // Made due again, the exhausted schedule records no second income.
        assertEquals(1, count("SELECT _id FROM incomes"));
    }

    @Test
    public void dateLimitedScheduleStopsAfterItsEndDate() throws Exception {
        addBudget();
        ReminderSchedule schedule = dueIncome(ReminderSchedule.AT_LIMIT_DATE, 0);
        // The end date is one day (86,400,000 ms) after now, so the first due run still falls
        // before it.
        schedule.dateLimit = now + 86400_000L;
        new ScheduleDao(context).update(schedule);

        new ReminderWorker(context).runDueSchedules();
        assertEquals(1, count("SELECT _id FROM incomes"));
        // The next weekly run would lie past the end date, so nextOccurred is left at 0.
        assertEquals(0, new ScheduleDao(context).getAll().get(0).nextOccurred);

        new ReminderWorker(context).runDueSchedules();
        assertEquals("no more after the end date", 1, count("SELECT _id FROM incomes"));
    }

    @Test
    public void dueTransferIsRecordedWithoutABudget() throws Exception {
        Transfer transfer = new Transfer();
        transfer.fromAccount = 1;
        transfer.toAccount = 2;
        transfer.amount = 75.0;
        transfer.comment = "Savings";
        ReminderSchedule schedule = new ReminderSchedule();
        // Transaction type 4 is paired with a transfer's JSON, and no budget is inserted in this
        // test.
        schedule.transactionType = 4;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_DAILY;
        schedule.step = 1;
        schedule.active = 1;
        schedule.nextOccurred = now - 60_000;
        schedule.transactionStr = transfer.toJson().toString();
        new ScheduleDao(context).insert(schedule);

        new ReminderWorker(context).runDueSchedules();
        // The second run must leave exactly one matching transfer.
        new ReminderWorker(context).runDueSchedules();

        assertEquals(1, count("SELECT _id FROM transfer WHERE from_account = 1 AND to_account = 2 AND amount = 75.0"));
    }

    @Test
    public void dailyReminderIsPostedOnceADayUnlessCancelled() {
        AppPreferences prefs = new AppPreferences(context);
        // The last reminder is set 25 hours back, more than a day, so the first run posts the
        // reminder.
        prefs.setLastReminderDateTime(now - 25 * 3600_000L);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = Shadows.shadowOf(manager);

        new ReminderWorker(context).runDueSchedules();
        // The reminder is looked up by notification id 2 and must be on the
        // "recurring_transaction" channel.
        assertNotNull(notifications.getNotification(2));
        assertEquals("recurring_transaction", notifications.getNotification(2).getChannelId());

        // cancelAll() removes the posted reminder, so a repost by the second run would show up
        // again under id 2.
        manager.cancelAll();
        new ReminderWorker(context).runDueSchedules();
        assertNull("not twice in a day", notifications.getNotification(2));

        prefs.setLastReminderDateTime(now - 25 * 3600_000L);
        // With the reminder made due again, the cancel flag is written through the preferences'
        // editor and committed before the run, and it must suppress that reminder.
        prefs.editor.putBoolean("pref_cancel_next_reminder", true).commit();
        new ReminderWorker(context).runDueSchedules();
        assertNull("the cancelled one is skipped", notifications.getNotification(2));
    }
}
