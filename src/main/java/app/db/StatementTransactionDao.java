/*
 * Maps rows of the Statement_transaction table to and from StatementEntry objects. Reads go
 * through cursorToTransaction, which fills fields by column name and turns stored second
 * timestamps into milliseconds. Writes in insert and update divide the transaction date back to
 * seconds. upsertByToken is the merge entry point: it looks a row up by token and then either
 * updates it, keeping whichever copy has the later last-update time, or inserts a new row. Every
 * method opens its own database handle from a fresh SaveMoneyDbHelper and closes it before
 * returning, and each write tells the BackupManager that data changed.
 */
package app.db;

import app.backup2.StatementEntry;

import app.values.ContentValuesUtil;

import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

public final class StatementTransactionDao {
    /**
     * Projection for both queries here. cursorToTransaction only fills fields whose column is
     * present in the cursor, so a column dropped from this array leaves its field at the
     * StatementEntry default.
     */
    public final String[] columns;

    public final Context context;
    /**
     * Created once per DAO from the context. insert and update call dataChanged on it after each
     * write so Android's backup service schedules a backup.
     */
    public final BackupManager backupManager;

    public StatementTransactionDao(Context context){
        this.columns = new String[]{ "_id", "statement_id", "description", "amount", "transaction_date", "custom_string", "custom_int", "active", "insert_date", "last_update", "token" };
        this.context = context;
        this. backupManager = new BackupManager(this.context);
    }

    /**
     * Fields whose column the cursor lacks keep their defaults, because getColumnIndex returns -1
     * for them. The caller must already have positioned the cursor on a row; this method neither
     * moves nor closes it.
     */
    public static StatementEntry cursorToTransaction(Cursor cursor){
        StatementEntry transaction = new StatementEntry();
        int index;
        if((index = cursor.getColumnIndex("_id")) != -1) {
            transaction.id = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("statement_id")) != -1) {
            transaction.statementId = cursor.getInt(index);
        }

