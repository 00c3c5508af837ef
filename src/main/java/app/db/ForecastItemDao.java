/*
 * Reads and writes rows of the Forecast_item table as RecurringItem objects. Each data method
 * builds its own SaveMoneyDbHelper, runs one query, insert, update or delete, and closes the
 * database. The four write methods then call backupManager.dataChanged() so Android's backup
 * service schedules a backup. Rows without a token get a random UUID-based one, either in
 * insertItem or when getActiveItems reads them, which writes it back through updateToken.
 * mapForecastItem is the shared row-to-object mapping. Field and column names differ: order holds
 * forecast_id, status holds is_repeating, and nextOccurred is stored in last_occurred.
 */
package app.db;

import app.backup2.RecurringItem;
import app.text.TextBuilder;
import app.values.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Data access helper for the {@code Forecast_item} table.
 */
public final class ForecastItemDao {

    /**
     * Used to build a new SaveMoneyDbHelper in every data method, so this object holds the context
     * for its whole life.
     */
    public final Context context;
    /**
     * Notified after each insert, update, token write and delete, whether or not the statement
     * changed a row.
     */
    public final BackupManager backupManager;

    /**
     * Projection for every query here; mapForecastItem skips names missing from the cursor, so
     * removing one leaves that field at its RecurringItem default.
     */
    public final String[] columns = {
        "_id",
        "forecast_id",
        "is_repeating",
        "due_date",
        "transaction_type",
        "type",
        "step",
        "weekly_day",
        "monthly_option",
        "type_max_occur",
        "number_event",
        "date_limit_occur",
        "last_occurred",
        "active",
        "insert_date",
        "last_update",
        "transaction_str",
        "token"
    };

    public ForecastItemDao(Context appContext) {
        this.context = appContext;
        this.backupManager = new BackupManager(appContext);
    }

    /**
     * Returns all active forecast items for a given forecast, each with a UUID
     * token assigned if the stored token was absent.
     *
     * @param forecastID primary key of the parent {@code forecast} row
     * @return list of active forecast items ordered by primary key ascending
     */
    public final ArrayList<RecurringItem> getActiveItems(int forecastID) {
        // A new helper per call; the database is closed again before returning.
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        ArrayList<RecurringItem> listOfForecasters = new ArrayList<RecurringItem>();
        RecurringItem temp;

        // active is matched against the string "1"; for forecastID 7 the arguments become {"1",
        // "7"}.
        String selection = "active = ? AND forecast_id = ?";
        String[] selectionArgs = { "1", Integer.toString(forecastID) };
        Cursor cursor = sqlitedb.query(
            "Forecast_item",
            columns,
            selection,
            selectionArgs,
            null,
            null,
            "_id ASC");

        // If moveToFirst returns false the cursor is empty, the following moveToNext also returns
        // false, and an empty list is returned.
        if (cursor.moveToFirst()) {
            temp = mapForecastItem(cursor);
            // A null or empty token is generated and saved at once, so the returned item and the
            // stored row agree and later reads see the same token.
            if (temp.token == null || temp.token.equals("")) {
                temp.token = generateToken();
                updateToken(temp);
            }
            listOfForecasters.add(temp);
        }

        while (cursor.moveToNext()) {
            temp = mapForecastItem(cursor);
            if (temp.token == null || temp.token.equals("")) {
                temp.token = generateToken();
                updateToken(temp);
            }
            listOfForecasters.add(temp);
        }

        // The cursor is closed before its database.
        cursor.close();
        if (sqlitedb.isOpen()) sqlitedb.close();
        return listOfForecasters;
    }

    /** The forecast item with the given ID, or null when there is none. */
    public final RecurringItem getForecastItemById(long itemID) {
        // No active filter here, so inactive items are returned as well.
        SQLiteDatabase sqlitedb = new SaveMoneyDbHelper(context).getReadableDatabase();
        Cursor cursor = sqlitedb.query("Forecast_item", columns, "_id = ?", new String[] { String.valueOf(itemID) }, null, null, null);
        // Null when no row has this _id; otherwise only the first row is mapped.
        RecurringItem item = cursor.moveToFirst() ? mapForecastItem(cursor) : null;
        cursor.close();
        if (sqlitedb.isOpen()) sqlitedb.close();
        return item;
    }

