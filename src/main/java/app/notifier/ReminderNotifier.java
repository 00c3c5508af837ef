package app.notifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.backup2.ReminderSchedule;
import app.db.SaveMoneyDbHelper;
import app.export2.NotificationHelper;
import app.reminder.ReminderWorker;
import app.settings.AppPreferences;
import app.text.TextBuilder;

import java.util.UUID;

/**
 * Tells the user what a run of the recurring schedules did: a transaction recorded, or a schedule
 * that could not be recorded. A failed one is kept in schedules_recall (its transaction, the
 * message and its due time in seconds), where the reminders screen offers to record it again; that
 * notification opens the failure view on the dashboard.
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
        if (schedule != null) {
            long now = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put("active", 1);
            values.put("transaction_type", schedule.transactionType);
            values.put("transaction_str", schedule.transactionStr);
            values.put("error_message", message);
            values.put("transaction_date", schedule.nextOccurred != 0 ? schedule.nextOccurred / 1000 : now);
            values.put("insert_date", now);
            values.put("last_update", now);
            values.put("token", TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID"));
            SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
            db.insert("schedules_recall", null, values);
            db.close();
        }
        NotificationHelper.showNotification(context, context.getString(com.welrotor.diamondcoming.isavemoney.R.string.app_name), message, "recurring_transaction_fail", schedule == null ? 0 : (int) schedule.id);
    }
}
