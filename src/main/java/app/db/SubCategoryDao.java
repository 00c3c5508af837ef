/*
 * Reads and writes rows of the sub_sections table as Transaction objects, and on delete also
 * removes the matching rows of the expenses table. The context, backup manager and projection are
 * kept in Object fields and cast back at each use, so only an instance built with the Context
 * constructor can run queries. Rows come back through cursorToSubCategory. getAll and getById only
 * see rows whose active value is 1 or 9, while getByCategory returns every row of the category.
 * saveOrUpdate merges an incoming record by token within its category, picking the copy with the
 * later lastUpdate before calling update or insert; every method opens and closes its own database
 * handle.
 */
package app.db;

import app.backup2.Transaction;

import app.database.DatabaseProvider;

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
 * DAO for the sub_sections table: the three Object fields hold the context, backup manager and
 * column array. Its ResourceTranscoder role moved to app.transcode.DrawableBytesTranscoder.
 */
public final class SubCategoryDao {

    /**
     * Holds a Context; methods cast it back and pass it to a new SaveMoneyDbHelper or to
     * DatabaseProvider on each call.
     */
    public Object context;
    public Object backupManager;
    /**
     * Holds the String[] projection set in the constructor; each query casts it back before use.
     */
    public Object columns;

    public SubCategoryDao(Context context){
        // Projection shared by every query in this class.
        columns = new String[]{  "_id", "category_id", "type", "title", "amount", "initialAmount", "note", "active", "position", "insert_date", "last_update", "token", "expanded" };

        this.context = context;
        this. backupManager = new BackupManager(context);
        // Opens a readable database once and closes the helper straight away, so any work done on
        // opening happens at construction; the returned handle is not kept.
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper(context);
        saveMoneyDbHelper.getReadableDatabase();
        saveMoneyDbHelper.close();
    }

    /**
     * Maps the current cursor row to a Transaction, skipping any column the cursor lacks.
     * insert_date and last_update are copied as stored, with no unit change, and the expanded
     * column fills the frequency field. The cursor is neither moved nor closed.
     */
    public static Transaction cursorToSubCategory(Cursor cursor){
        Transaction c = new Transaction();
        int index;
        if((index = cursor.getColumnIndex("_id")) >= 0) {
            c.id = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("category_id")) >= 0) {
            c.categoryId = cursor.getInt(index);
        }

        if((index  = cursor.getColumnIndex("type")) >= 0) {
            c.type = cursor.getInt(index);
        }