    /**
     * Persists a new forecast item row.
     *
     * @param t RecurringItem to insert (insert date and token are filled in when missing)
     * @return the newly generated primary key of the inserted row, or -1 on failure
     */
    public final long insertItem(RecurringItem t) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getWritableDatabase();
        // Stays -1 if insert fails, since SQLiteDatabase.insert also reports errors as -1.
        long attempt = -1;
        // insert_date is kept in seconds: a positive t.insertDate is used as is; zero or negative
        // becomes now, e.g. 1700000000123 ms divided by 1000 gives 1700000000.
        long insertDate = t.insertDate > 0 ? t.insertDate : System.currentTimeMillis() / 1000L;

        // The token is set on t itself, so the caller sees the value that was stored.
        if (t.token == null || t.token.equals("")) t.token = generateToken();

        ContentValues values = new ContentValues();
        // order carries the parent forecast's primary key.
        values.put("forecast_id", t.order);
        values.put("is_repeating", t.status);
        values.put("due_date", t.dueDate);
        values.put("transaction_type", t.transactionType);
        values.put("type", t.scheduleType);
        values.put("step", t.step);
        values.put("weekly_day", t.weeklyDay);
        values.put("monthly_option", t.monthlyOption);
        values.put("type_max_occur", t.maxOccurrences);
        values.put("number_event", t.eventCount);
        values.put("date_limit_occur", t.dateLimit);
        // nextOccurred goes into last_occurred; reading the row back fills both nextOccurred and
        // lastOccurred from this column.
        values.put("last_occurred", t.nextOccurred);
        // Whatever this helper returns for the active flag and insertDate is what lands in
        // insert_date; no last_update is written on insert.
        values.put("insert_date", ContentValuesUtil.putInt(t.active, values, "active", insertDate));
        values.put("transaction_str", t.transactionStr);
        values.put("token", t.token);
        // No _id is put, so SQLite assigns the new primary key that is returned.
        attempt = sqlitedb.insert("Forecast_item", null, values);

