/*
 * Reads and writes rows of the reconciliation table through SaveMoneyDbHelper, turning rows into
 * Reconciliation objects and back, and it also holds a layout with deposits and withdrawals text
 * views. The table stores dates as seconds, while the objects hold milliseconds: fromCursor
 * multiplies by 1000, and update and insert divide by 1000. upsert looks a row up by token and
 * then hands the object to update or insert. getAll, upsert, update and insert each open a fresh
 * helper and close the database before returning. The two write methods call
 * BackupManager.dataChanged after closing it.
 */
package app.db;

import app.backup2.Reconciliation;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ComparisonUtils;
import app.values.ContentValuesUtil;
import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.UUID;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The three fields are typed Object because the two constructors fill them differently. The
 * Context constructor stores a projection, a BackupManager and the Context; the view constructor
 * stores a layout and two text views. getAll, upsert, update and insert cast the fields back to
 * String[], BackupManager and Context, so they need an instance built from a Context. An instance
 * made by bind would fail those casts with ClassCastException.
 */
public final class ReconciliationDao {
    public final Object columns;
    public final Object backupManager;
    public final Object context;

    /**
     * Sets the instance up for database use. The BackupManager is created once here, so every
     * write reports its change through the same instance.
     */
    public ReconciliationDao(Context context) {

        // Projection for the reconciliation table, listing every column that fromCursor reads.
        columns = new String[]{
                "_id",
                "reconciliationNumber",
                "reconciliationDate",
                "statementId",
                "accountId",
                "filterOn",
                "accountInitialBalance",
                "statementInitialBalance",
                "startDate",
                "endDate",
                "note",
                "custom_string",
                "custom_int",
                "active",
                "insert_date",
                "last_update",
                "token"
        };

        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Stores the root layout in context, the deposits view in backupManager and the withdrawals
     * view in columns; this instance only holds views and is not for database calls.
     */
    public ReconciliationDao(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.context = linearLayout;
        this.backupManager = textView;
        this.columns = textView2;
    }

    /**
     * Looks up the deposits view first, then the withdrawals view, inside the given view. i tracks
     * which id is being searched, so when a lookup returns null the exception names that id. The
     * root view is cast to LinearLayout, so it must be one.
     */
    public static ReconciliationDao bind(View view) {
        int i = R.id.deposits;
        TextView textView = (TextView) ComparisonUtils.findChildViewById(R.id.deposits, view);
        if (textView != null) {
            i = R.id.withdrawals;
            TextView textView2 = (TextView) ComparisonUtils.findChildViewById(R.id.withdrawals, view);
            if (textView2 != null) {
                return new ReconciliationDao((LinearLayout) view, textView, textView2);
            }
        }
        // Reached only when one of the two lookups failed. i still holds the id that was missing,
        // e.g. R.id.withdrawals when deposits was found but withdrawals was not.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Builds a Reconciliation from the cursor's current row, so the caller must have moved the
     * cursor onto a row. A field is set only when its column is in the projection, so a partial
     * query leaves the other fields at their defaults.
     */
    public static Reconciliation fromCursor(Cursor cursor) {

        Reconciliation reconciliation = new Reconciliation();

        if (cursor.getColumnIndex("_id") != -1)
            reconciliation.reconciliationId = cursor.getInt(cursor.getColumnIndex("_id"));

        if (cursor.getColumnIndex("reconciliationNumber") != -1)
            reconciliation.reconciliationNumber = cursor.getString(cursor.getColumnIndex("reconciliationNumber"));

        if (cursor.getColumnIndex("reconciliationDate") != -1)
            reconciliation.reconciliationDate = cursor.getLong(cursor.getColumnIndex("reconciliationDate")) * 1000;

        if (cursor.getColumnIndex("statementId") != -1)
            reconciliation.statementId = cursor.getInt(cursor.getColumnIndex("statementId"));

        if (cursor.getColumnIndex("accountId") != -1)
            reconciliation.accountId = cursor.getInt(cursor.getColumnIndex("accountId"));

        if (cursor.getColumnIndex("filterOn") != -1)
            reconciliation.filterOn = cursor.getInt(cursor.getColumnIndex("filterOn"));

        if (cursor.getColumnIndex("accountInitialBalance") != -1)
            reconciliation.accountInitialBalance = cursor.getInt(cursor.getColumnIndex("accountInitialBalance"));

        if (cursor.getColumnIndex("statementInitialBalance") != -1)
            reconciliation.statementInitialBalance = cursor.getInt(cursor.getColumnIndex("statementInitialBalance"));

        if (cursor.getColumnIndex("startDate") != -1)
            reconciliation.startDate = cursor.getLong(cursor.getColumnIndex("startDate")) * 1000;

        if (cursor.getColumnIndex("endDate") != -1)
            reconciliation.endDate = cursor.getLong(cursor.getColumnIndex("endDate")) * 1000;

        if (cursor.getColumnIndex("note") != -1)
            reconciliation.note = cursor.getString(cursor.getColumnIndex("note"));

        if (cursor.getColumnIndex("active") != -1)
            reconciliation.active = cursor.getInt(cursor.getColumnIndex("active"));

        if (cursor.getColumnIndex("custom_string") != -1)
            reconciliation.customString = cursor.getString(cursor.getColumnIndex("custom_string"));

        if (cursor.getColumnIndex("custom_int") != -1)
            reconciliation.customInt = cursor.getInt(cursor.getColumnIndex("custom_int"));

        if (cursor.getColumnIndex("insert_date") != -1)
            reconciliation.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date")) * 1000L;

        // When last_update is absent from the projection, lastUpdated stays at its default.
        if (cursor.getColumnIndex("last_update") != -1)
            reconciliation.lastUpdated = cursor.getInt(cursor.getColumnIndex("last_update")) * 1000L;

        if (cursor.getColumnIndex("token") != -1)
            reconciliation.token = cursor.getString(cursor.getColumnIndex("token"));

        return reconciliation;
    }

    /** Every active reconciliation, the latest first. */
    public ArrayList<Reconciliation> getAll() {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) context).getReadableDatabase();
        // Only rows whose active column equals 1 are returned. The loop starts with moveToNext
        // from the cursor's initial position, so each row is added once and an empty result gives
        // an empty list.
        Cursor cursor = db.query("reconciliation", (String[]) columns, "active = ?", new String[]{"1"}, null, null, "reconciliationDate DESC");
        ArrayList<Reconciliation> reconciliations = new ArrayList<>();
        while (cursor.moveToNext()) reconciliations.add(fromCursor(cursor));
        cursor.close();
        if (db.isOpen()) db.close();
        return reconciliations;
    }

