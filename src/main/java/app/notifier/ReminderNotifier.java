package app.notifier;

import android.content.Context;

import app.backup2.ReminderSchedule;
import app.export2.NotificationHelper;
import app.reminder.ReminderWorker;
import app.settings.AppPreferences;

/**
 * Tells the user what a run of the recurring schedules did: a transaction recorded, or a schedule
 * that could not be recorded (that notification opens the failure view on the dashboard).
 */
public final class ReminderNotifier {
    public final ReminderWorker worker;

    public ReminderNotifier(ReminderWorker worker) {
        this.worker = worker;
    }

    public void notifySent(ReminderSchedule schedule, String title, String text) {
        Context context = (Context) worker.context;
        new AppPreferences(context).setNewRecurringTransactionAdded(true);
        NotificationHelper.showNotification(context, title, text, "recurring_transaction", (int) schedule.id);
    }

    public void notifyFailure(String message, ReminderSchedule schedule) {
        Context context = (Context) worker.context;
        NotificationHelper.showNotification(context, context.getString(com.welrotor.diamondcoming.isavemoney.R.string.app_name), message, "recurring_transaction_fail", schedule == null ? 0 : (int) schedule.id);
    }
}
