package app.db;

import app.backup2.Category2;
import app.util.HashUtils;
import app.values.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Data access helper for the {@code images_receipt} table.
 */
public final class ReceiptImageDao {

    public final Context context;
    public final BackupManager backupManager;

    public final String[] columns = {
        "_id",
        "transaction_id",
        "description",
        "file_path",
        "type",
        "active",
        "insert_date",
        "last_update",
        "token"
    };

    public ReceiptImageDao(Context appContext) {
        this.context = appContext;
        this.backupManager = new BackupManager(appContext);
    }

    /**
     * Returns all receipt images for the given transaction that have a non-null
     * file path, ordered by insert date descending (newest first).
     *
     * @param transactionID primary key of the parent transaction
     * @return list of receipt images; empty list when none found
     */
    public final ArrayList<Category2> getImagesByTransaction(int transactionID) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        ArrayList<Category2> listOfImages = new ArrayList<Category2>();
        Category2 temp;

        String selection = "transaction_id = ? ";
        String[] selectionArgs = { Integer.toString(transactionID) };
        // Newest images come first by insert_date.
        Cursor cursor = sqlitedb.query(
            "images_receipt",
            columns,
            selection,
            selectionArgs,
            null,
            null,
            "insert_date DESC");

        // moveToNext from the initial position before the first row visits every row, including
        // the first.
        while (cursor.moveToNext()) {
            temp = mapReceiptImage(cursor);
            // Rows with a null file_path are dropped after the query rather than in SQL, so the
            // result may be shorter than the cursor count.
            if (temp.filePath != null)
                listOfImages.add(temp);
        }

        cursor.close();
        if (sqlitedb.isOpen()) sqlitedb.close();
        return listOfImages;
    }

    /**
     * Returns images for the given transaction filtered by a specific file path.
     *
     * <p>Only images with a non-null file path are included in the result,
     * ordered by insert date descending.</p>
     *
     * @param transactionID primary key of the transaction to filter by
     * @param path          file path to match
     * @return list of images matching the criteria; empty list when none
     */
    public final ArrayList<Category2> getImagesByTransactionAndPath(int transactionID, String path) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        ArrayList<Category2> listOfImages = new ArrayList<Category2>();
        Category2 temp;

        String selection = "transaction_id = ? AND file_path = ?";
        // Matching uses equality, so a null path cannot match any row.
        String[] selectionArgs = { Integer.toString(transactionID), path };
        Cursor cursor = sqlitedb.query(
            "images_receipt",
            columns,
            selection,
            selectionArgs,
            null,
            null,
            "insert_date DESC");

        // The two logged counts differ when matching rows have a null file_path.
        Log.v("UpdateImage", "count found: " + cursor.getCount());

        while (cursor.moveToNext()) {
            temp = mapReceiptImage(cursor);
            if (temp.filePath != null)
                listOfImages.add(temp);
        }

        Log.v("UpdateImage", "count found v: " + listOfImages.size());
        cursor.close();
        if (sqlitedb.isOpen()) sqlitedb.close();
        return listOfImages;
    }

    /**
     * Marks the given receipt image inactive and sets its {@code last_update} timestamp.
     *
     * @param t image to update (primary key is read from {@code t.id})
     */
    public final void updateLastUpdate(Category2 t) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getReadableDatabase();
        long last_update = System.currentTimeMillis() / 1000L;

        ContentValues values = new ContentValues();
        // Only last_update is set directly; resolveInsertDate gets 0 for active and the values
        // map, which is what can mark the row inactive.
        values.put("last_update", ContentValuesUtil.putInt(0, values, "active", last_update));

        String whereClause = "_id = ?";
        String[] whereArgs = { String.valueOf(t.id) };
        sqlitedb.update("images_receipt", values, whereClause, whereArgs);
        if (sqlitedb.isOpen()) sqlitedb.close();
        backupManager.dataChanged();
    }

    /**
     * Inserts a new receipt image row.
     *
     * <p>When {@code t.token} is null or empty, a token is hashed from the file
     * path, description, and insert date.</p>
     *
     * @param t image to persist (primary key is auto-generated)
     */
    public final void insertImage(Category2 t) {
        SaveMoneyDbHelper saveMoneyDb = new SaveMoneyDbHelper(context);
        SQLiteDatabase sqlitedb = saveMoneyDb.getWritableDatabase();
        long insertDate = t.insertDate > 0 ? t.insertDate : System.currentTimeMillis() / 1000L;
        long last_update = System.currentTimeMillis() / 1000L;
        // The fallback token is the insert date followed by "unknow", e.g. 1700000000unknow, used
        // only when hashing throws.
        String temp_token = insertDate + "unknow";
        try {
            // The hash input concatenates path, description and date; a null path or description
            // becomes the text "null" in the string.
            String str = t.filePath + t.description + insertDate;
            temp_token = HashUtils.sha1Hex(str);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // silenced — token remains the unknow placeholder
        }
        // An existing token is kept so re-inserting a restored row preserves its identity.
        if (t.token == null || t.token.equals(""))
            t.token = temp_token;

        ContentValues values = new ContentValues();
        values.put("transaction_id", t.parentId);
        values.put("description", t.description);
        values.put("file_path", t.filePath);
        values.put("type", t.type);
        values.put("active", 1);
        // insert_date is the insertDate computed above, which also feeds the token.
        values.put("insert_date", insertDate);
        values.put("token", t.token);
        sqlitedb.insert("images_receipt", null, values);
        if (sqlitedb.isOpen()) sqlitedb.close();
        backupManager.dataChanged();
    }

    /**
     * Maps a cursor row to a {@link Category2} instance using the known column
     * schema. Columns absent from the cursor are silently skipped.
     *
     * <p>The {@code last_update} column is read but its value is not stored.</p>
     *
     * @param cursor cursor positioned on a valid row
     * @return populated {@link Category2} instance
     */
    public static Category2 mapReceiptImage(Cursor cursor) {
        Category2 t2 = new Category2();

        if (cursor.getColumnIndex("_id") != -1)
            t2.id = cursor.getInt(cursor.getColumnIndex("_id"));
        if (cursor.getColumnIndex("transaction_id") != -1)
            t2.parentId = cursor.getInt(cursor.getColumnIndex("transaction_id"));
        if (cursor.getColumnIndex("description") != -1)
            t2.description = cursor.getString(cursor.getColumnIndex("description"));
        if (cursor.getColumnIndex("file_path") != -1)
            t2.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        if (cursor.getColumnIndex("type") != -1)
            t2.type = cursor.getInt(cursor.getColumnIndex("type"));
        // type is read twice; the second read overwrites with the same value.
        if (cursor.getColumnIndex("type") != -1)
            t2.type = cursor.getInt(cursor.getColumnIndex("type"));
        if (cursor.getColumnIndex("insert_date") != -1)
            t2.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date"));
        if (cursor.getColumnIndex("last_update") != -1)
            cursor.getInt(cursor.getColumnIndex("last_update"));
        if (cursor.getColumnIndex("token") != -1)
            t2.token = cursor.getString(cursor.getColumnIndex("token"));

        return t2;
    }
}
