/*
 * Reads and writes rows of the accounts SQLite table as Account2 objects. Each method that touches
 * the table opens its own database through SaveMoneyDbHelper, runs its query or write, and closes
 * that database before returning. Every write (insert, update, updateToken) then calls
 * BackupManager.dataChanged so Android's backup service knows the data changed. readAccount turns
 * a cursor row into an Account2, and listAccounts gives rows without a token a fresh one as it
 * reads them. upsertByToken matches an incoming account to a stored row by token, then hands off
 * to update or insert.
 */
package app.db;

import app.backup2.Account2;
import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * DAO for the accounts table. Its Gson ObjectConstructor role (an unsafe-allocation constructor)
 * moved to com.google.gson.internal.UnsafeObjectConstructor.
 */
public final class AccountDao {
    /**
     * Holds the Context.
     */
    public final Object context;
    /**
     * Holds the BackupManager.
     */
    public final Object backupManager;
    /**
     * Holds the String[] projection.
     */
    public final Object columns;

    /**
     * The projection lists every column readAccount maps, so each query that uses it fills all
     * Account2 fields. The single BackupManager built here is reused by every write method; both
     * are held as Object and cast where used.
     */
    public AccountDao(Context context) {
        this.columns = new String[]{"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal", "note", "insert_date", "last_update", "token"};
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Copies the current cursor row into a new Account2 without moving the cursor. Each column is
     * looked up with getColumnIndex first and read only when present, so a narrower projection
     * leaves those fields at their Account2 defaults instead of failing. insert_date and
     * last_update are read as int.
     */
    public static Account2 readAccount(Cursor cursor) {
        Account2 account = new Account2();

        if (cursor.getColumnIndex("_id") != -1)
            account.id = cursor.getLong(cursor.getColumnIndex("_id"));

        if (cursor.getColumnIndex("name") != -1)
            account.name = cursor.getString(cursor.getColumnIndex("name"));

        if (cursor.getColumnIndex("balance") != -1)
            account.balance = cursor.getDouble(cursor.getColumnIndex("balance"));

        if (cursor.getColumnIndex("type") != -1)
            account.type = cursor.getInt(cursor.getColumnIndex("type"));

        if (cursor.getColumnIndex("active") != -1)
            account.active = cursor.getInt(cursor.getColumnIndex("active"));

        if (cursor.getColumnIndex("balance_checked") != -1)
            account.balanceChecked = cursor.getInt(cursor.getColumnIndex("balance_checked"));

        if (cursor.getColumnIndex("credit_limit") != -1)
            account.creditLimit = cursor.getDouble(cursor.getColumnIndex("credit_limit"));

        if (cursor.getColumnIndex("saving_goal") != -1)
            account.savingGoal = cursor.getDouble(cursor.getColumnIndex("saving_goal"));

        if (cursor.getColumnIndex("note") != -1)
            account.note = cursor.getString(cursor.getColumnIndex("note"));

        if (cursor.getColumnIndex("insert_date") != -1)
            account.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date"));

        if (cursor.getColumnIndex("last_update") != -1)
            account.lastUpdate = cursor.getInt(cursor.getColumnIndex("last_update"));

        if (cursor.getColumnIndex("token") != -1)
            account.token = cursor.getString(cursor.getColumnIndex("token"));

        return account;
    }

    /**
     * The token comes from a random UUID passed to TextBuilder.uuidString together with a builder
     * already holding a prefix; the resulting format is decided there.
     */
    public static String newToken() {
        UUID uuid = UUID.randomUUID();
        StringBuilder sb = new StringBuilder("UUID: ");
        return TextBuilder.uuidString(uuid, sb, "UUID");
    }

    /**
     * Returns only active accounts (active = 1), sorted by name, as a raw ArrayList of Account2.
     * Rows with a null or empty token get a new one, both on the returned object and in the table.
     */
    public ArrayList listAccounts() {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        ArrayList result = new ArrayList<>();

        Cursor cursor = readableDatabase.query(
                "accounts",
                (String[]) this.columns,
                "active = ? ",
                new String[]{Integer.toString(1)},
                null,
                null,
                "name ASC"
        );
        // moveToFirst reads the first row and the loop below reads the rest; with no rows both
        // fail and the list comes back empty.
        if (cursor.moveToFirst()) {
            Account2 account = readAccount(cursor);
            // updateToken opens and closes its own database while this cursor is still open. The
            // stored token is what later upsertByToken calls match on.
            if (account.token == null || account.token.equals("")) {
                account.token = newToken();
                updateToken(account);
            }
            result.add(account);
        }

        while (cursor.moveToNext()) {
            Account2  account =  readAccount(cursor);
            if (account.token == null || account.token.equals("")) {
                account.token = newToken();
                updateToken(account);
            }
            result.add(account);
        }
        cursor.close();

        if(readableDatabase.isOpen())
            readableDatabase.close();

        return result;
    }

    /**
     * Returns the row with this _id only while it is active, otherwise null; the empty Account2
     * created first is always replaced.
     */
    public Account2 findById(long id) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Account2 account = new Account2();
        String[] dynamicArgs = new String[]{Long.toString(id), Integer.toString(1)};

        Cursor cursor = readableDatabase.query(
                "accounts",
                (String[]) this.columns,
                "_id = ? AND active = ?",
                dynamicArgs,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            account = readAccount(cursor);
        } else {
            account = null;
        }
        cursor.close();

        if(readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return account;
    }

    /**
     * Exact match on name among active accounts. If several share the name, the first row the
     * query yields is used; no match gives null.
     */
    public Account2 findByName(String name) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Account2 account =  new Account2();
        String[] dynamicArgs = new String[]{name, Integer.toString(1)};

        Cursor cursor = readableDatabase.query(
                "accounts",
                (String[]) this.columns,
                "name = ? AND active = ?",
                dynamicArgs,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            account = readAccount(cursor);
        } else {
            account = null;
        }
        cursor.close();
        if(readableDatabase.isOpen())
            readableDatabase.close();

        return account;
    }

