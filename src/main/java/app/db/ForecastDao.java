package app.db;

import app.backup2.Forecast;
import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Data access helper for the {@code forecast} table.
 */
public final class ForecastDao {

    public final Context context;
    public final BackupManager backupManager;

    public final String[] columns = {
        "_id",
        "start_date",
        "ref_date",
        "range",
        "multiplier",
        "start_balance",
        "number_move",
        "active",
        "insert_date",
        "last_update",
        "token"
    };

    public ForecastDao(Context appContext) {
        this.context = appContext;
        // BackupManager is built once per DAO so every write path can call dataChanged() to ask
        // the platform to schedule a backup pass.
        this.backupManager = new BackupManager(appContext);
    }

    /**
     * Returns all active forecasts, each with a UUID token assigned if the
     * stored token was absent.
     *
     * @return list of active forecasts ordered by primary key ascending
     */
    public final ArrayList<Forecast> getActiveForecasts() {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        ArrayList<Forecast> listOfForecasters = new ArrayList<Forecast>();
        Forecast temp;

        String selection = "active = ? ";
        String[] selectionArgs = { "1" };

        // Only rows with active = 1 are returned; ordering by _id keeps the list stable across
        // calls.
        Cursor cursor = sqlitedb.query(
            "forecast",
            columns,
            selection,
            selectionArgs,
            null,
            null,
            "_id ASC");

        // The first row is handled before the loop because moveToNext() starts from the current
        // position; an empty result skips both blocks and yields an empty list.
        if (cursor.moveToFirst()) {
            temp = mapForecast(cursor);
            // A null or empty token is replaced and written back at once, so later reads return
            // the same token for this row.
            if (temp.name == null || temp.name.equals("")) {
                temp.name = generateToken();
                // updateToken opens its own database handle while this cursor is still open on
                // another one.
                updateToken(temp);
            }
            listOfForecasters.add(temp);
        }

        while (cursor.moveToNext()) {
            temp = mapForecast(cursor);
            if (temp.name == null || temp.name.equals("")) {
                temp.name = generateToken();
                updateToken(temp);
            }
            listOfForecasters.add(temp);
        }

        cursor.close();
        // The database is closed only after the cursor, because the cursor reads through it.
        if (sqlitedb.isOpen()) sqlitedb.close();

        return listOfForecasters;
    }

    /**
     * Persists the token of the given forecast.
     *
     * @param t forecast whose ID and token are already set
     */
    public final void updateToken(Forecast t) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        // last_update is computed here but never written, so this update leaves that column
        // unchanged.
        long last_update = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("token", t.name);

        String whereClause = "_id = ?";
        String[] whereArgs = { String.valueOf(t.scheduleId) };

        sqlitedb.update("forecast", values, whereClause, whereArgs);
        if (sqlitedb.isOpen()) sqlitedb.close();
        // Called even when no row matched the id, since the update count is not checked.
        backupManager.dataChanged();
    }

    /**
     * Maps a cursor row to a {@link Forecast} instance using the known column
     * schema. Columns absent from the cursor are silently skipped.
     *
     * @param cursor cursor positioned on a valid row
     * @return populated {@link Forecast} instance
     */
    public static Forecast mapForecast(Cursor cursor) {
        Forecast t2 = new Forecast();

        // Each column is looked up by name and skipped when the projection lacks it, so callers
        // may query a subset of columns.
        if (cursor.getColumnIndex("_id") != -1)
            t2.scheduleId = cursor.getInt(cursor.getColumnIndex("_id"));
        if (cursor.getColumnIndex("start_date") != -1)
            t2.startDate = cursor.getLong(cursor.getColumnIndex("start_date"));
        if (cursor.getColumnIndex("ref_date") != -1)
            t2.endDate = cursor.getLong(cursor.getColumnIndex("ref_date"));
        if (cursor.getColumnIndex("range") != -1)
            t2.frequency = cursor.getInt(cursor.getColumnIndex("range"));
        if (cursor.getColumnIndex("multiplier") != -1)
            t2.count = cursor.getInt(cursor.getColumnIndex("multiplier"));
        if (cursor.getColumnIndex("start_balance") != -1)
            t2.amount = cursor.getDouble(cursor.getColumnIndex("start_balance"));
        if (cursor.getColumnIndex("number_move") != -1)
            t2.repeatMode = cursor.getInt(cursor.getColumnIndex("number_move"));
        if (cursor.getColumnIndex("token") != -1)
            t2.name = cursor.getString(cursor.getColumnIndex("token"));
        // The last_update value is read and discarded; Forecast carries no field for it here.
        if (cursor.getColumnIndex("last_update") != -1)
            cursor.getLong(cursor.getColumnIndex("last_update"));
        if (cursor.getColumnIndex("insert_date") != -1)
            t2.lastRun = cursor.getLong(cursor.getColumnIndex("insert_date"));
        if (cursor.getColumnIndex("active") != -1)
            t2.active = cursor.getInt(cursor.getColumnIndex("active"));

        return t2;
    }

    /**
     * Generates a UUID based token for a forecast that was stored without one.
     *
     * @return the generated token
     */
    public static String generateToken() {
        UUID id = UUID.randomUUID();
        // The token text starts with the "UUID: " prefix already in the builder, followed by
        // whatever appendUuid adds for the random id.
        return TextBuilder.uuidString(id, new StringBuilder("UUID: "), "UUID");
    }
}