        if((index  = cursor.getColumnIndex("description")) != -1) {
            transaction.description = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("amount")) != -1) {
            transaction.amount = cursor.getDouble(index);
        }

        if((index = cursor.getColumnIndex("transaction_date")) != -1) {
            // Stored in seconds, held in milliseconds: a stored 86400 becomes 86400000, which
            // matches the division by 1000 in insert and update.
            transaction.transactionDate = cursor.getLong(index) * 1000;
        }

        if((index = cursor.getColumnIndex("active")) != -1) {
            transaction.active = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("custom_string")) != -1) {
            transaction.customText = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("custom_int")) != -1) {
            transaction.customInt = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("insert_date")) != -1) {
            // The 1000L literal makes the multiplication happen in long, so a seconds value read
            // as int, such as 3000000, yields 3000000000 without overflowing int.
            transaction.insertDate = cursor.getInt(index) * 1000L;
        }

        if((index = cursor.getColumnIndex("last_update")) != -1) {
            transaction.lastUpdated = cursor.getInt(index) * 1000L;
        }

        if((index = cursor.getColumnIndex("token")) != -1) {
            transaction.token = cursor.getString(index);
        }
        return transaction;
    }

    /**
     * Returns an empty list, not null, when no row matches. Only rows with active = 1 are
     * returned, in whatever order SQLite yields, since no ORDER BY is given.
     */
    public ArrayList<StatementEntry> getByStatement(int statementId){
        // active transactions of the given statement
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        ArrayList<StatementEntry>  transactionList = new ArrayList<>();
        String[] selectionArgs = new String[] { Integer.toString(statementId), Integer.toString(1) };
        Cursor cursor = db.query("Statement_transaction", this.columns, "statement_id = ? AND active = ? " , selectionArgs, null, null, null);
        // moveToFirst adds the first row and moveToNext then adds the rest; on an empty result
        // both return false and nothing is added.
        if (cursor.moveToFirst()) {
            transactionList.add(cursorToTransaction(cursor));
        }
        while (cursor.moveToNext()) {
            transactionList.add(cursorToTransaction(cursor));
        }
        // make sure to close the cursor
        cursor.close();

        if(db.isOpen())
            db.close();

        return transactionList;
    }

    /**
     * Merge used when a record arrives with a token: the stored row with the same token is
     * overwritten, otherwise the entry is inserted. When the stored row has a later lastUpdated,
     * it is written back in place of the incoming entry, so an older copy never replaces a newer
     * one.
     */
    public void upsertByToken(StatementEntry transaction){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        StatementEntry originalTransaction = new StatementEntry();

        String[] columns_ = this.columns;
        String selection = "token = ? ";
        String token = transaction.token;
        // A null token becomes the empty string and is written back to the entry, so the query
        // matches a stored row whose token is empty. If no such row exists, insert then replaces
        // the empty token with a generated one.
        if(token == null) token  = "";

        transaction.token = token;
        String[] selectionArgs = new String[] {token};

        // All columns are selected, so originalTransaction holds the full stored row, including
        // its last-update time.
        Cursor cursor = db.query("Statement_transaction", columns_, selection, selectionArgs, null, null, null);
        if(cursor.moveToFirst()){

            originalTransaction = cursorToTransaction(cursor);

            // Example: a stored lastUpdated of 5000 against an incoming 4000 keeps the stored row.
            // With equal values the incoming entry wins and only takes over the stored _id, so
            // update targets the same row.
            if(originalTransaction.lastUpdated > transaction.lastUpdated) {
                transaction = originalTransaction;
            } else {
                transaction.id = originalTransaction.id;
            }

            // update and insert each open and close their own database handle while this method's
            // cursor and handle stay open; the cursor is closed only after the write.
            update(transaction);
        }else {
            this.insert(transaction);
        }


        // make sure to close the cursor
        cursor.close();

        if(db.isOpen())
            db.close();

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails; backup
     * is notified either way.
     */
    public long insert(StatementEntry transaction){
        SaveMoneyDbHelper mDbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Current time in seconds, the unit the table stores.
        long now = System.currentTimeMillis() / 1000;

        // Create a new map of values, where column names are the keys
        String token = transaction.token ;

        // A null or empty token is replaced by one built from a random UUID and also assigned to
        // the entry, so the caller sees the token that was stored.
        if(token == null || token.equals("")) {
            token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
            transaction.token = token;
        }
        ContentValues values = new ContentValues();
        values.put("statement_id", transaction.statementId);
        values.put("description", transaction.description);
        values.put("amount", transaction.amount);
        // Integer division truncates: 86400999 ms is stored as 86400 seconds, and
        // cursorToTransaction reads it back as 86400000.
        values.put("transaction_date", transaction.transactionDate / 1000);
        values.put("active", transaction.active);
        values.put("custom_string", transaction.customText);
        // also stores the custom int
        values.put("insert_date", ContentValuesUtil.putInt(transaction.customInt, values, "custom_int", now));
        values.put("token", transaction.token);

        // Insert the new row, returning the primary key value of the new row
        long id = db.insert("Statement_transaction", null, values);

        if(db.isOpen()){
            db.close();
        }

        this.backupManager.dataChanged();
        return id;
    }

    /**
     * Writes every mapped column of the row whose _id equals transaction.id; if no row has that
     * id, db.update changes nothing and no insert happens. The only caller shown is upsertByToken,
     * which copies the stored id in first.
     */
    private void update(StatementEntry transaction){
        SaveMoneyDbHelper mDbHelper = new SaveMoneyDbHelper(this.context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long now = System.currentTimeMillis() / 1000;

        String token = transaction.token;
        // A row matched through an empty token gets a generated token here, so after the merge it
        // no longer matches empty-token lookups.
        if(token == null || token.equals("")) {
            token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
            transaction.token = token;
        }

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("statement_id", transaction.statementId);
        values.put("description", transaction.description);
        values.put("amount", transaction.amount);
        values.put("transaction_date", transaction.transactionDate/1000);
        values.put("active", transaction.active);
        values.put("custom_string", transaction.customText);
        // also stores the custom int
        values.put("last_update", ContentValuesUtil.putInt(transaction.customInt, values, "custom_int", now));
        values.put("token", transaction.token);

        // which row to update, based on the ID
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(transaction.id) };

        db.update(
                "Statement_transaction",
                values,
                selection,
                selectionArgs);

        if(db.isOpen()){
            db.close();
        }

        this.backupManager.dataChanged();
    }
}
