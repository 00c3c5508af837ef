/*
 * Reads and writes rows of the statement table. cursorToStatement and the private values method
 * convert between rows and Statement objects, and upsert chooses between insert and update by
 * matching tokens. Each query or write opens its own database from SaveMoneyDbHelper and closes it
 * before returning, so no connection is kept between calls. insert and update both call
 * dataChanged on the backup manager after they write.
 */
package app.statements;

import app.backup2.Statement;
import app.db.SaveMoneyDbHelper;
import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import java.util.UUID;

/**
 * Data access for the statement table, whose rows map to Statement; written in the form of
 * StatementTransactionDao (dates stored in seconds, held in milliseconds), with the members that
 * its callers use.
 */
public final class StatementDao {
    /**
     * Every query here passes this full list, and cursorToStatement looks each column up by name,
     * so the order of the list does not matter.
     */
    public final String[] columns = {"_id", "statement_number", "statement_date", "stating_balance", "note", "custom_string", "custom_int", "active", "insert_date", "last_update", "token"};
    public final Context context;
    public final BackupManager backupManager;

    public StatementDao(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Builds a statement from the current row; columns the cursor lacks keep their defaults.
     */
    public static Statement cursorToStatement(Cursor cursor) {
        Statement statement = new Statement();
        int i;
        if ((i = cursor.getColumnIndex("_id")) != -1) statement.id = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("statement_number")) != -1) statement.statementNumber = cursor.getString(i);
        // Stored seconds are multiplied by 1000 to give milliseconds, so 86400 becomes 86400000;
        // the same applies to insert_date and last_update below.
        if ((i = cursor.getColumnIndex("statement_date")) != -1) statement.statementDate = cursor.getLong(i) * 1000;
        if ((i = cursor.getColumnIndex("stating_balance")) != -1) statement.statingBalance = cursor.getDouble(i);
        if ((i = cursor.getColumnIndex("note")) != -1) statement.note = cursor.getString(i);
        if ((i = cursor.getColumnIndex("custom_string")) != -1) statement.customText = cursor.getString(i);
        if ((i = cursor.getColumnIndex("custom_int")) != -1) statement.customInt = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("active")) != -1) statement.active = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("insert_date")) != -1) statement.insertDate = cursor.getLong(i) * 1000;
        if ((i = cursor.getColumnIndex("last_update")) != -1) statement.lastUpdated = cursor.getLong(i) * 1000;
        if ((i = cursor.getColumnIndex("token")) != -1) statement.token = cursor.getString(i);
        return statement;
    }

    /** Every active statement, the latest first. */
    public ArrayList<Statement> getAll() {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        // Only rows with active equal to 1 are returned, and the newest statement_date comes
        // first.
        Cursor cursor = db.query("statement", columns, "active = ?", new String[]{"1"}, null, null, "statement_date DESC");
        ArrayList<Statement> statements = new ArrayList<>();
        while (cursor.moveToNext()) statements.add(cursorToStatement(cursor));
        cursor.close();
        if (db.isOpen()) db.close();
        return statements;
    }

    /**
     * The active statement with this id, or null.
     */
    public Statement findById(int id) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query("statement", columns, "_id = ? AND active = ?", new String[]{String.valueOf(id), "1"}, null, null, null);
        // moveToFirst is false when no active row has this id, and that case gives null.
        Statement statement = cursor.moveToFirst() ? cursorToStatement(cursor) : null;
        cursor.close();
        if (db.isOpen()) db.close();
        return statement;
    }

    /**
     * Inserts the statement, or updates the row with the same token; the copy with the larger
     * last update wins. Returns the row id.
     */
    public long upsert(Statement statement) {
        // A null token becomes empty so that the selection argument is a string. An empty token
        // matches any stored row whose token is also empty.
        if (statement.token == null) statement.token = "";
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query("statement", columns, "token = ? ", new String[]{statement.token}, null, null, null);
        long id;
        if (cursor.moveToFirst()) {
            Statement stored = cursorToStatement(cursor);
            // The newer copy wins. If the stored lastUpdated is 5000 and the incoming one is 3000,
            // the stored copy is written back. If both are equal, the incoming copy is kept.
            if (stored.lastUpdated > statement.lastUpdated) {
                statement = stored;
            }
            // The stored row's id is always used, so update targets the matched row even when the
            // incoming object carries another id.
            statement.id = stored.id;
            update(statement);
            id = statement.id;
        } else {
            id = insert(statement);
        }
        cursor.close();
        if (db.isOpen()) db.close();
        return id;
    }

    public long insert(Statement statement) {
        // A null or empty token is replaced by a random UUID string, which TextBuilder also logs.
        if (statement.token == null || statement.token.equals("")) {
            statement.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
        }
        ContentValues values = values(statement);
        // values() leaves out insert_date and token, so only insert sets them and update never
        // changes them.
        values.put("insert_date", System.currentTimeMillis() / 1000);
        values.put("token", statement.token);
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        long id = db.insert("statement", null, values);
        if (db.isOpen()) db.close();
        backupManager.dataChanged();
        return id;
    }

    public int update(Statement statement) {
        ContentValues values = values(statement);
        // The winning copy is stamped with the current time, whatever its own lastUpdated was.
        values.put("last_update", System.currentTimeMillis() / 1000);
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        int rows = db.update("statement", values, "_id = ?", new String[]{String.valueOf(statement.id)});
        if (db.isOpen()) db.close();
        backupManager.dataChanged();
        return rows;
    }

    private static ContentValues values(Statement statement) {
        ContentValues values = new ContentValues();
        values.put("statement_number", statement.statementNumber);
        // Milliseconds are divided by 1000 with truncation, so 1500 is stored as 1.
        values.put("statement_date", statement.statementDate / 1000);
        values.put("stating_balance", statement.statingBalance);
        values.put("note", statement.note);
        values.put("custom_string", statement.customText);
        values.put("custom_int", statement.customInt);
        values.put("active", statement.active);
        return values;
    }
}