    /**
     * Updates the reconciliation with the same token, or inserts it when none exists, and returns its ID.
     */
    public long upsert(Reconciliation reconciliation) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Reconciliation cloudReconciliation = new Reconciliation();

        String[] projection=(String[]) columns;

        String selection = "token = ? ";
        // A null token becomes the empty string both in the query argument and on the object. The
        // query then never binds null, and update or insert replace the empty token with a newly
        // generated one.
        String[] selectionArgs = {reconciliation.token != null ? reconciliation.token : ""};

        reconciliation.token = reconciliation.token != null ? reconciliation.token : "";

        Cursor cursor = db.query(
                "reconciliation", // The table to query
                projection, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );

        long reconciliationId;
        // Only the first matching row is used when several rows share the token.
        if (cursor.moveToFirst()) {
            cloudReconciliation = fromCursor(cursor);
            // The stored copy wins only when its timestamp is newer; if it wins, update writes
            // the stored copy back over the row.
            if (cloudReconciliation.lastUpdated > reconciliation.lastUpdated) {
                reconciliation = cloudReconciliation;
            } else {
                // When the incoming object wins, it takes the stored row's _id so update targets
                // that row. Equal timestamps also take this branch: with stored lastUpdated 5000
                // and incoming 5000, the incoming values are written.
                reconciliation.reconciliationId = cloudReconciliation.reconciliationId;
            }

            update(reconciliation);
            // Read after the branch, so in both cases this is the stored row's id.
            reconciliationId = reconciliation.reconciliationId;

        } else {
            // insert returns the new row id, or -1 if SQLite could not insert the row.
            reconciliationId= insert(reconciliation);;
        }

        // Always close the cursor
        cursor.close();

        // Close database only if it is opened
        if (db.isOpen()) db.close();

