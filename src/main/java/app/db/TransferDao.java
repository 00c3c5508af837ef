/*
 * Stores Transfer records, each with a from and to account, type, amount, comment and dates, in
 * the transfer table, which the constructor creates if it does not exist yet. cursorToTransfer
 * maps rows back to objects and findById fetches one row. saveOrUpdate merges an incoming transfer
 * by token, keeping whichever copy has the later transaction date before calling update or insert.
 * generateToken supplies the random-UUID tokens that insert assigns to records without one, and
 * updateToken rewrites only a row's token. Each call opens and closes its own database handle, and
 * each write notifies the BackupManager.
 */
package app.db;

import app.backup2.Transfer;

import app.values.ContentValuesUtil;

import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public final class TransferDao {

    /**
     * Object-typed; holds the Context and is cast back at each use.
     */
    public Object context;
    public Object backupManager;
    public Object columns;

    public TransferDao(Context context){
        columns = new String[] { "_id", "from_account", "to_account", "type", "amount", "comment", "transaction_date", "active", "insert_date", "last_update", "token"};

        this.context = context;
        this. backupManager = new BackupManager(context);

        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper(context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();
        // Creates the table on first construction so later queries never hit a missing table. Its
        // columns match the projection, with every timestamp stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        if(db.isOpen()){
            db.close();
        }
    }

    /**
     * Fills fields by column name and skips any column the cursor lacks. _id is read as long and
     * the dates as int, with no unit change. The cursor stays open and on its row.
     */
    public static Transfer cursorToTransfer(Cursor cursor){
        Transfer transaction = new Transfer();
        int index = -1;
        if((index = cursor.getColumnIndex("_id")) != -1) {
            transaction.id = cursor.getLong(index);
        }

        if((index = cursor.getColumnIndex("from_account")) != -1) {
            transaction.fromAccount = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("to_account")) != -1) {
            transaction.toAccount = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("type")) != -1) {
            transaction.type = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("amount")) != -1) {
            transaction.amount = cursor.getDouble(index);
        }

        if((index = cursor.getColumnIndex("comment")) != -1) {
            transaction.comment = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("transaction_date")) != -1) {
            transaction.transactionDate = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("active")) != -1) {
            transaction.active = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("insert_date")) != -1) {
            transaction.insertDate = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("last_update")) != -1) {
            transaction.lastUpdate = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("token")) != -1) {
            transaction.token = cursor.getString(index);
        }

        return transaction;
    }

    /**
     * Used by insert for records that have no token.
     */
    public static String generateToken(){
        return TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
    }

    /**
     * Merges by token alone, across all transfers, and returns nothing. It either updates the
     * matched row or inserts a new one.
     */
    public void saveOrUpdate(Transfer transfer){

        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        Transfer originalTransfer = new Transfer();

        String selection = "token = ? ";
        String token = transfer.token;
        // A null token becomes "" and is written back; if no row with an empty token is stored,
        // insert then generates a real token.
        if(token == null) token  = "";

        transfer.token = token;
        String[] selectionArgs = {token};

        Cursor cursor = db.query("transfer", (String[]) this.columns, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()){
            originalTransfer = cursorToTransfer(cursor);

            // The later transactionDate decides, not lastUpdate: a stored date of 200 against an
            // incoming 150 keeps the stored copy. On a tie the incoming transfer wins and takes
            // the stored _id.
            if(originalTransfer.transactionDate > transfer.transactionDate){
                transfer = originalTransfer;
            }else {
                transfer.id = originalTransfer.id;
            }

            // update sets active to 1 and last_update to now whichever copy won, but writes
            // neither token nor insert_date, so the stored token and insert time are kept.
            this.update(transfer);
        }else{
            this.insert(transfer);
        }


        // make sure to close the cursor
        cursor.close();
        // close the database
        if(db.isOpen())
            db.close();

    }

    /** The transfer of that id, or null. */
    public Transfer findById(long id){
        SQLiteDatabase db = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();
        Cursor cursor = db.query("transfer", (String[]) columns, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // moveToFirst is false when no row has the id, which gives null; otherwise the first row
        // is mapped.
        Transfer transfer = cursor.moveToFirst() ? cursorToTransfer(cursor) : null;
        cursor.close();
        if(db.isOpen()) db.close();
        return transfer;
    }

    public long insert(Transfer transfer){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getWritableDatabase();

        // A positive insertDate from the caller is kept, otherwise the current time in seconds is
        // used. The result is handed to ContentValuesUtil.putInt, and what that returns is stored
        // as insert_date.
        long now = transfer.insertDate > 0 ? transfer.insertDate : System.currentTimeMillis() / 1000;
        // Create a new map of values, where column names are the keys
        String token = transfer.token ;
        // A null or empty token gets a generated one, assigned back so the caller can read it.
        if(token == null || token.equals("")){
            token = generateToken();
            transfer.token = token;
        }
        ContentValues values = new ContentValues();
        values.put("from_account", transfer.fromAccount);
        values.put("to_account", transfer.toAccount);
        values.put("type", transfer.type);
        values.put("amount", transfer.amount);
        values.put("comment", transfer.comment);
        values.put("transaction_date", transfer.transactionDate);
        // also stores the active flag
        values.put("insert_date", ContentValuesUtil.putInt(transfer.active, values, "active", now));
        values.put("token", transfer.token);

        // Insert the new row, returning the primary key value of the new row
        long id = db.insert("transfer", null, values);

        if(db.isOpen()){
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
        // The new _id, or -1 if SQLiteDatabase.insert failed; backup is notified in both cases.
        return id;
    }

    /**
     * Rewrites the row with transfer.id, forcing active to 1 and last_update to the current
     * seconds, whatever active value the row or the transfer had. If no row has the id, nothing
     * changes.
     */
    public void update(Transfer transfer){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        long now = System.currentTimeMillis() / 1000;

        // Create a new values where column names are the keys
        ContentValues values = new ContentValues();
        values.put("from_account", transfer.fromAccount);
        values.put("to_account", transfer.toAccount);
        values.put("type", transfer.type);
        values.put("amount", transfer.amount);
        values.put("comment", transfer.comment);
        values.put("transaction_date", transfer.transactionDate);
        values.put("active", 1);
        values.put("last_update", now);

        // which row to update() based on the ID
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(transfer.id) };

        db.update(
                "transfer",
                values,
                selection,
                selectionArgs);

        if(db.isOpen()){
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Writes only the token column of the row with transfer.id, leaving every other column,
     * including last_update, unchanged.
     */
    public void updateToken(Transfer transfer){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("token", transfer.token);

        // which row to update() based on the ID
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(transfer.id) };

        db.update(
                "transfer",
                values,
                selection,
                selectionArgs);

        if(db.isOpen()){
            db.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Leaves context, backupManager and columns null. The methods cast and use them, so only the
     * Context constructor yields a working DAO.
     */
    public TransferDao() {}
}
