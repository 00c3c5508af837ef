package app.notifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseProvider;

import app.backup2.ReminderSchedule;
import app.export2.NotificationHelper;
import app.reminder.ReminderWorker;
import app.settings.AppPreferences;

/**
 * Tells the user what a run of the recurring schedules did: a transaction recorded, or a schedule
 * that could not be recorded (that notification opens the failure view on the dashboard; the
 * schedule's transaction is kept in schedules_recall, where the recall list re-applies or drops it).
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
            ContentValues values = new ContentValues();
            values.put("active", 1);
            values.put("transaction_type", schedule.transactionType);
            values.put("transaction_str", schedule.transactionStr);
            values.put("error_message", message);
            values.put("transaction_date", (schedule.nextOccurred != 0 ? schedule.nextOccurred : System.currentTimeMillis()) / 1000);
            values.put("insert_date", System.currentTimeMillis() / 1000);
            values.put("last_update", System.currentTimeMillis() / 1000);
            values.put("token", java.util.UUID.randomUUID().toString());
            SQLiteDatabase db = DatabaseProvider.openDatabase(context);
            db.insert("schedules_recall", null, values);
            if (db.isOpen()) db.close();
        }
        NotificationHelper.showNotification(context, context.getString(com.welrotor.diamondcoming.isavemoney.R.string.app_name), message, "recurring_transaction_fail", schedule == null ? 0 : (int) schedule.id);
    }
}
