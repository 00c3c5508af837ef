package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.db.MonthlyBudgetDao;
import app.db.ScheduleDao;
import app.dialogs.ReminderDialog;
import app.income.NewIncomeFragment;
import app.reminder.ReminderListFragment;
import app.reminder.ScheduleItemClickListener;
import app.reminder.ScheduledRemindersFragment;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The recurring transactions screen as the main screen opens it: its schedules and its recalls. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTnxActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aMonthlyIncomeIsRescheduledWeeklyForThreeTimes() throws Exception {
        long now = System.currentTimeMillis();
        Budget month = new Budget();
        month.startDate = (int) (now / 1000) - 86400;
        month.endDate = (int) (now / 1000) + 86400;
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 1500.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.active = 1;
        schedule.nextOccurred = now + 86_400_000L;
        schedule.transactionStr = salary.toJson().toString();
        long id = new ScheduleDao(context).insert(schedule);

        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class).setup().get();
        ScheduledRemindersFragment list = (ScheduledRemindersFragment) activity.currentFragment;
        assertEquals(1, list.adapter.items.size());
        new ScheduleItemClickListener(list, null).onItemClick(0, new View(activity));
        ShadowLooper.idleMainLooper();

        NewIncomeFragment form = (NewIncomeFragment) activity.currentFragment;
        assertEquals("Salary", form.titleInput.getText().toString());
        form.recurringSection.performClick();
        ShadowLooper.idleMainLooper();
        ReminderDialog dialog = (ReminderDialog) form.getChildFragmentManager().findFragmentByTag("schedule");
        dialog.weeklyRadio.performClick();
        dialog.countRadio.performClick();
        dialog.countInput.setText("3");
        dialog.okButton.performClick();
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_save_and_exit)));
        ShadowLooper.idleMainLooper();

        ReminderSchedule saved = new ScheduleDao(context).getAll().get(0);
        assertEquals(id, saved.id);
        assertEquals(ReminderSchedule.SCHEDULE_WEEKLY, saved.scheduleType);
        assertEquals(ReminderSchedule.AT_LIMIT_NUMBER, saved.maxOccurrences);
        assertEquals(3, saved.eventCount);
    }

    @Test
    public void failedTransactionsOpenTheRecalls() {
        Intent intent = new Intent(context, RecurringTnxActivity.class).putExtra("failed_transactions", true);
        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class, intent).setup().get();
        assertTrue(activity.currentFragment instanceof ReminderListFragment);
    }
}
