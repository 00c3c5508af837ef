/*
 * Stores Snapshot records in a SQLite table named trash and calls BackupManager.dataChanged after
 * each insert or delete, so Android can schedule a backup. The constructor must run first. It
 * fills the column projection, keeps the context and BackupManager, and creates the table when
 * sqlite_master lacks it. Each later call opens its own database through SaveMoneyDbHelper and
 * closes it before returning. Query rows are mapped back to Snapshot through readTrashItem.
 */
package app.backup

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.backup2.Snapshot
import app.database.DatabaseProvider
import app.db.SaveMoneyDbHelper
import java.util.UUID

/**
 * Data access for the trash table, whose rows map to Snapshot. Its two other roles moved out: the
 * layout-node applier to app.backup.UiApplier, the receipt import target to
 * app.backup.ReceiptImportTarget.
 */
class PendingSyncDao {

    // Context
    val owner: Any

    // Backup manager
    val store: Any

    // Trash columns
    var current: Any?

    companion object {
        @JvmStatic
        fun readTrashItem(item: Cursor): Snapshot {
            val trashElement = Snapshot()

            if (item.getColumnIndex("_id") != -1) {
                trashElement.id = item.getLong(item.getColumnIndex("_id"))
            }

            if (item.getColumnIndex("content") != -1) {
                trashElement.path = item.getString(item.getColumnIndex("content"))
            }

            if (item.getColumnIndex("type") != -1) {
                trashElement.kind = item.getInt(item.getColumnIndex("type"))
            }

            if (item.getColumnIndex("active") != -1) {
                item.getInt(item.getColumnIndex("active"))
            }

            if (item.getColumnIndex("insert_date") != -1) {
                trashElement.size = item.getLong(item.getColumnIndex("insert_date"))
            }

            if (item.getColumnIndex("last_update") != -1) {
                item.getInt(item.getColumnIndex("last_update"))
            }

            if (item.getColumnIndex("token") != -1) {
                item.getString(item.getColumnIndex("token"))
            }

            return trashElement

        }
    }

    constructor(context: Context) {
        // getTrash uses this projection, and its order does not matter because readTrashItem looks
        // up columns by name.
        current = arrayOf("_id", "content", "type", "active", "insert_date", "last_update", "token" )
        owner = context
        store = BackupManager(context)

        // create table if not exist

        val db = DatabaseProvider.openDatabase(context)

        // Checks the schema table for an existing trash table, and a null cursor or zero rows lead
        // to creation below.
        val cursor: Cursor? = db.rawQuery(
            "select DISTINCT tbl_name from sqlite_master where tbl_name = 'trash'", null)

        if (cursor != null && cursor.count > 0) {
            cursor.close()
        } else {
            cursor?.close()
            // IF NOT EXISTS keeps this statement harmless if the table appears between the check
            // and the create.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS trash ("
                        + "_id INTEGER PRIMARY KEY,"
                        + "content TEXT,"
                        + "type INTEGER,"
                        + "active INTEGER,"
                        + "insert_date INTEGER,"
                        + "last_update INTEGER,"
                        + "token TEXT "
                        + ")"
            )
        }
    }

    fun delete(trash: Snapshot) {
        val dbHelper = SaveMoneyDbHelper(owner as Context)
        val db = dbHelper.readableDatabase
        // Deletes by primary key only, so the row is removed whether or not it is active, and a
        // missing id deletes nothing while the backup notification still follows.
        db.delete(
            "trash", "_id = ?",
            arrayOf(trash.id.toString())
        )

        if (db.isOpen) {
            db.close()
        }

        (store as BackupManager).dataChanged()
    }

    fun getTrash(id: Int): Snapshot? {
        val dbHelper = SaveMoneyDbHelper(owner as Context)
        var item: Snapshot? = null
        var db = dbHelper.readableDatabase
        item = Snapshot()
        val thumbsCursor: Cursor
        // Only rows whose active value is 1 match, so an inactive or unknown id yields null.
        val selectionArgs = arrayOf(id.toString(), "1")
        thumbsCursor = db.query(
            "trash",
            current as Array<String>,
            "_id = ? AND active = ?",
            selectionArgs,
            null,
            null,
            null
        )
        item = if (thumbsCursor.moveToFirst()) readTrashItem(thumbsCursor) else null
        thumbsCursor.close()
        if (db.isOpen) {
            db.close()
        }

        return item
    }

    fun insertTrash(item: Snapshot): Long {
        val dbHelper = SaveMoneyDbHelper(owner as Context)

        var res: Long = 0
        val db = dbHelper.writableDatabase

        // compute date
        val utime = System.currentTimeMillis()
        // insert_date is stored in whole seconds, so 5,250 ms becomes 5.
        val lastUpdate = utime / 1000

        val values = ContentValues()
        values.put("content", item.path)
        values.put("type", item.kind)
        // New rows always start as active, which getTrash requires in order to find them.
        values.put("active", 1)
        values.put("insert_date", lastUpdate)
        val uuid = UUID.randomUUID()
        Log.v("UUID", "UUID: $uuid")
        values.put("token", uuid.toString())
        // Returns the new row id, or -1 if SQLite rejects the insert, and BackupManager is
        // notified in either case.
        res = db.insert("trash", null, values)

        if (db.isOpen) {
            db.close()
        }

        (store as BackupManager).dataChanged()

        return res
    }

}
