package app.accounts

import android.app.backup.BackupManager
import android.content.ContentValues
import app.backup2.Account2
import app.util.ValueUtils
import com.google.android.material.snackbar.Snackbar
import app.database.DatabaseProvider
import app.values.ContentValuesUtil
import com.welrotor.diamondcoming.isavemoney.R
import swipe.SwipeTouchHelper
import swipe.BudgetItem

class AccountSwipeHandler(val fragment: AccountFragment) :
    SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    /**
     * Removes the account from the list at once and writes active = 0 to its database row, rather
     * than deleting the row, so Undo can restore it. A full reload follows.
     */
    override fun onSwiped(iSwipeDetector: BudgetItem, position: Int) {
        //Index of the item. Swipe doesn't work for 1st item (Index = 0) because is header, so must reduce position by 1
        val index = position - 1
        //Get account
        val adapter = fragment.accountAdapter!!
        val account: Account2 = adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
        val context = fragment.context
        val manager = BackupManager(context)
        val db = DatabaseProvider.openDatabase(context)
        //Update the account row in the database
        val now = System.currentTimeMillis() / 1000L
        val values = ContentValues()
        // Stores active = 0 and uses the same timestamp, in seconds, for last_update.
        values.put("last_update", ContentValuesUtil.putInt(0, values, "active", now))
        val whereArgs = arrayOf(account.id.toString())
        db.update("accounts", values, "_id = ?", whereArgs)
        // The handle is closed once this single update is done.
        if (db.isOpen) db.close()
        // Tells the backup service that the stored data has changed, so a backup can be scheduled.
        manager.dataChanged()
        val snackbarAnchor = fragment.snackbarAnchor!!
        val snackbar = Snackbar.make(
            snackbarAnchor,
            ValueUtils.shorten(account.name) + " " + fragment.getStringById(R.string.remove_success),
            Snackbar.LENGTH_LONG
        )
        val clickListener = AccountUndoClickListener(account, fragment)
        snackbar.setAction(fragment.getStringById(R.string.undo), clickListener)
        snackbar.show()
        // Reloads from the database so the list matches the stored state after the local removal.
        fragment.loadAccounts()
    }

    /**
     * The total row and the accounts with ids -1, -2 and -3 cannot be swiped. A position past the
     * end of the list also returns false.
     */
    override fun canSwipe(position: Int): Boolean {
        if (position <= 0) return false
        //Index of the account
        val accountPosition = position - 1
        val adapter = fragment.accountAdapter!!
        var account: Account2?
        try {
            // An index past the end of a Kotlin list throws IndexOutOfBoundsException, which
            // this handler catches; it also covers ArrayIndexOutOfBoundsException.
            account = adapter.items[accountPosition]
        } catch (ex: IndexOutOfBoundsException) {
            account = null
        }

        return if (account != null) (account.id != -3L && account.id != -1L
                && account.id != -2L)
        else false
    }
}
