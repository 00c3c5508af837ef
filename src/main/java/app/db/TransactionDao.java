/*
 * Reads and writes rows of the reconciliation_transaction table as ReconciliationEntry objects,
 * with dates in seconds in the table and milliseconds in memory. listByReconciliation returns the
 * active rows of one reconciliation. upsert matches a row by token and keeps whichever copy has
 * the newer lastUpdated. It then either rewrites that row on its own writable connection or hands
 * the object to insert. Both write paths generate a UUID-based token when none is set, and both
 * notify BackupManager after closing the database.
 */
package app.db;

import app.backup2.ReconciliationEntry;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.values.ContentValuesUtil;
import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.UUID;

public final class TransactionDao {
    public final Context context;
    /**
     * Projection used by every query on reconciliation_transaction; fromCursor reads whichever of
     * these columns are present.
     */
    public final String[] columns = {
            "_id",
            "reconciliation_id",
            "description",
            "amount",
            "transaction_date",
            "type",
            "ticked",
            "custom_string",
            "custom_int",
            "active",
            "insert_date",
            "last_update",
            "token"
    };
    /**
     * One BackupManager per instance, used by both write paths to report changes.
     */
    public final BackupManager backupManager;

    public TransactionDao(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Sets only fields whose columns are in the cursor.
     */
    public static ReconciliationEntry fromCursor(Cursor cursor) {

        // A field whose column is missing stays at ReconciliationEntry's default; the cursor must
        // already be on a row.
        ReconciliationEntry reconciliationTransaction = new ReconciliationEntry();

        if (cursor.getColumnIndex("_id") != -1)
            reconciliationTransaction.transactionId = cursor.getInt(cursor.getColumnIndex("_id"));

        if (cursor.getColumnIndex("reconciliation_id") != -1)
            reconciliationTransaction.reconciliationId = cursor.getInt(cursor.getColumnIndex("reconciliation_id"));

        if (cursor.getColumnIndex("description") != -1)
            reconciliationTransaction.description = cursor.getString(cursor.getColumnIndex("description"));

        if (cursor.getColumnIndex("amount") != -1)
            reconciliationTransaction.amount = cursor.getDouble(cursor.getColumnIndex("amount"));

        if (cursor.getColumnIndex("transaction_date") != -1)
            reconciliationTransaction.transactionDate = cursor.getLong(cursor.getColumnIndex("transaction_date")) * 1000;

        if (cursor.getColumnIndex("type") != -1)
            reconciliationTransaction.type = cursor.getInt(cursor.getColumnIndex("type"));

        if (cursor.getColumnIndex("ticked") != -1)
            reconciliationTransaction.ticked = cursor.getInt(cursor.getColumnIndex("ticked"));

        if (cursor.getColumnIndex("active") != -1)
            reconciliationTransaction.active = cursor.getInt(cursor.getColumnIndex("active"));

        if (cursor.getColumnIndex("custom_string") != -1)
            reconciliationTransaction.customString = cursor.getString(cursor.getColumnIndex("custom_string"));

        if (cursor.getColumnIndex("custom_int") != -1)
            reconciliationTransaction.customInt = cursor.getInt(cursor.getColumnIndex("custom_int"));

        if (cursor.getColumnIndex("insert_date") != -1)
            reconciliationTransaction.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date")) * 1000L;

        if (cursor.getColumnIndex("last_update") != -1)
            reconciliationTransaction.lastUpdated = cursor.getInt(cursor.getColumnIndex("last_update")) * 1000L;

        if (cursor.getColumnIndex("token") != -1)
            reconciliationTransaction.token = cursor.getString(cursor.getColumnIndex("token"));

        return reconciliationTransaction;
    }

    /**
     * List the active records of a reconciliation
     */
    public final ArrayList<ReconciliationEntry> listByReconciliation(int reconciliationId) {
        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ReconciliationEntry> reconciliationTransactions = new ArrayList<>();

        // Both arguments are bound as strings. active must equal 1, so inactive rows are left out;
        // with no ORDER BY, rows come back in SQLite's order.
        String select = "reconciliation_id = ? AND active = ? ";

        String[] selectArgs = new String[2];
        selectArgs[0] = Integer.toString(reconciliationId);
        selectArgs[1] = Integer.toString(1);
        Cursor dbReconciliationTransaction = db.query(
                "reconciliation_transaction",
                columns,
                select,
                selectArgs,
                null,
                null,
                null
        );

        // The first row is added after moveToFirst and the loop resumes from the second, so each
        // row appears once; no rows gives an empty list.
        if (dbReconciliationTransaction.moveToFirst()) {
            reconciliationTransactions.add(fromCursor(dbReconciliationTransaction));
        }

        while (dbReconciliationTransaction.moveToNext()) reconciliationTransactions.add(fromCursor(dbReconciliationTransaction));

        dbReconciliationTransaction.close();

        if (db.isOpen()) db.close();
        return reconciliationTransactions;
    }

    /**
     * Writes the entry by token. The lookup runs on a readable connection, while the update of a
     * found row is done inline on a second, writable connection.
     */
    public final void upsert(ReconciliationEntry reconciliationTransaction) {
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ReconciliationEntry cloudReconciliationTransaction = new ReconciliationEntry();

        String[] projection=columns;

        String selection = "token = ? ";
        String[] selectionArgs = {reconciliationTransaction.token != null ? reconciliationTransaction.token : ""};
        // A null token also becomes the empty string on the object, so the empty check below or in
        // insert generates a token before writing.
        reconciliationTransaction.token = reconciliationTransaction.token != null ? reconciliationTransaction.token : "";

        Cursor cursor = db.query(
                "reconciliation_transaction", // The table to query
                projection, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        if (cursor.moveToFirst()) {
            cloudReconciliationTransaction = fromCursor(cursor);
            // If the stored row was updated more recently, the stored copy is kept and written back.
            if (cloudReconciliationTransaction.lastUpdated > reconciliationTransaction.lastUpdated) {
                reconciliationTransaction = cloudReconciliationTransaction;
            } else {
                // When the caller's copy is as new or newer, it takes the stored _id so the update
                // below hits that row; equal lastUpdated values take this branch too.
                reconciliationTransaction.transactionId = cloudReconciliationTransaction.transactionId;
            }

            // Modify the existing row
            SaveMoneyDbHelper dbHelper1 = new SaveMoneyDbHelper(this.context);
            SQLiteDatabase db1 = dbHelper1.getWritableDatabase();
            // Current time in seconds, written as last_update below.
            long last_updated = System.currentTimeMillis() / 1000;

            // Generate a token when missing
            if (reconciliationTransaction.token == null || reconciliationTransaction.token.equals("")) {
                // An empty token gets one built from a random UUID through TextBuilder.uuidString
                // before the row is written.
                reconciliationTransaction.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
            }

            // Create the values to be entered
            ContentValues values = new ContentValues();
            values.put("reconciliation_id", reconciliationTransaction.reconciliationId);
            values.put("description", reconciliationTransaction.description);
            values.put("amount", reconciliationTransaction.amount);
            // Integer division drops milliseconds: 1700000000999 is stored as 1700000000.
            values.put("transaction_date", reconciliationTransaction.transactionDate / 1000);
            values.put("type", reconciliationTransaction.type);
            values.put("ticked", reconciliationTransaction.ticked);
            values.put("active", reconciliationTransaction.active);
            values.put("custom_string", reconciliationTransaction.customString);
            // last_update receives what ContentValuesUtil.putInt returns when given customInt, the
            // values, the custom_int key and the current seconds. In this method, custom_int is
            // written only through this call.
            values.put("last_update", ContentValuesUtil.putInt(reconciliationTransaction.customInt, values, "custom_int", last_updated));
            values.put("token", reconciliationTransaction.token);

            // Which row to update, based on the target id
            String selection1 = "_id = ?";
            // Both branches above leave transactionId equal to the stored row's _id, so this
            // update targets the row found by token.
            String[] selectionArgs1 = {String.valueOf(reconciliationTransaction.transactionId)};

            db1.update(
                    "reconciliation_transaction",
                    values,
                    selection1,
                    selectionArgs1
            );

            // The writable connection is closed and the backup service notified before the lookup
            // cursor and the readable connection are closed below.
            if (db1.isOpen()) db1.close();
            backupManager.dataChanged();

        } else {
            // No row has this token, so insert adds a new one and generates a token if the string
            // is empty.
            insert(reconciliationTransaction);
        }

        // Always close the cursor
        cursor.close();

        // Close database only if it is opened
        if (db.isOpen()) db.close();

    }

    /**
     * Insert a new reconciliation transaction
     *
     * @return The row newly created
     */
    public final long insert(ReconciliationEntry reconciliationTransaction) {
        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Current time in seconds; it becomes insert_date through the putInt call below, and
        // last_update is not set here.
        long lastUpdate = System.currentTimeMillis() / 1000;
        if (reconciliationTransaction.token == null || reconciliationTransaction.token.equals("")) {
            reconciliationTransaction.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
        }

        // Create the values to be entered
        ContentValues values = new ContentValues();
        values.put("reconciliation_id", reconciliationTransaction.reconciliationId);
        values.put("description", reconciliationTransaction.description);
        values.put("amount", reconciliationTransaction.amount);
        values.put("transaction_date", reconciliationTransaction.transactionDate / 1000);
        values.put("type", reconciliationTransaction.type);
        values.put("ticked", reconciliationTransaction.ticked);
        values.put("active", reconciliationTransaction.active);
        values.put("custom_string", reconciliationTransaction.customString);
        // insert_date takes the putInt result, with custom_int passed through the same call.
        values.put("insert_date", ContentValuesUtil.putInt(reconciliationTransaction.customInt, values, "custom_int", lastUpdate));
        values.put("token", reconciliationTransaction.token);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("reconciliation_transaction", null, values);
        if (db.isOpen()) db.close();

        backupManager.dataChanged();

        // The new row id, or -1 when SQLite could not insert the row; dataChanged is called either
        // way.
        return newRowId;

    }
}
