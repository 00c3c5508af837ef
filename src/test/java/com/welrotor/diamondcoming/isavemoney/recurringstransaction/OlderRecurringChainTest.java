/*
 * Robolectric tests for the older recurring chain and its recall screens. The first test follows
 * the full path: boot receiver, the alarm it arms, the alarm receiver, the service start it asks
 * for, and then the service, which records the income, posts a notification and moves the schedule
 * forward. Other tests run RunScheduleAsyncTask directly, or swipe recall rows on the fragment and
 * on the activity. The helpers write fixture rows relative to `now`: budget and recall dates in
 * seconds, schedule times in milliseconds. Background results are awaited with `TestData.waitFor`
 * before they are checked.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.OnAlarmReceiver;
import com.welrotor.diamondcoming.isavemoney.OnBootReceiver;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.ReminderService;

import app.backup2.Budget;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.db.TestData;
import app.reminder.RecallListTest;
import app.settings.AppPreferences;
import shared.app.main.screens.recall.ItemSelectionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The older alarm-driven recurring chain and its schedule and recall screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderRecurringChainTest {
    /**
     * The application context; receivers, DAOs and services in every test share it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Taken once per test instance, in milliseconds; JUnit 4 creates a new instance for each test
     * method.
     */
    private final long now = System.currentTimeMillis();

    private void budgetAroundNow() {
        Budget budget = new Budget();
        // Budget dates are in seconds: 86400 × 10 = 864000 s, so the budget spans ten days either
        // side of now.
        budget.startDate = (int) (now / 1000 - 86400 * 10);
        budget.endDate = (int) (now / 1000 + 86400 * 10);
        new MonthlyBudgetDao(context).insertBudget(budget);
    }

    /**
     * A monthly income schedule whose `nextOccurred` is a minute in the past, so it is due when
     * the chain runs; its id is taken from the insert.
     */
    private ReminderSchedule dueIncome() throws Exception {
        Payment income = new Payment();
        income.title = "Salary";
        income.amount = 2000.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.nextOccurred = now - 60_000;
        // The income travels as JSON inside the schedule; no income row exists until a run records
        // one.
        schedule.transactionStr = income.toJson().toString();
        schedule.id = new ScheduleDao(context).insert(schedule);
        return schedule;
    }

    /**
     * Writes one active recall row with the error 'No budget', dated now in seconds; the type and
     * JSON are bound as parameters.
     */
    private void recall(int type, String json) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO schedules_recall (active, transaction_type, transaction_str, error_message, transaction_date, insert_date) VALUES (1, ?, ?, 'No budget', ?, ?)",
                new Object[]{type, json, now / 1000, now / 1000});
        db.close();
    }

    @Test
    public void bootArmsTheAlarmWhoseServiceRecordsTheDueIncome() throws Exception {
        budgetAroundNow();
        ReminderSchedule schedule = dueIncome();

        // The receiver is called directly with the boot action, and the alarm it arms is read back
        // through the shadow AlarmManager.
        new OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(OnAlarmReceiver.class.getName(), alarm.getComponent().getClassName());

        new OnAlarmReceiver().onReceive(context, alarm);
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(135L, started.getLongExtra("schedule_identifier", 0));
        // `startCommand(0, 1)` delivers the captured intent with flags 0 and start id 1.
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the schedule id cast to int.
        TestData.waitFor(() -> shadowOf(manager).getNotification((int) schedule.id) != null);
        // `TestData.rows` joins columns with "|" and ends each row with a newline, so one income
        // row reads "Salary|2000\n".
        assertEquals("Salary|2000\n", TestData.rows(context, "SELECT title, amount FROM incomes"));
        // After the run, the schedule's next occurrence lies after the time the test started.
        assertTrue(new ScheduleDao(context).findById(schedule.id).nextOccurred > now);
    }

    @Test
    public void aRunWithNoBudgetNotifiesTheFailureAndFlagsIt() throws Exception {
        // No budget is inserted, so no budget covers the due date.
        dueIncome();
        new RunScheduleAsyncTask(context).execute();

        TestData.waitFor(() -> new AppPreferences(context).preferences.getBoolean("pref_remind_missing_budget", false));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This failure notification is posted under id -1.
        Intent opens = shadowOf(shadowOf(manager).getNotification(-1).contentIntent).getSavedIntent();
        assertEquals(RecurringTnxActivity.class.getName(), opens.getComponent().getClassName());
        // An empty result means no income row was written.
        assertEquals("", TestData.rows(context, "SELECT _id FROM incomes"));
    }

    @Test
    public void aDueScheduleWithoutItsDataRecordsItsIncomeAgain() throws Exception {
        budgetAroundNow();
        Payment income = new Payment();
        income.title = "Salary";
        income.amount = 2000.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        // This schedule points at an existing income row through `transactionId` and carries no
        // `transactionStr`.
        schedule.transactionId = new IncomeRepository(context).insert(income);
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.nextOccurred = now - 60_000;
        new ScheduleDao(context).insert(schedule);
        new RunScheduleAsyncTask(context).execute();

        // Succeeds once a second "Salary" row exists beside the one inserted above.
        TestData.waitFor(() -> TestData.rows(context, "SELECT title FROM incomes").equals("Salary\nSalary\n"));
    }

    private <T extends Fragment> T open(T fragment) {
        RecallListTest.Host host = Robolectric.setupActivity(RecallListTest.Host.class);
        // `commitNow` runs the fragment's lifecycle at once, so its adapter and views can be read
        // straight after.
        host.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        return fragment;
    }

    @Test
    public void schedulesListTheScheduleAndCountTheRecalls() throws Exception {
        dueIncome();
        recall(0, "{\"title\":\"Rent\",\"amount\":900}");
        SchedulesFragment fragment = open(new SchedulesFragment());

        assertEquals(1, fragment.adapter.getItemCount());
        // `measure(0, 0)` passes unspecified specs; the layout that follows creates the first
        // child row.
        fragment.remindersList.measure(0, 0);
        fragment.remindersList.layout(0, 0, 480, 800);
        TextView name = fragment.remindersList.getChildAt(0).findViewById(R.id.name);
        assertEquals("Salary", name.getText().toString());
        // The recall inserted above is counted as "1".
        assertEquals("1", fragment.countView.getText().toString());
    }

    @Test
    public void aSwipedRecallIsRecordedAgainInItsBudget() {
        budgetAroundNow();
        recall(1, "{\"title\":\"Rent\",\"amount\":900,\"category_name\":\"Home\"}");
        ScheduleRecallFragment fragment = open(new ScheduleRecallFragment());
        assertEquals(1, fragment.adapter.getItemCount());

        // Swipes position 0 with no view holder and direction 0.
        new ItemSelectionCallback(fragment).onSwiped(null, 0);
        // The join to `budget_sections` checks that the expense was filed under "Home", taken from
        // `category_name` in the recall JSON.
        assertEquals("Rent|900|Home\n", TestData.rows(context, "SELECT e.title, e.amount, c.title FROM expenses e JOIN budget_sections c ON c._id = e.budget_section_id"));
        assertEquals(0, fragment.adapter.getItemCount());
    }

    @Test
    public void theRecallScreenRecordsASwipedTransfer() {
        // Here the recall is written before the budget exists.
        recall(4, "{\"from\":1,\"to\":2,\"amount\":75,\"comment\":\"Savings\"}");
        budgetAroundNow();
        ScheduleRecallActivity activity = Robolectric.buildActivity(ScheduleRecallActivity.class).setup().get();
        assertEquals(1, activity.adapter.getItemCount());

        new RecallSwipeCallback(activity).onSwiped(null, 0);
        assertEquals("1|2|75\n", TestData.rows(context, "SELECT from_account, to_account, amount FROM transfer"));
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void aSwipedIncomeRecallKeepsItsDate() {
        budgetAroundNow();
        recall(0, "{\"title\":\"Salary\",\"amount\":2000}");
        new ItemSelectionCallback(open(new ScheduleRecallFragment())).onSwiped(null, 0);
        recall(0, "{\"title\":\"Salary\",\"amount\":2000}");
        new RecallSwipeCallback(Robolectric.buildActivity(ScheduleRecallActivity.class).setup().get()).onSwiped(null, 0);
        // Both swipe paths keep the recall's `transaction_date` (now in seconds) instead of the
        // time of the swipe.
        assertEquals(now / 1000 + "\n" + now / 1000 + "\n", TestData.rows(context, "SELECT transaction_date FROM incomes"));
    }

    @Test
    public void aSwipedTransferRecallNeedsNoBudget() {
        // No budget is inserted; both swipe paths must still write a transfer row each.
        recall(4, "{\"from\":1,\"to\":2,\"amount\":75,\"comment\":\"Savings\"}");
        new ItemSelectionCallback(open(new ScheduleRecallFragment())).onSwiped(null, 0);
        recall(4, "{\"from\":1,\"to\":2,\"amount\":75,\"comment\":\"Savings\"}");
        new RecallSwipeCallback(Robolectric.buildActivity(ScheduleRecallActivity.class).setup().get()).onSwiped(null, 0);
        assertEquals("1|2|75\n1|2|75\n", TestData.rows(context, "SELECT from_account, to_account, amount FROM transfer"));
    }
}
