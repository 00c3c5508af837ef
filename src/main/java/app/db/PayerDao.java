/*
 * Reads and writes rows of the payers table as SavingGoal objects, with cursorToPayer turning each
 * row into an object. The fields are typed Object and cast at each use, so the database methods
 * need an instance built with the Context constructor, which stores the Context, the column array
 * and a BackupManager. Each method opens and closes its own database through SaveMoneyDbHelper,
 * and each write notifies the BackupManager. upsertPayer matches on token, keeps the copy with the
 * larger lastUpdate and hands new rows to insertPayer; listing active payers also fills in missing
 * tokens.
 */
package app.db;

import app.values.ContentValuesUtil;
import app.text.TextBuilder;

import app.backup2.SavingGoal;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

public final class PayerDao {
    public final Object backupManager;
    public final Object columns;
    public final Object context;

    /**
     * Stores the three views as given: backupManager into context, context into backupManager and
     * columns into columns. The database methods cast these fields to Context, String[] and
     * BackupManager, so they need an instance from the other constructor.
     */
    public PayerDao(LinearLayout backupManager, TextView context, TextView columns) {
        this.context = backupManager;
        this.backupManager = context;
        this.columns = columns;
    }

    public PayerDao(Context context) {
        // Projection for every query() in this class; the order does not matter, since
        // cursorToPayer looks up columns by name.
        String[] columnNames = new String[]{"_id", "name", "balance", "telephone", "address", "active", "is_collection", "saving_goal", "due_date", "insert_date", "last_update", "token"};
        this.columns = (columnNames);
        this.context = context;
        this.backupManager = new BackupManager(context);
    }


    /**
     * Copies each column present in the current row into a new SavingGoal and leaves absent ones
     * at their defaults; the cursor must already be on a row.
     */
    public static SavingGoal cursorToPayer(Cursor c) {
        SavingGoal payer = new SavingGoal();
        if (c.getColumnIndex("_id") != -1) {
            payer.savingId = c.getLong(c.getColumnIndex("_id"));
        }

        if (c.getColumnIndex("name") != -1) {
            payer.name = c.getString(c.getColumnIndex("name"));
        }

        if (c.getColumnIndex("telephone") != -1) {
            payer.telephone = c.getString(c.getColumnIndex("telephone"));
        }

        if (c.getColumnIndex("address") != -1) {
            payer.address = c.getString(c.getColumnIndex("address"));
        }

        if (c.getColumnIndex("active") != -1) {
            payer.active = c.getInt(c.getColumnIndex("active"));
        }

        if (c.getColumnIndex("is_collection") != -1) {
            payer.isCollection = c.getInt(c.getColumnIndex("is_collection"));
        }

        if (c.getColumnIndex("saving_goal") != -1) {
            payer.savingGoal = c.getDouble(c.getColumnIndex("saving_goal"));
        }

        if (c.getColumnIndex("due_date") != -1) {
            payer.dueDate = c.getInt(c.getColumnIndex("due_date"));
        }

        if (c.getColumnIndex("insert_date") != -1) {
            payer.insertDate = c.getInt(c.getColumnIndex("insert_date"));
        }

        if (c.getColumnIndex("last_update") != -1) {
            payer.lastUpdate = c.getInt(c.getColumnIndex("last_update"));
        }

        if (c.getColumnIndex("token") != -1) {
            payer.token = c.getString(c.getColumnIndex("token"));
        }

        if (c.getColumnIndex("balance") != -1) {
            payer.balance = c.getDouble(c.getColumnIndex("balance"));
        }

        return payer;
    }

