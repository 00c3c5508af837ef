/*
 * Drives the dashboard's backup reminder from stored state to the dialog. A helper writes a
 * budget, an expense count and backup timestamps so the reminder is due. Each test then starts the
 * dashboard and idles the main looper before looking the dialog up by its "BackupReminder" tag.
 * One test reads the day count and follows the button. The other checks that a recreated dashboard
 * holds no reminder. The paid flag set in the first test is cleared after every test so it cannot
 * carry into the next.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dashboard's backup reminder: a week after the last backup, once a day; its button opens the tools page. */
@RunWith(RobolectricTestRunner.class)
public class BackupReminderDialogTest {

    @After
    public void unpaid() {
        Purchases.setPurchased(false);
    }

    /** A budget with an expense, the last backup ten days ago and the last reminder two days ago: the dashboard reminds. */
    private void dueReminder(Context context) {
        long now = System.currentTimeMillis();
        Budget budget = new Budget();
        // Budget times are in seconds. The budget starts one day (86400 s) before now and ends 30
        // days after that, so today falls inside it.
        budget.startDate = (int) (now / 1000) - 86400;
        budget.endDate = budget.startDate + 30 * 86400;
        AppPreferences prefs = new AppPreferences(context);
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        prefs.addRecentlyOpened(new MonthlyBudgetDao(context).insertBudget(budget));
        // commit() writes synchronously, so the values are in place before the activity reads
        // them. The last reminder is 2 × 86400000 ms, two days, old. The last backup is ten days
        // old, past the one-week mark.
        prefs.editor.putInt("number_of_expenses", 1).putBoolean("pref_no_remind_backup", false)
                .putLong("pref_last_backup_date_time", tenDaysAgo.getTimeInMillis())
                .putLong("pref_last_backup_reminder", now - 2 * 86400000L).commit();
    }

    @Test
    public void theReminderCountsTheDaysAndOpensTheBackupTools() {
        Context context = ApplicationProvider.getApplicationContext();
        dueReminder(context);
        Purchases.setPurchased(true);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling runs the work posted during startup, so the reminder's fragment transaction has
        // completed before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reminder = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackupReminder");
        // The expected text is the string resource with its [number] placeholder filled by the
        // days since the last backup: 10, from tenDaysAgo.
        assertEquals(context.getString(R.string.backup_reminder).replace("[number]", "10"),
                ((TextView) reminder.requireView().findViewById(R.id.text_backup)).getText().toString());
        reminder.requireView().findViewById(R.id.backup_now).performClick();
        assertEquals(ToolsAndSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReminderClosesWhenTheScreenIsRecreated() {
        dueReminder(ApplicationProvider.getApplicationContext());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity. The second idle lets the new instance
        // finish its posted work, after which no fragment with the reminder tag may remain.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BackupReminder"));
    }
}