        if((index  = cursor.getColumnIndex("title")) >= 0) {
            c.title = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("amount")) >= 0) {
            c.amount = cursor.getDouble(index);
        }

        if((index = cursor.getColumnIndex("initialAmount")) >= 0) {
            c.initialAmount = cursor.getDouble(index);
        }


        if((index = cursor.getColumnIndex("note")) >= 0) {
            c.note = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("active")) >= 0) {
            c.active = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("position")) >= 0) {
            c.position = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("insert_date")) >= 0) {
            c.insertDate = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("last_update")) >= 0) {
            c.lastUpdate = cursor.getInt(index);
        }

        if((index = cursor.getColumnIndex("token")) >= 0) {
            c.token = cursor.getString(index);
        }

        if((index = cursor.getColumnIndex("expanded")) >= 0) {
            c.frequency = cursor.getInt(index);
        }

        return c;
    }

    /**
     * Returns a raw ArrayList of Transaction for all rows with active 1 or 9, across every
     * category; the list is empty, not null, when none match.
     */
    public ArrayList getAll(){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        ArrayList<Transaction>  categories = new ArrayList<>();

        String[] selectionArgs = { Integer.toString(1), Integer.toString(9) };

        String selection = "active IN (?, ?) ";
        Cursor cursor = db.query("sub_sections", (String[]) this.columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            categories.add(cursorToSubCategory(cursor));
        }
        while (cursor.moveToNext()) {
            categories.add(cursorToSubCategory(cursor));
        }
        // make sure to close the cursor
        cursor.close();
        // close the database
        if(db.isOpen())
            db.close();
        return categories;
    }

    /**
     * Unlike getAll, this applies no active filter, so inactive rows of the category are returned
     * too. categoryId is bound as text via Long.toString.
     */
    public ArrayList getByCategory(long categoryId){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        ArrayList<Transaction>  categories = new ArrayList<>();
        String selection = "category_id = ? ";

        String[] selectionArgs = { Long.toString(categoryId)};
        Cursor cursor = db.query("sub_sections", (String[]) this.columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            categories.add(cursorToSubCategory(cursor));
        }
        while (cursor.moveToNext()) {
            categories.add(cursorToSubCategory(cursor));
        }
        // make sure to close the cursor
        cursor.close();
        // close the database
        if(db.isOpen())
            db.close();
        return categories;
    }

    /**
     * Returns null both when no row has this id and when the row exists but its active value is
     * neither 1 nor 9.
     */
    public Transaction getById(long id){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        Transaction category = new Transaction();

        String selection = "_id = ? AND active IN (?, ?)";
        String[] selectionArgs = { Long.toString(id), Integer.toString( 1), Integer.toString(9)};
        Cursor cursor = db.query("sub_sections", (String[]) this.columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            category = cursorToSubCategory(cursor);
        }else{
            category = null;
        }
        // make sure to close the cursor
        cursor.close();
        // close the database
        if(db.isOpen())
            db.close();
        return category;
    }

    /**
     * Returns the _id of the row written: the existing row's id after an update, or the id from
     * insert, which is -1 if the insert fails. A match needs both the token and category_id to
     * agree, so the same token under another category inserts a new row.
     */
    public long saveOrUpdate(Transaction category){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = (String[]) this.columns;

        // rows with the same token in the same category
        String selection = "token = ? AND category_id = ? " ;
        String token = category.token;
        // A null token becomes "" and is written back. A row with an empty token in the same
        // category is then matched; if there is none, insert generates a token.
        if(token == null) token  = "";

        category.token = token;
        String[] selectionArgs = {  token, Integer.toString(category.categoryId) };

        Cursor cursor = db.query("sub_sections", projection, selection, selectionArgs, null, null, null);
        long categoryId = 0;

        if(cursor.moveToFirst()) {
            // the newer record wins
            Transaction originalCategory = cursorToSubCategory(cursor);
            // The stored record is read in full, so its last update is compared with the incoming one.
            if(originalCategory.lastUpdate > category.lastUpdate) {
                // The stored copy wins: the incoming record is dropped and the stored one is
                // written back through update.
                category = originalCategory;
            } else {
                // The incoming copy wins on a tie or a later time; it takes the stored _id so that
                // update overwrites that row.
                category.id = originalCategory.id;
            }
            // update replaces lastUpdate with the current time in seconds, whichever copy won.
            this.update(category);
            categoryId = category.id;
            Log.v("SpyOnRestore-", "SubCategory exists " + Long.toString(categoryId)) ;
        }else {
            // insert() new records
            categoryId = this.insert(category);
            Log.v("SpyOnRestore-", "SubCategory added " + Long.toString(categoryId)) ;
        }
        // make sure to close the cursor
        cursor.close();
        // close the database
        if(db.isOpen())
            db.close();
        return categoryId;
    }


    /**
     * Writes insert_date and last_update exactly as the caller set them, so records keep the times
     * they arrived with. Returns the new _id, or -1 if the insert fails.
     */
    public long insert(Transaction category){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getWritableDatabase();

        long now = category.insertDate > 0 ? category.insertDate : System.currentTimeMillis();

        // Create a new map of values, where column names are the keys
        String token = category.token ;
        // A null or empty token is replaced by one built from a random UUID and assigned back to
        // the record, so the caller of saveOrUpdate can read the stored token.
        if(token == null || token.equals("")){
            token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
            category.token = token;
        }

        ContentValues values = new ContentValues();
        values.put("category_id", category.categoryId);
        values.put("type", category.type);
        values.put("title", category.title);
        values.put("amount", category.amount);
        values.put("initialAmount", category.initialAmount);
        values.put("note", category.note);
        values.put("active", category.active);
        values.put("position", category.position);
        values.put("insert_date", category.insertDate);
        values.put("last_update", category.lastUpdate);
        values.put("token", category.token);
        values.put("expanded", category.frequency);

        // Insert the new row, returning the primary key value of the new row
        long id = db.insert("sub_sections", null, values);

        if(db.isOpen())
            db.close();

        ((BackupManager) this.backupManager).dataChanged();
        return id;
    }


    /**
     * Overwrites the row whose _id equals category.id; if no row has that id, nothing changes. The
     * type column is not among the values, so updates keep the type set at insert.
     */
    public void update(Transaction category){
        SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();

        long now = System.currentTimeMillis() / 1000;

        // This also changes the caller's object: lastUpdate becomes the current seconds cast to
        // int, and that is the value written below.
        category.lastUpdate = (int) now;
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("category_id", category.categoryId);
        values.put("title", category.title);
        values.put("amount", category.amount);
        values.put("initialAmount", category.initialAmount);
        values.put("note", category.note);
        values.put("active", category.active);
        values.put("position", category.position);
        values.put("insert_date", category.insertDate);
        values.put("last_update", category.lastUpdate);
        values.put("token", category.token);
        values.put("expanded", category.frequency);

        // which row to update() based on the ID
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(category.id) };

        db.update(
                "sub_sections",
                values,
                selection,
                selectionArgs);

        if(db.isOpen())
            db.close();

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Deletes in two steps: first the sub_sections row with this id, then the expenses rows that
     * point at it through subcategory_id. Each step runs on its own handle and is followed by a
     * backup notification. Expenses rows whose active value is neither 1 nor 9 are left in place.
     */
    public void deleteSubCategory(Transaction category){
        final SaveMoneyDbHelper saveMoneyDbHelper = new SaveMoneyDbHelper((Context) this.context);
        final SQLiteDatabase db = saveMoneyDbHelper.getReadableDatabase();
        // which SubCategory to delete() based on the ID
        final String selection = "_id = ?";
        final String[] selectionArgs = { String.valueOf(category.id) };

        // Delete SubCategory from SubCategory table
        db.delete("sub_sections", selection, selectionArgs);

        if(db.isOpen()){
            db.close();
        }
        ((BackupManager) this.backupManager).dataChanged();

        // A second BackupManager for the expenses step; dataChanged is called on it once that
        // delete completes.
        BackupManager backupManager = new BackupManager((Context) this.context);

        // Expenses are deleted through DatabaseProvider rather than SaveMoneyDbHelper, on a
        // separate handle opened after the first one is closed.
        final SQLiteDatabase db2 = DatabaseProvider.openDatabase((Context) this.context);
        final String selection2 = "subcategory_id = ? AND active IN ( ?, ?) ";
        final String[] selectionArgs2 = { String.valueOf(category.id), Integer.toString(1), Integer.toString(9) };

        // delete the expenses of this sub category
        db2.delete("expenses", selection2, selectionArgs2);

        if(db2.isOpen()){
            db2.close();
        }
        backupManager.dataChanged();

    }

    /**
     * Leaves all three fields null. The methods cast and use them, so an instance built this way
     * cannot run any query.
     */
    public SubCategoryDao() {}
}
