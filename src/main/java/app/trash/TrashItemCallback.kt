/*
 * Handles a completed swipe on the trash list by deleting the swiped entry's row for good, then
 * asking the fragment to rebuild its list. The entry is looked up by position in the adapter's
 * current items. Its kind, set by TrashFragment.reloadItems, picks the table: 4 for accounts, 5
 * for payees, 6 for payers, and anything else for the trash table. Each branch notifies
 * BackupManager after deleting.
 */
package app.trash

import swipe.SwipeTouchHelper
import swipe.BudgetItem
import app.database.DatabaseProvider
import app.backup2.Snapshot
import app.db.SaveMoneyDbHelper
import android.app.backup.BackupManager
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

public class TrashItemCallback(trashFragment: TrashFragment) :
    SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    /**
     * Kept so the callback can read the adapter's items and context, and call reloadItems after
     * each delete.
     */
    val trashFragment: TrashFragment

    init {
        this.trashFragment = trashFragment
    }

    /**
     * position must index the adapter's items as they were last loaded. The reloadItems call at
     * the end replaces that list, which keeps positions and rows in step for the next swipe.
     */
    public override fun onSwiped(budgetItem: BudgetItem, position: Int) {
        val fragment: TrashFragment = trashFragment
        val snapshot: Snapshot = fragment.adapter!!.items[position]
        val context: Context = fragment.context!!
        val backupManager = BackupManager(context)
        // Makes sure the trash table exists before any branch runs, matching the check in
        // reloadItems.
        val database: SQLiteDatabase = DatabaseProvider.openDatabase(context)
        val cursor: Cursor? =
            database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'trash'", null)
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close()
        } else {
            if (cursor != null) cursor.close()
            database.execSQL("CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )")
        }
        val kind: Int = snapshot.kind
        // Values 4, 5 and 6 are the kinds that reloadItems assigns to inactive accounts, payees
        // and payers.
        if (kind == 4) {
            // Deleting an account also removes its transfers
            val accountsBackupManager = BackupManager(context)

            val transferArgs = arrayOfNulls<String>(2)

            val accountArgs = arrayOfNulls<String>(1)

            val id: Long = snapshot.id
            val accountsDatabase: SQLiteDatabase = DatabaseProvider.openDatabase(context)

            accountArgs[0] = java.lang.String.valueOf(id)
            accountsDatabase.delete("accounts", "_id = ?", accountArgs)

            val transferBackupManager = BackupManager(context)

            val transferHelper = SaveMoneyDbHelper(context)
            // The transfer table is created if missing, so the delete below does not fail on a
            // database without it. The helper is closed right after.
            transferHelper.readableDatabase
                .execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )")
            transferHelper.close()

            // id.toInt() keeps the low 32 bits of the Long, and that value is matched against both
            // from_account and to_account, so transfers in either direction are removed. For id
            // 12, both arguments are "12".
            val i = id.toInt()
            val transferDatabase: SQLiteDatabase = DatabaseProvider.openDatabase(context)

            transferArgs[0] = java.lang.String.valueOf(i)
            transferArgs[1] = java.lang.String.valueOf(i)
            transferDatabase.delete("transfer", "to_account = ? OR from_account = ?", transferArgs)
            if (transferDatabase.isOpen) {
                transferDatabase.close()
            }
            transferBackupManager.dataChanged()
            // The accounts connection stays open until the transfers are gone; then the accounts
            // BackupManager records the change.
            if (accountsDatabase.isOpen) {
                accountsDatabase.close()
            }
            accountsBackupManager.dataChanged()
        } else if (kind == 6) {
            val payersBackupManager = BackupManager(context)

            val payerArgs = arrayOfNulls<String>(1)
            val id: Long = snapshot.id
            val payersDatabase: SQLiteDatabase = DatabaseProvider.openDatabase(context)
            payerArgs[0] = java.lang.String.valueOf(id)
            payersDatabase.delete("payers", "_id = ?", payerArgs)

            if (payersDatabase.isOpen) {
                payersDatabase.close()
            }
            payersBackupManager.dataChanged()
        } else if (kind == 5) {
            val payeesBackupManager = BackupManager(context)

            val payeeArgs = arrayOfNulls<String>(1)
            val id: Long = snapshot.id
            val payeesDatabase: SQLiteDatabase = DatabaseProvider.openDatabase(context)
            payeeArgs[0] = java.lang.String.valueOf(id)
            payeesDatabase.delete("payees", "_id = ?", payeeArgs)

            if (payeesDatabase.isOpen) {
                payeesDatabase.close()
            }
            payeesBackupManager.dataChanged()
        } else {
            // Any other kind is treated as a trash table row and removed by its _id.
            val trashDatabase: SQLiteDatabase = DatabaseProvider.openDatabase(context)
            trashDatabase.delete("trash", "_id = ?", arrayOf(java.lang.String.valueOf(snapshot.id)))

            if (trashDatabase.isOpen) {
                trashDatabase.close()
            }
            backupManager.dataChanged()
        }
        // Rebuilds the list from the database, so the deleted entry disappears and positions match
        // the new data.
        fragment.reloadItems()
    }

    /**
     * Every position accepts a swipe.
     */
    public override fun canSwipe(position: Int): Boolean {
        return true
    }
}
