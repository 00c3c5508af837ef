/*
 * Wraps the schedules_recall table. Each method opens its own database, runs one delete or one
 * query, and closes the database before returning. delete also reports the change for backup.
 * getReminders maps each row's nine columns into a RequestData.
 */
package app.reminder.data;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.backup2.RequestData;
import app.database.DatabaseProvider;

import java.util.ArrayList;

/**
 * Reads the recalls (schedules_recall): the recurring transactions that a run could not record.
 */
public final class ReminderRepository {
    public final Context context;
    /**
     * Held as Object and cast back to BackupManager in delete.
     */
    public final Object backupManager;

    public ReminderRepository(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /** Removes the recall's row. */
    public void delete(RequestData recall) {
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // Deletes by recall.id. When no row matches, nothing is removed, but the backup service is
        // still notified.
        db.delete("schedules_recall", "_id = ?", new String[]{String.valueOf(recall.id)});
        if (db.isOpen()) db.close();
        ((BackupManager) backupManager).dataChanged();
    }

    /** Every recall, the most recently due first. */
    public ArrayList<RequestData> getReminders() {
        ArrayList<RequestData> reminders = new ArrayList<>();
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // The projection's order fixes the column indices 0 to 8 read below, so changing it means
        // changing those reads too.
        Cursor c = db.query("schedules_recall", new String[]{"_id", "active", "transaction_type", "transaction_str", "error_message", "transaction_date", "insert_date", "last_update", "token"}, null, null, null, null, "transaction_date DESC");
        while (c.moveToNext()) {
            RequestData r = new RequestData();
            r.id = c.getInt(0);
            r.active = c.getInt(1);
            r.transactionType = c.getInt(2);
            r.transactionStr = c.getString(3);
            r.errorMessage = c.getString(4);
            // The three dates are read with getInt into int fields.
            r.transactionDate = c.getInt(5);
            r.insertDate = c.getInt(6);
            r.lastUpdate = c.getInt(7);
            r.token = c.getString(8);
            reminders.add(r);
        }
        // An empty table returns an empty list. The cursor is closed before the database.
        c.close();
        if (db.isOpen()) db.close();
        return reminders;
    }
}
