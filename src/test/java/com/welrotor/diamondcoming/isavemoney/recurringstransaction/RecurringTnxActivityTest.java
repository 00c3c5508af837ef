/*
 * Robolectric tests for RecurringTnxActivity. It opens on a list of schedules, and a click on a
 * row replaces the list with the form for that schedule's type (income, expense or transfer).
 * Saving the form writes back to the same schedule row. Fragment switches are posted, so each step
 * idles the main looper before reading `activity.currentFragment`. The last test instead opens
 * MainActivity with the failed-recurring notification extra and follows the activity it starts to
 * the recalls list.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transfer;
import app.accounts.TransferFragment;
import app.form.AccountFormFragment;
import spinner.SpinnerItem;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.dialogs.ReminderDialog;
import app.income.NewIncomeFragment;
import app.reminder.ReminderListFragment;
import app.reminder.ScheduleItemClickListener;
import app.reminder.ScheduledRemindersFragment;
import app.settings.AppPreferences;
import expenseform.NewExpenseFragment;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The recurring transactions screen as the main screen opens it: its schedules and its recalls. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTnxActivityTest {
    /**
     * The application context, shared by the DAOs and preferences in all four tests.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aMonthlyIncomeIsRescheduledWeeklyForThreeTimes() throws Exception {
        // Times here are in milliseconds; budget dates below convert to seconds.
        long now = System.currentTimeMillis();
        Budget month = new Budget();
        month.startDate = (int) (now / 1000) - 86400;
        month.endDate = (int) (now / 1000) + 86400;
        // The new budget spans one day either side of now and is recorded as recently opened.
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 1500.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 0;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.active = 1;
        // One day ahead (86,400,000 ms), unlike the due schedules in the chain tests.
        schedule.nextOccurred = now + 86_400_000L;
        schedule.transactionStr = salary.toJson().toString();
        long id = new ScheduleDao(context).insert(schedule);

        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class).setup().get();
        ScheduledRemindersFragment list = (ScheduledRemindersFragment) activity.currentFragment;
        assertEquals(1, list.adapter.items.size());
        // Clicks row 0 with a throwaway view; the listener's second argument is null.
        new ScheduleItemClickListener(list, null).onItemClick(0, new View(activity));
        ShadowLooper.idleMainLooper();

        NewIncomeFragment form = (NewIncomeFragment) activity.currentFragment;
        assertEquals("Salary", form.titleInput.getText().toString());
        form.recurringSection.performClick();
        ShadowLooper.idleMainLooper();
        // The recurrence dialog is a child fragment of the form, found by the tag "schedule".
        ReminderDialog dialog = (ReminderDialog) form.getChildFragmentManager().findFragmentByTag("schedule");
        dialog.weeklyRadio.performClick();
        dialog.countRadio.performClick();
        // Weekly, ending after a count, with the count set to 3.
        dialog.countInput.setText("3");
        dialog.okButton.performClick();
        // `true` means the form handled the save item.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_save_and_exit)));
        ShadowLooper.idleMainLooper();

        ReminderSchedule saved = new ScheduleDao(context).getAll().get(0);
        // The same id means the existing schedule was updated, not a new one added.
        assertEquals(id, saved.id);
        assertEquals(ReminderSchedule.SCHEDULE_WEEKLY, saved.scheduleType);
        assertEquals(ReminderSchedule.AT_LIMIT_NUMBER, saved.maxOccurrences);
        assertEquals(3, saved.eventCount);
    }

    @Test
    public void anExpenseScheduleIsEditedAsASchedule() {
        long now = System.currentTimeMillis();
        Budget month = new Budget();
        month.startDate = (int) (now / 1000) - 86400;
        month.endDate = (int) (now / 1000) + 86400;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Budget2 rent = new Budget2();
        rent.monthlyBudgetId = budget;
        rent.title = "Rent";
        Expense2 expense = new Expense2();
        // The expense belongs to a "Rent" section of the current budget, through the id from the
        // section insert.
        expense.budgetSessionId = (int) new BudgetSectionDao(context).insert(rent);
        expense.title = "Flat";
        expense.amount = 700.0;
        Expense2 other = new Expense2();
        other.title = "Coffee";
        other.amount = 3.0;
        other.active = 1;
        // A separate active expense, "Coffee" at 3.0, inserted before the schedule.
        long otherId = new ExpenseDao(context).insertExpense(other);
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 1;
        schedule.active = 1;
        schedule.nextOccurred = now + 86_400_000L;
        schedule.transactionStr = expense.toJson().toString();
        long id = new ScheduleDao(context).insert(schedule);
        // With both ids equal, a save that wrote to the expense with the schedule's id would
        // change Coffee; the last check below catches that.
        assertEquals("the schedule and the expense share an id", otherId, id);

        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class).setup().get();
        new ScheduleItemClickListener((ScheduledRemindersFragment) activity.currentFragment, null).onItemClick(0, new View(activity));
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) activity.currentFragment;
        assertEquals("Flat", form.titleField.getText().toString());
        // The new-payee button is hidden on a schedule's form.
        assertEquals("a schedule's form opens no other screen", View.GONE, form.rootView.findViewById(R.id.btn_new_payee).getVisibility());
        form.amountField.setText("750");
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        ShadowLooper.idleMainLooper();

        ReminderSchedule saved = new ScheduleDao(context).getAll().get(0);
        assertEquals(id, saved.id);
        // The edited amount ends up in the schedule's stored JSON.
        assertTrue(saved.transactionStr.contains("750"));
        assertEquals("no expense row added", 1, new ExpenseDao(context).findActive().size());
        // Coffee still has its amount of 3.0.
        assertEquals(3.0, new ExpenseDao(context).findById((int) otherId).amount, 0.001);
    }

    /** A transfer schedule's form: an account made from its "new account" entry comes back to it, chosen. */
    @Test
    public void anAccountMadeFromATransferScheduleIsChosen() {
        ReminderSchedule schedule = new ReminderSchedule();
        // Type 4 with an empty Transfer as its JSON opens the transfer form.
        schedule.transactionType = 4;
        schedule.active = 1;
        schedule.nextOccurred = System.currentTimeMillis() + 86_400_000L;
        schedule.transactionStr = new Transfer().toJson().toString();
        new ScheduleDao(context).insert(schedule);
        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class).setup().get();
        new ScheduleItemClickListener((ScheduledRemindersFragment) activity.currentFragment, null).onItemClick(0, new View(activity));
        ShadowLooper.idleMainLooper();
        ((TransferFragment) activity.currentFragment).fromSpinner.setSelection(1); // "new account"
        ShadowLooper.idleMainLooper();
        // Choosing the "new account" entry replaces the transfer form with the account form.
        AccountFormFragment accountForm = (AccountFormFragment) activity.currentFragment;
        accountForm.nameInput.setText("Wallet");
        accountForm.categorySpinner.setSelection(4);
        ShadowLooper.idleMainLooper();
        accountForm.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        // After saving, the transfer form is back in `currentFragment` with the new account chosen
        // as its source.
        ShadowLooper.idleMainLooper();
        TransferFragment transfer = (TransferFragment) activity.currentFragment;
        assertEquals("Wallet", ((SpinnerItem) transfer.fromSpinner.getSelectedItem()).name);
    }

    /** The failed-recurring notification opens the main screen, which opens the recalls, a row each. */
    @Test
    public void theFailedRecurringNotificationOpensTheRecalls() {
        // Seconds here, not milliseconds as in the other tests.
        long now = System.currentTimeMillis() / 1000;
        Budget month = new Budget();
        month.startDate = (int) now - 86400;
        month.endDate = (int) now + 86400;
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        // The recall's `error_message` is 'failed'; the row below is expected to show this text,
        // not the title "Salary".
        db.execSQL("INSERT INTO schedules_recall (active, transaction_type, transaction_str, error_message, transaction_date)"
                + " VALUES (1, 0, '{\"title\":\"Salary\",\"amount\":1200}', 'failed', ?)", new Object[]{now});
        db.close();

        // The app's launch intent plus the extra the failure notification sets.
        Intent tapped = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("NOTIFICATION", "recurring_transaction_fail");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RecurringTnxActivity.class.getName(), intent.getComponent().getClassName());
        // The intent MainActivity started is reused, so the activity opens on its recalls list
        // instead of the schedules.
        RecurringTnxActivity activity = Robolectric.buildActivity(RecurringTnxActivity.class, intent).setup().get();
        ReminderListFragment recalls = (ReminderListFragment) activity.currentFragment;
        // Gives the list an exact 1080×1000 size and lays it out, so the holder for position 0
        // exists when it is looked up.
        recalls.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recalls.recyclerView.layout(0, 0, 1080, 1000);
        TextView title = recalls.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtMainTitle);
        assertEquals("failed", title.getText().toString());
    }
}
