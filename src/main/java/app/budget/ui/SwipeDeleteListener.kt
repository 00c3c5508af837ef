package app.budget.ui

import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import app.db.ExpenseDao
import dao.IncomeDao
import helpers.FormatUtils
import swipe.BudgetItem
import model.UndoRecord
import swipe.SwipeTouchHelper
import undo.UndoStore

class SwipeDeleteListener(val fragment: TransactionsFragment) : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    override fun onSwiped(viewHolder: BudgetItem, position: Int) {
        val outer = fragment
        // Swipe positions include the summary row at 0, so list index is one lower.
        val rowId = position - 1

        // rowId equal to the list size passes this check and would fail at the lookup below.
        if (rowId < 0 || rowId > outer.listAdapter!!.items.size) {
            Toast.makeText(outer.context, "Wrong index", Toast.LENGTH_LONG).show()
        } else {
            // The item is read before removal; the database delete below uses its id and type.
            val insItem = outer.listAdapter!!.items[rowId]
            outer.listAdapter!!.items.removeAt(rowId)
            outer.listAdapter!!.notifyDataSetChanged()
            val summaryAdapter = outer.summaryAdapter!!
            // Tells the summary header whether the list became empty so it can switch its display.
            summaryAdapter.isListEmpty = outer.listAdapter!!.items.size <= 0
            summaryAdapter.notifyDataSetChanged()
            val id = insItem!!.id.toInt()

            val expenseDao = ExpenseDao(outer.context)
            val incomeDao = IncomeDao(outer.context)
            val undoStore = UndoStore(outer.context)
            var snapshot = UndoRecord()
            // Income snapshots use kind 0 and expenses kind 2; other types are only removed from
            // the list, and an empty snapshot is passed to the undo callback.
            when (insItem.type) {
                0 -> {
                    val income = incomeDao.getById(id)
                    incomeDao.delete(income)
                    snapshot = UndoRecord()
                    snapshot.data = income.serialize().toString()
                    snapshot.kind = 0
                    // The store's returned id is kept so the undo callback can find or drop this
                    // record.
                    snapshot.id = undoStore.insert(snapshot)
                }

                1 -> {
                    val expense = expenseDao.getById(id)
                    expenseDao.delete(expense)
                    snapshot = UndoRecord()
                    snapshot.data = expense.serialize().toString()
                    snapshot.kind = 2
                    snapshot.id = undoStore.insert(snapshot)
                }

                else -> {}
            }
            val layout = outer.coordinator_layout
            val msg = FormatUtils.displayText(insItem.description)
            val snack = Snackbar.g(layout, "$msg ${outer.getString(R.string.transaction_deleted)}")
            snack.setAction(
                outer.getString(R.string.undo_snackbar),
                UndoClickListener()
            )
            // Capture a final copy of the snapshot locally for the callback
            val snapshotCopy = snapshot
            snack.addCallback(UndoSnackbarCallback(outer, snapshotCopy))
            snack.i()
            snack.j()
        }
    }

    /**
     * The summary row at position 0 can never be swiped away.
     */
    override fun canSwipe(position: Int): Boolean {
        // if position > 0 (not summmary item)
        return if (position > 0) {
            fragment.listAdapter!!.items[position - 1].type
            true
        } else {
            false
        }
    }
}