    /**
     * Null token and name are replaced by empty strings on the caller's object itself before the
     * lookup. The token lookup ignores active, so an inactive stored row with the same token is
     * updated rather than duplicated.
     */
    public long upsertByToken(Account2 account) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        long result = 0;

        Account2 existingAccount =  new Account2();

        String token = account.token;
        if (token == null) {
            token = "";
        }
        account.token = token;


        String name = account.name;
        if (name == null) {
            name = "";
        }
        account.name = name;

        String[] dynamicArgs = new String[]{token};

        Cursor cursor = readableDatabase.query(
                "accounts",
                (String[])this.columns,
                "token = ? ",
                dynamicArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            existingAccount = readAccount(cursor);
            // The stored copy wins only if its lastUpdate is strictly greater. For example, stored
            // 200 against incoming 150 rewrites the stored values, while 150 against 200, or a
            // tie, writes the incoming fields onto the stored _id. Either way update stamps
            // last_update with the current time, and the existing row's id is returned.
            if (existingAccount.lastUpdate > account.lastUpdate)
                account = existingAccount;
            else
                account.id = existingAccount.id;
            update(account);
            result = account.id;
        } else {
            // With no row for this token, the result is the new row id from insert.
            result = insert(account);
        }
        cursor.close();

        if(readableDatabase.isOpen())
            readableDatabase.close();

        return result;
    }

    /**
     * Inserts a new row with active forced to 1 and returns the id from SQLiteDatabase.insert,
     * which is -1 when the insert fails. A token missing on the account is generated and also set
     * on the passed object. account.id, balance_checked and last_update are not part of the
     * values.
     */
    public long insert(Account2 account) {
        SQLiteDatabase writableDatabase = new SaveMoneyDbHelper((Context) this.context).getWritableDatabase();
        long result = 0;
        long currentTime = System.currentTimeMillis() / 1000;

        // A positive insertDate on the account is kept, for example when a copy is being merged; 0
        // or below falls back to the current time in seconds.
        long insertDate = account.insertDate > 0 ? account.insertDate : currentTime;

        if (account.token == null || account.token.equals(""))
            account.token = newToken();

        Log.v("BALANCE", "B: "+ account.balance);

        ContentValues values = new ContentValues();
        values.put("name", account.name);
        values.put("balance", account.balance);
        values.put("type", account.type);
        values.put("active", 1);
        values.put("credit_limit", account.creditLimit);
        values.put("saving_goal", account.savingGoal);
        values.put("note", account.note);
        values.put("insert_date", insertDate);
        values.put("token", account.token);

        result = writableDatabase.insert("accounts", null, values);

        if (writableDatabase.isOpen())
            writableDatabase.close();

        ((BackupManager)this.backupManager).dataChanged();

        return result;
    }

    /**
     * Rewrites the editable columns of the row whose _id matches and returns the number of rows
     * changed, 0 if that id no longer exists. active, balance_checked and token are left as
     * stored, and insert_date is copied unchanged. last_update is set to the current time in
     * seconds, so after this the row counts as newer in upsertByToken than any incoming copy with
     * an older stamp.
     */
    public int update(Account2 account) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        long currentTime = System.currentTimeMillis() / 1000;
        int result = 0;

        ContentValues values;
        long insertDate = account.insertDate;
        values = new ContentValues();
        values.put("name", account.name);
        values.put("balance", account.balance);
        values.put("type", account.type);
        values.put("credit_limit", account.creditLimit);
        values.put("saving_goal", account.savingGoal);
        values.put("note", account.note);
        values.put("insert_date", insertDate);
        values.put("last_update", currentTime);

        result = readableDatabase.update(
                "accounts",
                values,
                "_id = ?",
                new String[]{String.valueOf(account.id)}
        );
        if(readableDatabase.isOpen())
            readableDatabase.close();

        ((BackupManager)this.backupManager).dataChanged();

        return result;
    }
    /**
     * Writes only the token column for account.id, so no other field is touched; listAccounts uses
     * it to store newly generated tokens.
     */
    public void updateToken(Account2 account) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        ContentValues v = new ContentValues();
        v.put("token", account.token);

        readableDatabase.update("accounts", v, "_id = ?",
                new String[]{String.valueOf(account.id)});

        if(readableDatabase.isOpen())
            readableDatabase.close();

        ((BackupManager)this.backupManager).dataChanged();
    }
}
