/*
 * Runs one scheduler pass. It records the run time, then starts processing for each stored
 * schedule whose next occurrence falls within the look-ahead window, then fires the daily reminder
 * when a day has passed since the last one. Each due schedule is handed to
 * ProcessRecurringTransaction, whose setListener call does the work immediately. The listener here
 * ignores successes and turns failures into a notification and a missing-budget flag through
 * failRunningTask. The same look-ahead time is used for both the schedule test and the reminder
 * test.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.utils.NotifyUser;

import app.backup2.ReminderSchedule;
import app.db.ScheduleDao;
import app.settings.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Runs due recurring transactions and the daily reminder
 *
 */

public class JobProcess {

    public AppPreferences settings;
    public Context context;

    public JobProcess(Context context) {
        this.context = context;
        settings = new AppPreferences(this.context);
    }

    public void execute() {

        // The run timestamp is written before any task runs, so it is recorded even if processing
        // later throws.
        settings.editor.putLong("pref_last_scheduler_run", Calendar.getInstance().getTimeInMillis());
        settings.editor.commit();
        settings.backupManager.dataChanged();

        //Load Tasks due within the next 15 minutes
        long current = Calendar.getInstance().getTimeInMillis() + 900000L;
        ScheduleDao scheduleRepository = new ScheduleDao(context);
        ArrayList<ReminderSchedule> schedules = scheduleRepository.getAll();
        if (schedules.size() > 0) {
            for (int i = 0; i < schedules.size(); i++) {
                ReminderSchedule task = schedules.get(i);
                // Null entries returned by the DAO are skipped.
                if (task == null) {
                    continue;
                }
                //Skip limited repeats that have no occurrences left
                int repeatType = task.maxOccurrences;
                if (repeatType == 2 && task.eventCount <= 0) {
                    continue;
                }
                //Get Dates
                long nextOccurredDate = task.nextOccurred;
                // A zero next date is treated as unset, and the schedule is skipped.
                if (nextOccurredDate == 0) {
                    continue;
                }
                // A task is due when its next occurrence is at or before now plus the window. A
                // task set 10 minutes ahead runs in this pass; one set 20 minutes ahead waits for
                // a later pass.
                if (nextOccurredDate <= current) {
                    // All processing happens inside setListener, so the object is not kept. The
                    // listener must be passed there because it is used during that call.
                    new ProcessRecurringTransaction(task, context)
                            .setListener(

                                    new OnProcess() {
                                        // Successful runs raise no notification from this pass.
                                        @Override
                                        public void OnNotify(ReminderSchedule schedule, String title, String message) {

                                        }

                                        // Each failure is reported to the user through
                                        // failRunningTask.
                                        @Override
                                        public void OnNotifyFailed(String title, ReminderSchedule schedule) {
                                            failRunningTask(title, schedule);

                                        }

                                    }
                            );

                }

            }
        }

        //-------Daily Reminders--------
        Log.v("DLJobService", settings.getLastReminderDateTime() + DateUtils.DAY_IN_MILLIS + " <= " + current);


        // Fires when at least a day has passed since the last reminder. Because it is measured
        // against the look-ahead time, it can fire up to 15 minutes early.
        if (settings.getLastReminderDateTime() + DateUtils.DAY_IN_MILLIS <= current) {
            Log.v("DLJobService", " <= " + current);
            // The time is stored before userFriendlyReminder runs, so a cancelled or turned-off
            // reminder still starts a new day-long wait.
            settings.setLastReminderDateTime(Calendar.getInstance().getTimeInMillis());
            userFriendlyReminder();
        }
    }

    /**
     * Builds the notification body from three parts: the failure title, a line naming income or
     * expense for types 0 and 1 (other types get no such line), and the occurrence date in the
     * user's date and time formats. The date is in seconds, taken from nextOccurred when it is set
     * and from the current time otherwise; nextOccurred 1700000000000 gives 1700000000.
     */
    public void failRunningTask(String title, ReminderSchedule task) {

        int taskCode = task.transactionType;
        switch (taskCode) {
            case 0:
                title = title + "\n" + context.getString(R.string.cant_save_income);
                break;
            case 1:
                title = title + "\n" + context.getString(R.string.cant_save_expense);
                break;
        }
        long date = Calendar.getInstance().getTimeInMillis() / 1000;
        if (task.nextOccurred != 0) {
            date = (task.nextOccurred / 1000);
        }
        String dateFormat = settings.getDateFormat();
        String timeFormat = settings.getTimeFormat();
        String formalTimeFormat = dateFormat + " " + timeFormat;
        title = title + "\n" + AppUtils.formatDate(date, formalTimeFormat);

        NotifyUser notifyUser = new NotifyUser(context);
        notifyUser.fireNotification(
                -1,
                context.getString(R.string.fail_processing_transaction),
                title,
                "recurring_transaction_fail");

        //Set PRef: missing_budget true
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager backupManager = new BackupManager(context);
        // The flag is set on every failure report, including failures such as a failed transfer or
        // a missing record, not only budget problems.
        editor.putBoolean("pref_remind_missing_budget", true);
        editor.commit();
        backupManager.dataChanged();

    }

    /**
     * A pending cancel flag suppresses exactly one reminder and is cleared here. Otherwise a
     * notification is fired unless the daily-reminder preference is off; that preference defaults
     * to on.
     */
    public void userFriendlyReminder() {
        //We need to send user daily reminder to record their transactions
        SharedPreferences preferences = settings.preferences;
        if (preferences.getBoolean("pref_cancel_next_reminder", false)) {
            settings.editor.putBoolean("pref_cancel_next_reminder", false).commit();
            return;
        }

        Log.v("ReminderService", "Reminder on:" + preferences.getBoolean("pref_turn_on_daily_reminder", true));
        if (preferences.getBoolean("pref_turn_on_daily_reminder", true)) {
            NotifyUser notifyUser = new NotifyUser(context);
            notifyUser.fireNotification(
                    2,
                    context.getString(R.string.daily_reminder_title),
                    context.getString(R.string.daily_reminder_body),
                    "recurring_transaction");
        }

    }
}
