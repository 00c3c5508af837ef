/*
 * Handles taps in the transactions report list, where position 0 is the summary row, so position i
 * maps to item i - 1. The tapped view's id picks the action. The two swipe buttons go to the swipe
 * helper. The status view toggles the row's active value in the incomes or expenses table and
 * mirrors the change in memory and in the summary total. Any other view opens the row's form
 * through the host's backHandler: request 3 for expenses, after looking up their budget section,
 * and request 4 for incomes.
 */
package app.budget.ui

import android.app.backup.BackupManager
import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.View
import app.database.DatabaseProvider
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import com.welrotor.diamondcoming.isavemoney.R
import swipe.ItemClickListener
import swipe.SwipeTouchHelper

/**
 * Taps in the transactions report (was CallbackDispatcher.onItemClick): a row's check box marks it
 * counted (9) or not (1), a row opens in its form.
 */
class RecurringCheckListener(val fragment: TransactionsFragment, val swipeHelper: SwipeTouchHelper<*>) : ItemClickListener {
    override fun onItemClick(i: Int, root: View): Unit {
        // Positions 0 and above the list size are ignored, so rowId always indexes items. For
        // example, i = 1 gives rowId 0.
        if (i > 0) {
            val outer = fragment
            val listSize = outer.listAdapter!!.items.size

            if (i <= listSize) {
                outer.summaryAdapter!!
                // shift 1 since summary item in the beginning
                Log.v("PositionIn", "Position $i, shift 1")
                val rowId = i - 1
                val viewId = root.id
                val swipeHelper = this.swipeHelper

                if (viewId == R.id.ibSwipeToLeftFirstTime) {
                    swipeHelper.onPrimaryAction()
                } else if (root.id == R.id.ibSwipeToLeftSecondTime) {
                    swipeHelper.onSecondaryAction()
                } else if (root.id == R.id.status) {
                    val item = outer.listAdapter!!.items[rowId]
                    // Kind 0 rows are updated in the incomes table; every other kind goes to the
                    // expenses table.
                    if (item.kind == 0) {
                        val context = outer.appContext
                        val pDataChange = BackupManager(context)
                        Log.v("CHEK_TNX", item.id.toString() + " : " + item.level)
                        val id = item.id.toInt()
                        // Level 9 becomes "1" and any other level becomes "9", so a level of 5
                        // turns into 9. The value is stored as text in the active column, with
                        // last_update in seconds.
                        val a_active = if (item.level == 9) Integer.toString(1) else Integer.toString(9)
                        val db = DatabaseProvider.openDatabase(context)
                        val upDate = System.currentTimeMillis() / 1000
                        val contentValues = ContentValues()
                        contentValues.put("active", a_active)
                        contentValues.put("last_update", upDate)
                        db.update(
                            "incomes",
                            contentValues,
                            "_id = ?",
                            arrayOf(id.toString())
                        )
                        if (db.isOpen) {
                            db.close()
                        }
                        // Tells Android's backup service that app data changed.
                        pDataChange.dataChanged()
                    } else {
                        val context = outer.appContext
                        val pDataChange = BackupManager(context)
                        Log.v("CHEK_TNX", item.id.toString() + " : " + item.level)
                        val id = item.id.toInt()
                        val a_active = if (item.level == 9) Integer.toString(1) else Integer.toString(9)
                        val db = DatabaseProvider.openDatabase(context)
                        val upDate = System.currentTimeMillis() / 1000
                        val contentValues = ContentValues()
                        contentValues.put("active", a_active)
                        contentValues.put("last_update", upDate)
                        db.update(
                            "expenses",
                            contentValues,
                            "_id = ?",
                            arrayOf(id.toString())
                        )
                        if (db.isOpen) {
                            db.close()
                        }
                        pDataChange.dataChanged()
                    }

                    // The in-memory item gets the same toggle, so the row matches the database
                    // without a reload.
                    val i_active = if (item.level == 9) 1 else 9
                    item.level = i_active
                    val listAdapter = outer.listAdapter!!
                    if (rowId > -1 && rowId < listAdapter.items.size) {
                        listAdapter.items[rowId] = item
                    }
                    // Totals are recomputed from the items. The summary chart then shows income
                    // minus expenses: 500 and 320 give 180.
                    listAdapter.recalculateTotals()
                    outer.summaryAdapter?.let {
                        val totalsAdapter = outer.listAdapter!!
                        val totalBalance = totalsAdapter.incomeTotal - totalsAdapter.expenseTotal
                        it.chartValue = totalBalance
                        it.notifyDataSetChanged()
                    }
                } else { // if clicked on item
                    val item = outer.listAdapter!!.items[rowId]
                    val type = item.kind
                    // The expense form needs the budget id, which is reached through the expense's
                    // budget section.
                    if (type == 1) {
                        // Look up the active budget section this transaction belongs to
                        val args = Bundle()
                        args.putLong("id", item.id)
                        args.putBoolean("isMinimalForm", true)
                        val context = outer.context
                        val columns = arrayOf(
                            "_id",
                            "monthly_budget_id",
                            "root_category",
                            "type",
                            "title",
                            "amount",
                            "initial_amount",
                            "comment",
                            "active",
                            "insert_date",
                            "last_update",
                            "token",
                            "position"
                        )
                        BackupManager(context)
                        // The row keeps no section id: the expense is read for it.
                        val budgetSectionId = ExpenseDao(context).findById(item.id.toInt())?.budgetSessionId ?: 0
                        val db = DatabaseProvider.openDatabase(context)
                        val selectionArgs = arrayOf(
                            Integer.toString(budgetSectionId),
                            Integer.toString(1)
                        )

                        // Only a section whose active value is 1 matches; the first matching row
                        // is read.
                        val cursor = db.query(
                            "budget_sections", columns, "_id = ? AND active = ? ",
                            selectionArgs, null, null, null
                        )
                        val budgetSection = if (cursor.moveToFirst()) BudgetSectionDao.readBudgetSection(cursor) else null
                        cursor.close()
                        if (db.isOpen) {
                            db.close()
                        }

                        // With no active matching section, no form opens.
                        budgetSection?.let {
                            args.putInt("budgetId", it.monthlyBudgetId)
                            outer.backHandler.onFragmentResult(3, args)
                        }
                    } else if (type == 0) {
                        val args = Bundle()
                        args.putLong("id", item.id)
                        args.putBoolean("isMinimalForm", true)
                        outer.backHandler.onFragmentResult(4, args)
                    }
                }
            }
        }
    }
}
