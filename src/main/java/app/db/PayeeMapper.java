/*
 * Reads and writes rows of the payees table as Contact objects, each method opening its own
 * SaveMoneyDbHelper database and closing it before returning. Queries select the columns field and
 * turn each row into a Contact through cursorToPayee. upsert looks a payee up by token and then
 * calls update or insert, which share values for the editable columns and add their own
 * bookkeeping columns. Both writes tell the BackupManager that data changed.
 */
package app.db;

import app.backup2.Contact;
import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Data access for the payees table, whose rows map to Contact; written in the form of PayerDao,
 * with the members that its callers use.
 */
public final class PayeeMapper {
    /**
     * Typed Object and cast where used; it is built from the context passed in.
     */
    public final Object backupManager;
    /**
     * The thirteen columns every query here selects. cursorToPayee reads them by name, so their
     * order does not matter.
     */
    public final Object columns;
    public final Object context;

    public PayeeMapper(Context context) {
        // Dropping a column here leaves the matching Contact field at its default, since
        // cursorToPayee skips columns the cursor lacks.
        this.columns = new String[]{"_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount", "due_date", "note", "insert_date", "last_update", "token"};
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Maps the current row to a Contact and skips any column the cursor lacks.
     */
    public static Contact cursorToPayee(Cursor c) {
        Contact payee = new Contact();
        int i;
        // getColumnIndex gives -1 for a column missing from the cursor, so a query with fewer
        // columns still maps.
        if ((i = c.getColumnIndex("_id")) != -1) payee.contactId = c.getLong(i);
        if ((i = c.getColumnIndex("name")) != -1) payee.name = c.getString(i);
        if ((i = c.getColumnIndex("balance")) != -1) payee.balance = c.getDouble(i);
        if ((i = c.getColumnIndex("telephone")) != -1) payee.telephone = c.getString(i);
        if ((i = c.getColumnIndex("address")) != -1) payee.address = c.getString(i);
        if ((i = c.getColumnIndex("active")) != -1) payee.active = c.getInt(i);
        if ((i = c.getColumnIndex("is_loan")) != -1) payee.isLoan = c.getInt(i);
        if ((i = c.getColumnIndex("loan_amount")) != -1) payee.loanAmount = c.getDouble(i);
        if ((i = c.getColumnIndex("due_date")) != -1) payee.dueDate = c.getInt(i);
        if ((i = c.getColumnIndex("note")) != -1) payee.note = c.getDouble(i);
        if ((i = c.getColumnIndex("insert_date")) != -1) payee.insertDate = c.getInt(i);
        if ((i = c.getColumnIndex("last_update")) != -1) payee.lastUpdate = c.getInt(i);
        if ((i = c.getColumnIndex("token")) != -1) payee.token = c.getString(i);
        return payee;
    }

    /**
     * Builds a token from a random UUID through TextBuilder.uuidString; insert calls it for a
     * payee with a null or empty token.
     */
    public static String newToken() {
        return TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
    }

    /** The payee of that id, or null. */
    public Contact findById(long id) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Cursor cursor = db.query("payees", (String[]) this.columns, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Only the first matching row is mapped; no match gives null.
        Contact payee = cursor.moveToFirst() ? cursorToPayee(cursor) : null;
        cursor.close();
        if (db.isOpen()) db.close();
        return payee;
    }

    /**
     * Active payees sorted by name.
     */
    public ArrayList<Contact> getPayees() {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        ArrayList<Contact> payees = new ArrayList<>();
        // Only rows with active = 1 are returned, ordered by name.
        Cursor cursor = db.query("payees", (String[]) this.columns, "active = ? ", new String[]{"1"}, null, null, "name ASC");
        while (cursor.moveToNext()) {
            payees.add(cursorToPayee(cursor));
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }
        return payees;
    }

    /**
     * Matches by token, as PayerDao.upsertPayer does: the copy with the larger lastUpdate is
     * written under the stored id; otherwise the payee is inserted.
     */
    public long upsert(Contact payee) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        // A null token becomes "", so the query has a value to bind and insert later gives the
        // payee a fresh token.
        if (payee.token == null) {
            payee.token = "";
        }
        Cursor cursor = db.query("payees", (String[]) this.columns, "token = ? ", new String[]{payee.token}, null, null, null);
        long payeeId;
        if (cursor.moveToFirst()) {
            Contact stored = cursorToPayee(cursor);
            // Ties go to the incoming copy: stored 200 and incoming 150 writes the stored copy
            // back, while 200 and 200 writes the incoming one.
            if (stored.lastUpdate > payee.lastUpdate) {
                payee = stored;
            }
            // Whichever copy wins is written under the stored row's id, so no second row appears
            // for that token.
            payee.contactId = stored.contactId;
            update(payee);
            payeeId = payee.contactId;
        } else {
            payeeId = insert(payee);
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }
        return payeeId;
    }

    /**
     * Keeps a positive insertDate; stores active = 1 and returns the row id.
     */
    public long insert(Contact payee) {
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getWritableDatabase();
        // Tokens are filled in before values is built, so the caller's Contact also keeps the new
        // token.
        if (payee.token == null || payee.token.equals("")) {
            payee.token = newToken();
        }
        ContentValues values = values(payee);
        values.put("active", 1);
        // Timestamps are in seconds: with no positive insertDate, a clock of 5,000 ms stores 5.
        values.put("insert_date", payee.insertDate > 0 ? payee.insertDate : System.currentTimeMillis() / 1000L);
        values.put("token", payee.token);
        long payeeId = db.insert("payees", null, values);
        if (db.isOpen()) {
            db.close();
        }
        ((BackupManager) this.backupManager).dataChanged();
        return payeeId;
    }

    /**
     * Overwrites every editable column and sets last_update to now; returns the rows updated.
     */
    public int update(Contact payee) {
        // active comes from the payee here, unlike insert, which always stores 1. token and
        // insert_date are not rewritten.
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        ContentValues values = values(payee);
        values.put("active", payee.active);
        values.put("last_update", System.currentTimeMillis() / 1000L);
        // Matches on contactId alone. An id with no row updates nothing and returns 0.
        int rows = db.update("payees", values, "_id = ?", new String[]{String.valueOf(payee.contactId)});
        if (db.isOpen()) {
            db.close();
        }
        ((BackupManager) this.backupManager).dataChanged();
        return rows;
    }

    /**
     * The columns that insert and update share; each adds active and its own timestamp, and insert
     * also adds token.
     */
    private static ContentValues values(Contact payee) {
        ContentValues values = new ContentValues();
        values.put("name", payee.name);
        values.put("balance", payee.balance);
        values.put("telephone", payee.telephone);
        values.put("address", payee.address);
        values.put("is_loan", payee.isLoan);
        values.put("loan_amount", payee.loanAmount);
        values.put("due_date", payee.dueDate);
        values.put("note", payee.note);
        return values;
    }
}