        return reconciliationId;
    }


    /**
     * Modify an existing reconciliation
     *
     * @return the ID of the reconciliation
     */
    public long update(Reconciliation reconciliation) {
        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The write time is taken in seconds, the unit the table uses for its timestamps.
        long last_updated = System.currentTimeMillis() / 1000;

        // Generate a token when missing
        if (reconciliation.token == null || reconciliation.token.equals("")) {
            // The token is built from a random UUID through TextBuilder.uuidString and stored on
            // the object, so the caller sees the same token that is written.
            reconciliation.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
        }

        // Create the values to be entered
        ContentValues values = new ContentValues();
        values.put("reconciliationNumber", reconciliation.reconciliationNumber);
        // Milliseconds are divided by 1000 with integer division, which drops any sub-second part:
        // 1700000000999 is stored as 1700000000.
        values.put("reconciliationDate", reconciliation.reconciliationDate / 1000);
        values.put("statementId", reconciliation.statementId);
        values.put("accountId", reconciliation.accountId);
        values.put("filterOn", reconciliation.filterOn);
        values.put("accountInitialBalance", reconciliation.accountInitialBalance);
        values.put("statementInitialBalance", reconciliation.statementInitialBalance);
        values.put("startDate", reconciliation.startDate / 1000);
        values.put("endDate", reconciliation.endDate / 1000);
        values.put("note", reconciliation.note);
        values.put("active", reconciliation.active);
        values.put("custom_string", reconciliation.customString);
        // last_update receives the value ContentValuesUtil.putInt returns when given customInt,
        // the values, the custom_int key and the current seconds. In this method, custom_int is
        // written only through this call.
        values.put("last_update", ContentValuesUtil.putInt(reconciliation.customInt, values, "custom_int", last_updated));
        values.put("token", reconciliation.token);

        // Which row to update, based on the target id
        String selection = "_id = ?";
        // The row is chosen by _id, not by token, so reconciliationId must already name the stored
        // row. If no row has that id, db.update changes nothing and the method still returns the
        // id.
        String[] selectionArgs = {String.valueOf(reconciliation.reconciliationId)};

        db.update(
                "reconciliation",
                values,
                selection,
                selectionArgs
        );

        if (db.isOpen()) db.close();
        BackupManager backupManager = (BackupManager) this.backupManager;
        // Tells the Android backup service that data changed so a backup can be scheduled; this
        // runs after the database is closed.
        backupManager.dataChanged();

        return reconciliation.reconciliationId;
    }


    /**
     * Insert a new reconciliation
     *
     * @return The row newly created
     */
    public long insert(Reconciliation reconciliation) {
        // Setup the database object
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The current seconds reach insert_date through the putInt call below; last_update is not
        // written on insert.
        long lastUpdate = System.currentTimeMillis() / 1000;
        if (reconciliation.token == null || reconciliation.token.equals("")) {
            reconciliation.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
        }

        // Create the values to be entered
        ContentValues values = new ContentValues();
        values.put("reconciliationNumber", reconciliation.reconciliationNumber);
        values.put("reconciliationDate", reconciliation.reconciliationDate / 1000);
        values.put("statementId", reconciliation.statementId);
        values.put("accountId", reconciliation.accountId);
        values.put("filterOn", reconciliation.filterOn);
        values.put("accountInitialBalance", reconciliation.accountInitialBalance);
        values.put("statementInitialBalance", reconciliation.statementInitialBalance);
        values.put("startDate", reconciliation.startDate / 1000);
        values.put("endDate", reconciliation.endDate / 1000);
        values.put("note", reconciliation.note);
        values.put("active", reconciliation.active);
        values.put("custom_string", reconciliation.customString);
        // As in update, the putInt result fills the timestamp column, here insert_date, and
        // custom_int goes through the same call.
        values.put("insert_date", ContentValuesUtil.putInt(reconciliation.customInt, values, "custom_int", lastUpdate));
        values.put("token", reconciliation.token);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("reconciliation", null, values);
        if (db.isOpen()) db.close();

        BackupManager backupManager = (BackupManager) this.backupManager;
        backupManager.dataChanged();

        // newRowId is -1 when the insert failed; dataChanged is called in either case.
        return newRowId;
    }
}
