/*
 * Reads and writes the schedules table, turning rows into ReminderSchedule objects and back. The
 * date limit and the last and next occurrence times are held in milliseconds in memory and stored
 * as seconds. insert_date and last_update, however, are copied as raw seconds. upsert matches a
 * row by token and then calls update or insert. Every database method opens its own
 * SaveMoneyDbHelper and closes the database before returning, and delete, insert and update call
 * BackupManager.dataChanged afterwards.
 */
package app.db;

import app.backup2.ReminderSchedule;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.values.ContentValuesUtil;
import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * SQLite DAO for "schedules". Its SectionDao role (the help center's Room DAO) moved to
 * daoimpl.HelpDao_Impl.
 */
public final class ScheduleDao {

    /**
     * Typed Object and cast where used. Only the Context constructor fills these fields, so on an
     * instance from the no-argument constructor they are null.
     */
    public Object columns;
    public Object context;
    public Object backupManager;

    public ScheduleDao(Context context) {

        // Projection passed to the queries. fromCursor requires each of these columns except
        // next_occurred, which it reads only when present.
        columns = new String[]{
                "_id",
                "transaction_id",
                "transaction_type",
                "type",
                "step",
                "weekly_day",
                "monthly_option",
                "type_max_occur",
                "number_event",
                "date_limit_occur",
                "last_occurred",
                "next_occurred",
                "active",
                "insert_date",
                "last_update",
                "transaction_str",
                "token"
        };

        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException for a
     * missing column, so queries must use the full projection. Only next_occurred is optional and
     * stays at its default when absent.
     */
    public static ReminderSchedule fromCursor(Cursor cursor) {

        ReminderSchedule schedule = new ReminderSchedule();
        schedule.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        schedule.transactionId = cursor.getLong(cursor.getColumnIndexOrThrow("transaction_id"));
        schedule.transactionType = cursor.getInt(cursor.getColumnIndexOrThrow("transaction_type"));
        schedule.scheduleType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        schedule.step = cursor.getInt(cursor.getColumnIndexOrThrow("step"));
        schedule.weeklyDay = cursor.getInt(cursor.getColumnIndexOrThrow("weekly_day"));
        schedule.monthlyOption = cursor.getInt(cursor.getColumnIndexOrThrow("monthly_option"));
        schedule.maxOccurrences = cursor.getInt(cursor.getColumnIndexOrThrow("type_max_occur"));
        schedule.eventCount = cursor.getInt(cursor.getColumnIndexOrThrow("number_event"));
        // Seconds become milliseconds in long arithmetic, e.g. 1700000000 becomes 1700000000000.
        schedule.dateLimit = cursor.getLong(cursor.getColumnIndexOrThrow("date_limit_occur")) * 1000;
        schedule.lastOccurred = cursor.getLong(cursor.getColumnIndexOrThrow("last_occurred")) * 1000;
        if (cursor.getColumnIndex("next_occurred") != -1)
            schedule.nextOccurred = cursor.getLong(cursor.getColumnIndexOrThrow("next_occurred")) * 1000;

        schedule.active = cursor.getInt(cursor.getColumnIndexOrThrow("active"));
        // insert_date and last_update are not multiplied by 1000, so these two fields hold
        // seconds; that is the unit upsert compares and insert writes back.
        schedule.insertDate = cursor.getLong(cursor.getColumnIndexOrThrow("insert_date"));
        schedule.lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
        schedule.transactionStr = cursor.getString(cursor.getColumnIndexOrThrow("transaction_str"));
        schedule.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));

        return schedule;
    }

    /**
     * Removes the row whose _id equals schedule.id. When no row matches, nothing is deleted, and
     * the backup service is still notified.
     */
    public void delete(ReminderSchedule schedule) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(schedule.id)};

        db.delete("schedules",
                selection,
                selectionArgs
        );

        if (db.isOpen()) db.close();
        ((BackupManager) backupManager).dataChanged();
    }

    /** The schedule of that id, or null. */
    public ReminderSchedule findById(long id) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Cursor cursor = db.query("schedules", (String[]) columns, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        ReminderSchedule schedule = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        if (db.isOpen()) db.close();
        return schedule;
    }

    public ArrayList<ReminderSchedule> getAll() {

        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ReminderSchedule> schedules = new ArrayList<>();

        // All schedules, active or not, with the newest insert_date first.
        Cursor dbSchedule = db.query(
                "schedules",
                (String[]) columns,
                null,
                null,
                null,
                null,
                "insert_date DESC"
        );

        // moveToFirst adds the first row and the loop continues from the second, so each row is
        // added once. With three rows, moveToFirst adds row 0 and the loop adds rows 1 and 2; an
        // empty table gives an empty list.
        if (dbSchedule.moveToFirst())
            schedules.add(fromCursor(dbSchedule));

        while (dbSchedule.moveToNext()) schedules.add(fromCursor(dbSchedule));

        dbSchedule.close();

        if (db.isOpen()) db.close();
        return schedules;
    }

    /**
     * A null token is stored on the object as the empty string first. The query then binds a
     * non-null argument, and insert later replaces the empty token with a UUID.
     */
    public void upsert(ReminderSchedule schedule) {
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        schedule.token = schedule.token != null ? schedule.token : "";
        String selection = "token = ? ";
        String[] selectionArgs = {schedule.token};

        Cursor cursor = db.query(
                "schedules",
                (String[]) columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            ReminderSchedule cloudSchedule = fromCursor(cursor);

            // The choice uses insertDate, in seconds, not lastUpdate. The stored row wins only
            // when it was inserted later: stored 200 against incoming 100 writes the stored copy
            // back. On a tie, the incoming values are written under the stored id.
            if (cloudSchedule.insertDate > schedule.insertDate) {
                schedule = cloudSchedule;
            } else {
                schedule.id = cloudSchedule.id;
            }

            // update matches by _id and does not write token or insert_date, so those columns keep
            // their stored values.
            update(schedule);
        } else {
            insert(schedule);
        }

        // The lookup cursor stays open during the write and is closed afterwards, together with
        // the readable connection.
        cursor.close();
        if (db.isOpen()) db.close();
    }

    public long insert(ReminderSchedule schedule) {

        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A positive insertDate from the caller is kept; otherwise the current time in seconds is
        // used.
        long insert_date = schedule.insertDate > 0 ? schedule.insertDate : System.currentTimeMillis() / 1000;

        // Generate a token when missing
        if (schedule.token == null || schedule.token.equals("")) {
            UUID uuid = UUID.randomUUID();
            // The new token is logged, then stored on the object, where the caller also sees it.
            AppLogger.instance.log("UUID: %s", uuid.toString());
            schedule.token = uuid.toString();
        }

        // Create the values to be entered
        ContentValues values = new ContentValues();
        values.put("transaction_id", schedule.transactionId);
        values.put("transaction_type", schedule.transactionType);
        values.put("type", schedule.scheduleType);
        values.put("step", schedule.step);
        values.put("weekly_day", schedule.weeklyDay);
        values.put("monthly_option", schedule.monthlyOption);
        values.put("type_max_occur", schedule.maxOccurrences);
        values.put("number_event", schedule.eventCount);
        // Milliseconds are cut to whole seconds: 1700000000999 becomes 1700000000.
        values.put("date_limit_occur", schedule.dateLimit / 1000);
        values.put("last_occurred", schedule.lastOccurred / 1000);
        values.put("next_occurred", schedule.nextOccurred / 1000);
        // insert_date receives the value ContentValuesUtil.putInt returns when given active, the
        // values, the active key and insert_date. In this method, active is written only through
        // this call.
        values.put("insert_date", ContentValuesUtil.putInt(schedule.active, values, "active", insert_date));
        values.put("transaction_str", schedule.transactionStr);
        values.put("token", schedule.token);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("schedules", null, values);
        if (db.isOpen()) db.close();

        ((BackupManager) backupManager).dataChanged();

        return newRowId;

    }

    public void update(ReminderSchedule schedule) {
        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The write time in seconds is stored as last_update. Token and insert_date are left out
        // of the values, so update never changes them.
        long last_updated = System.currentTimeMillis() / 1000;

        // Create the values to be entered
        ContentValues values = new ContentValues();
        values.put("transaction_id", schedule.transactionId);
        values.put("transaction_type", schedule.transactionType);
        values.put("type", schedule.scheduleType);
        values.put("step", schedule.step);
        values.put("weekly_day", schedule.weeklyDay);
        values.put("monthly_option", schedule.monthlyOption);
        values.put("type_max_occur", schedule.maxOccurrences);
        values.put("number_event", schedule.eventCount);
        values.put("date_limit_occur", schedule.dateLimit / 1000);
        values.put("last_occurred", schedule.lastOccurred / 1000);
        values.put("next_occurred", schedule.nextOccurred / 1000);
        values.put("active", schedule.active);
        values.put("transaction_str", schedule.transactionStr);
        values.put("last_update", last_updated);

        // Which row to update, based on the target id
        String selection = "_id = ?";
        // The row is chosen by _id, so schedule.id must name an existing row; otherwise rCount is
        // 0 and nothing changes.
        String[] selectionArgs = {String.valueOf(schedule.id)};

        int rCount = db.update(
                "schedules",
                values,
                selection,
                selectionArgs
        );

        // The number of changed rows is logged, not returned.
        AppLogger.instance.log("Count update: %s", rCount);

        if (db.isOpen()) db.close();
        ((BackupManager) backupManager).dataChanged();
    }

    /**
     * The active schedules added within the last day (the dashboard's badge of new recurring
     * transactions).
     */
    public int getPendingCount() {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        java.util.Calendar since = java.util.Calendar.getInstance();
        // Calendar goes back one calendar day at the same wall-clock time, which across a
        // daylight-saving change is not exactly 86400 seconds.
        since.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // The threshold is turned into seconds to match insert_date, and active must equal 1. An
        // active schedule inserted 3600 seconds ago is counted; one inserted 100000 seconds ago is
        // not.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM schedules WHERE insert_date >= ? AND active = ? ",
                new String[]{String.valueOf(since.getTimeInMillis() / 1000), "1"});
        // COUNT(*) yields one row; the 0 fallback covers a cursor that cannot move onto it.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        if (db.isOpen()) db.close();
        return count;
    }

    /**
     * Leaves every field null; the database methods need the Context constructor.
     */
    public ScheduleDao() {}
}
