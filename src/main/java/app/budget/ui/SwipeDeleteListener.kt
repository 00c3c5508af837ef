/*
 * Deletes a swiped transaction row. It drops the item from the list adapter, refreshes the
 * summary, removes the income or expense record from its store, saves the record's JSON to the
 * trash table, and shows a snackbar offering undo. The saved snapshot is handed to
 * SnackbarDismissCallback together with the fragment.
 */
package app.budget.ui

import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import app.backup.PendingSyncDao
import app.backup2.Snapshot
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import swipe.BudgetItem
import swipe.SwipeTouchHelper

class SwipeDeleteListener(val fragment: TransactionsFragment) : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    override fun onSwiped(viewHolder: BudgetItem, position: Int) {
        val outer = fragment
        // Adapter positions sit one above item indexes, so position 3 removes items[2].
        val rowId = position - 1

        if (rowId < 0 || rowId > outer.listAdapter!!.items.size) {
            // An out-of-range row only shows a toast; nothing is deleted.
            Toast.makeText(outer.context, "Wrong index", Toast.LENGTH_LONG).show()
        } else {
            val insItem = outer.listAdapter!!.items[rowId]
            outer.listAdapter!!.items.removeAt(rowId)
            outer.listAdapter!!.notifyDataSetChanged()
            val summaryAdapter = outer.summaryAdapter!!
            // The summary switches to listMode once the last item is gone.
            summaryAdapter.listMode = outer.listAdapter!!.items.size <= 0
            summaryAdapter.notifyDataSetChanged()
            val id = insItem!!.id.toInt()

            val expenseDao = ExpenseDao(outer.context)
            val incomeDao = IncomeRepository(outer.context)
            val undoStore = PendingSyncDao(outer.requireContext())
            var snapshot = Snapshot()
            // Income snapshots are stored with kind 0 and expense snapshots with kind 2, and the
            // snapshot id becomes the trash row id returned by insertTrash. Items of any other
            // kind are only removed from the list, and the snapshot stays blank.
            when (insItem.kind) {
                0 -> {
                    val income = incomeDao.getById(id)
                    incomeDao.delete(income)
                    snapshot = Snapshot()
                    snapshot.path = income.toJson().toString()
                    snapshot.kind = 0
                    snapshot.id = undoStore.insertTrash(snapshot)
                }

                1 -> {
                    val expense = expenseDao.findById(id)
                    expenseDao.deleteExpense(expense)
                    snapshot = Snapshot()
                    snapshot.path = expense.toJson().toString()
                    snapshot.kind = 2
                    snapshot.id = undoStore.insertTrash(snapshot)
                }

                else -> {}
            }
            val layout = outer.contentFrame
            val msg = ValueUtils.shorten(insItem.name)
            val snack = Snackbar.make(layout, "$msg ${outer.getString(R.string.msg_deleted)}", Snackbar.LENGTH_LONG)
            snack.setAction(
                outer.getString(R.string.text_undo),
                UndoClickListener()
            )
            // Capture a final copy of the snapshot locally for the callback
            val snapshotCopy = snapshot
            snack.addCallback(SnackbarDismissCallback(outer, snapshotCopy))
            snack.show()
        }
    }

    /**
     * Position 0 is never swipeable; every later position is.
     */
    override fun canSwipe(position: Int): Boolean {
        // if position > 0 (not summmary item)
        return if (position > 0) {
            fragment.listAdapter!!.items[position - 1].kind
            true
        } else {
            false
        }
    }
}