        if (sqlitedb.isOpen()) sqlitedb.close();
        // Called even when attempt is -1.
        backupManager.dataChanged();
        return attempt;
    }

    /**
     * Updates an existing forecast item row.
     *
     * @param itemToUpdate RecurringItem carrying the primary key and new field values
     */
    public final void updateItem(RecurringItem itemToUpdate) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        // Seconds, the same unit insertItem uses for insert_date.
        long last_update = System.currentTimeMillis() / 1000L;

        ContentValues values = new ContentValues();
        values.put("forecast_id", itemToUpdate.order);
        values.put("is_repeating", itemToUpdate.status);
        values.put("due_date", itemToUpdate.dueDate);
        values.put("transaction_type", itemToUpdate.transactionType);
        values.put("type", itemToUpdate.scheduleType);
        values.put("step", itemToUpdate.step);
        values.put("weekly_day", itemToUpdate.weeklyDay);
        values.put("monthly_option", itemToUpdate.monthlyOption);
        values.put("type_max_occur", itemToUpdate.maxOccurrences);
        values.put("number_event", itemToUpdate.eventCount);
        values.put("date_limit_occur", itemToUpdate.dateLimit);
        values.put("last_occurred", itemToUpdate.nextOccurred);
        // Every column is overwritten from the item, including insert_date and token, so an item
        // built from scratch would store its default insertDate and token; load it through
        // getForecastItemById first to keep them.
        values.put("active", itemToUpdate.active);
        values.put("insert_date", itemToUpdate.insertDate);
        values.put("last_update", last_update);
        values.put("transaction_str", itemToUpdate.transactionStr);
        values.put("token", itemToUpdate.token);

        String whereClause = "_id = ?";
        // Matches by id; when no row has that id nothing changes.
        String[] whereArgs = { String.valueOf(itemToUpdate.id) };

        sqlitedb.update("Forecast_item", values, whereClause, whereArgs);

        if (sqlitedb.isOpen()) sqlitedb.close();
        backupManager.dataChanged();
    }

    /**
     * Persists the token of the given forecast item.
     *
     * @param t forecast item whose primary key and token are already set
     */
    public final void updateToken(RecurringItem t) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        long last_update = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        // Only the token column is written; other columns and last_update are untouched.
        values.put("token", t.token);

        String whereClause = "_id = ?";
        String[] whereArgs = { String.valueOf(t.id) };

        sqlitedb.update("Forecast_item", values, whereClause, whereArgs);
        if (sqlitedb.isOpen()) sqlitedb.close();
        backupManager.dataChanged();
    }

    /**
     * Deletes the forecast item row with the given ID.
     *
     * @param itemID primary key of the row to delete
     */
    public final void deleteItem(int itemID) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();

        String whereClause = "_id = ?";
        String[] whereArgs = { String.valueOf(itemID) };

        // The row is removed outright rather than set inactive, so getForecastItemById returns
        // null for it afterwards.
        sqlitedb.delete("Forecast_item", whereClause, whereArgs);
        if (sqlitedb.isOpen()) sqlitedb.close();
        backupManager.dataChanged();
    }

    /**
     * Maps a single cursor row to a {@link RecurringItem} instance.
     *
     * <p>Columns absent from the cursor result set are silently skipped.</p>
     *
     * @param cursor cursor positioned on a valid row
     * @return populated {@link RecurringItem} instance
     */
    public static RecurringItem mapForecastItem(Cursor cursor) {
        RecurringItem t2 = new RecurringItem();

        // Each field is read only when its column is in the cursor; getColumnIndex returns -1
        // otherwise and the field keeps its default.
        if (cursor.getColumnIndex("_id") != -1)
            t2.id = cursor.getInt(cursor.getColumnIndex("_id"));
        if (cursor.getColumnIndex("is_repeating") != -1)
            t2.status = cursor.getInt(cursor.getColumnIndex("is_repeating"));
        if (cursor.getColumnIndex("due_date") != -1)
            t2.dueDate = cursor.getLong(cursor.getColumnIndex("due_date"));
        // forecast_id maps to order, the reverse of insertItem and updateItem.
        if (cursor.getColumnIndex("forecast_id") != -1)
            t2.order = cursor.getInt(cursor.getColumnIndex("forecast_id"));
        if (cursor.getColumnIndex("transaction_type") != -1)
            t2.transactionType = cursor.getInt(cursor.getColumnIndex("transaction_type"));
        if (cursor.getColumnIndex("type") != -1)
            t2.scheduleType = cursor.getInt(cursor.getColumnIndex("type"));
        if (cursor.getColumnIndex("step") != -1)
            t2.step = cursor.getInt(cursor.getColumnIndex("step"));
        if (cursor.getColumnIndex("weekly_day") != -1)
            t2.weeklyDay = cursor.getInt(cursor.getColumnIndex("weekly_day"));
        if (cursor.getColumnIndex("monthly_option") != -1)
            t2.monthlyOption = cursor.getInt(cursor.getColumnIndex("monthly_option"));
        if (cursor.getColumnIndex("type_max_occur") != -1)
            t2.maxOccurrences = cursor.getInt(cursor.getColumnIndex("type_max_occur"));
        if (cursor.getColumnIndex("number_event") != -1)
            t2.eventCount = cursor.getInt(cursor.getColumnIndex("number_event"));
        if (cursor.getColumnIndex("date_limit_occur") != -1)
            t2.dateLimit = cursor.getLong(cursor.getColumnIndex("date_limit_occur"));
        if (cursor.getColumnIndex("active") != -1)
            t2.active = cursor.getInt(cursor.getColumnIndex("active"));
        if (cursor.getColumnIndex("insert_date") != -1)
            t2.insertDate = cursor.getLong(cursor.getColumnIndex("insert_date"));
        // last_occurred is read into both nextOccurred and lastOccurred, so the two fields match
        // after mapping.
        if (cursor.getColumnIndex("last_occurred") != -1)
            t2.nextOccurred = cursor.getLong(cursor.getColumnIndex("last_occurred"));
        if (cursor.getColumnIndex("last_occurred") != -1)
            t2.lastOccurred = cursor.getLong(cursor.getColumnIndex("last_occurred"));
        if (cursor.getColumnIndex("transaction_str") != -1)
            t2.transactionStr = cursor.getString(cursor.getColumnIndex("transaction_str"));
        // A null stored token stays null here; getActiveItems replaces it, getForecastItemById
        // does not.
        if (cursor.getColumnIndex("token") != -1)
            t2.token = cursor.getString(cursor.getColumnIndex("token"));

        return t2;
    }

    /**
     * Generates a UUID based token for a forecast item that has no token assigned.
     *
     * @return the generated token
     */
    public static String generateToken() {
        // A new random UUID per call, so two calls never share a token by design; the text form
        // comes from TextBuilder.uuidString with a "UUID: " prefixed buffer.
        UUID id = UUID.randomUUID();
        return TextBuilder.uuidString(id, new StringBuilder("UUID: "), "UUID");
    }
}