    /**
     * Returns the active payer with this id, or null when none matches.
     */
    public SavingGoal findActivePayer(long savingId) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        SavingGoal payer = new SavingGoal();
        String[] selectionArgs = new String[]{Long.toString(savingId), Integer.toString(1)};
        Cursor cursor = db.query("payers", (String[]) this.columns, "_id = ? AND active = ?", selectionArgs, (String) null, (String) null, (String) null);
        if (cursor.moveToFirst()) {
            payer = cursorToPayer(cursor);
        } else {
            payer = null;
        }

        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return payer;
    }

    /**
     * Returns active payers sorted by name. A payer read without a token gets a new one, saved at
     * once through updatePayerToken, which opens another connection and notifies the backup
     * service for each such row, so this read can also write. The raw list holds SavingGoal
     * objects.
     */
    public ArrayList listActivePayers() {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        ArrayList payers = new ArrayList();
        String[] selectionArgs = new String[]{Integer.toString(1)};
        Cursor cursor = db.query("payers", (String[]) this.columns, "active = ? ", selectionArgs, (String) null, (String) null, "name ASC");
        SavingGoal payer;
        if (cursor.moveToFirst()) {
            payer = cursorToPayer(cursor);
            if (payer.token == null || payer.token.equals("")) {
                payer.token = newToken();
                this.updatePayerToken(payer);
            }

            payers.add(payer);
        }

        while (cursor.moveToNext()) {
            payer = cursorToPayer(cursor);
            if (payer.token == null || payer.token.equals("")) {
                payer.token = newToken();
                this.updatePayerToken(payer);
            }

            payers.add(payer);
        }

        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return payers;
    }

    /**
     * Same merge as upsertBudget: a stored row with the same token and a larger lastUpdate is
     * rewritten under its id through updatePayer, which also stamps last_update with the current
     * time, while a tie keeps the incoming payer. With no match, insertPayer adds the payer as
     * active. Returns the row id.
     */
    public long upsertPayer(SavingGoal payer) {
        SQLiteDatabase db = (new SaveMoneyDbHelper((Context) this.context)).getReadableDatabase();
        new SavingGoal();
        if (payer.token == null) {
            payer.token = "";
        }

        String[] selectionArgs = new String[]{payer.token};
        Cursor cursor = db.query("payers", (String[]) this.columns, "token = ? ", selectionArgs, (String) null, (String) null, (String) null);
        long payerId;
        if (cursor.moveToFirst()) {
            SavingGoal test = cursorToPayer(cursor);
            if (test.lastUpdate > payer.lastUpdate) {
                payer = test;
            }

            payer.savingId = test.savingId;
            this.updatePayer(payer);
            payerId = payer.savingId;
        } else {
            payerId = this.insertPayer(payer);
        }

        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return payerId;
    }

    /**
     * Inserts the payer as active. Its insertDate is kept when positive and otherwise replaced by
     * the current Unix time; for example, an insertDate of 0 becomes now. A missing token is
     * generated and also written into the payer. Returns the new row id, or -1 on failure.
     */
    public long insertPayer(SavingGoal payer) {
        SQLiteDatabase db = (new SaveMoneyDbHelper((Context) this.context)).getWritableDatabase();
        long ti;
        if (payer.insertDate > 0) {
            ti = payer.insertDate;
        } else {
            ti = System.currentTimeMillis() / 1000L;
        }

        if (payer.token == null || payer.token.equals("")) {
            payer.token = newToken();
        }

        ContentValues values = new ContentValues();
        values.put("name", payer.name);
        values.put("balance", payer.balance);
        values.put("telephone", payer.telephone);
        values.put("address", payer.address);
        values.put("active", 1);
        values.put("is_collection", payer.isCollection);
        values.put("saving_goal", payer.savingGoal);
        // puts due_date and hands the time back for insert_date
        values.put("insert_date", ContentValuesUtil.putInt(payer.dueDate, values, "due_date", ti));
        values.put("token", payer.token);
        long payerId = db.insert("payers", (String) null, values);
        if (db.isOpen()) {
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
        return payerId;
    }

    /**
     * Rewrites the editable columns of the row matching payer.savingId, sets last_update to now
     * and writes insert_date back from the payer; active and token are left untouched. Returns the
     * number of rows changed, which is 0 when the id matches no row.
     */
    public int updatePayer(SavingGoal payer) {
        SQLiteDatabase db = (new SaveMoneyDbHelper((Context) this.context)).getReadableDatabase();
        long ti = System.currentTimeMillis() / 1000L;
        ContentValues values = new ContentValues();
        long time = payer.insertDate;
        values.put("name", payer.name);
        values.put("balance", payer.balance);
        values.put("telephone", payer.telephone);
        values.put("address", payer.address);
        values.put("is_collection", payer.isCollection);
        values.put("saving_goal", payer.savingGoal);
        // puts due_date and hands the time back for last_update
        values.put("last_update", ContentValuesUtil.putInt(payer.dueDate, values, "due_date", ti));
        values.put("insert_date", time);
        int ret = db.update("payers", values, "_id = ?", new String[]{String.valueOf(payer.savingId)});
        if (db.isOpen()) {
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
        return ret;
    }

    /**
     * Each call draws a fresh random UUID and formats it through TextBuilder.uuidString.
     */
    public static String newToken() {
        return TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
    }

    /**
     * Writes only the token column of the row matching payer.savingId.
     */
    public void updatePayerToken(SavingGoal payer) {
        SQLiteDatabase db = (new SaveMoneyDbHelper((Context) this.context)).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("token", payer.token);
        db.update("payers", values, "_id = ?", new String[]{String.valueOf(payer.savingId)});
        if (db.isOpen()) {
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }
}
