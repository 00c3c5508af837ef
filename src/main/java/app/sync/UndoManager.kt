/*
 * Reverses a move to trash for the item a Snapshot describes, and reports completion through
 * UndoCallback. Direct restores open the database, write one row, close the database and notify
 * BackupManager, then call onDone before returning. Other kinds are handed to ImportTask, whose
 * listener calls onDone later.
 */
package app.sync

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import app.backup2.Snapshot
import app.database.DatabaseProvider

class UndoManager(private val context: Context) {

    /**
     * Gets onDone once a restore finishes. On the ImportTask path it gets no call when the id is
     * zero or below.
     */
    interface UndoCallback {
        fun onDone()
    }

    // Kinds 4, 6 and 5 mark the account, payer or payee row active again; other items go to ImportTask.
    fun updateActiveState(forTrash: Snapshot, callback: UndoCallback) {
        if (forTrash.kind == 4) {
            val myBackupManager = BackupManager(context)
            val database = DatabaseProvider.openDatabase(context)
            val values = ContentValues()
            values.put("active", 1)
            // This stores seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            values.put("last_update", System.currentTimeMillis() / 1000L)
            // Rows are matched by _id. If no row matches, nothing changes and onDone is still
            // called.
            database.update("accounts", values, "_id = ?", arrayOf(forTrash.id.toString()))
            if (database.isOpen) {
                database.close()
            }
            // Asks the backup service to schedule a backup after the write.
            myBackupManager.dataChanged()
            callback.onDone()
        } else if (forTrash.kind == 6) {
            val myBackupManager = BackupManager(context)
            val database = DatabaseProvider.openDatabase(context)
            val values = ContentValues()
            values.put("active", 1)
            values.put("last_update", System.currentTimeMillis() / 1000L)
            database.update("payers", values, "_id = ?", arrayOf(forTrash.id.toString()))
            if (database.isOpen) {
                database.close()
            }
            myBackupManager.dataChanged()
            callback.onDone()
        } else if (forTrash.kind == 5) {
            val myBackupManager = BackupManager(context)
            val database = DatabaseProvider.openDatabase(context)
            val values = ContentValues()
            values.put("active", 1)
            values.put("last_update", System.currentTimeMillis() / 1000L)
            database.update("payees", values, "_id = ?", arrayOf(forTrash.id.toString()))
            if (database.isOpen) {
                database.close()
            }
            myBackupManager.dataChanged()
            callback.onDone()
        } else {
            // An id of zero or below skips the import entirely, so onDone never fires for it.
            if (forTrash.id > 0) {
                ImportTask(context, ImportTask.Listener { callback.onDone() }).execute(forTrash.id.toInt())
            }
        }
    }
}
