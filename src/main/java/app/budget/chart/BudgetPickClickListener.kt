/*
 * Builds a multi-choice dialog over every monthly budget whose active column is 1, ordered by year
 * then month descending. The click resets the fragment's selectedIds and sectionIds, fills its
 * budgetItems with one labelled entry per budget, and keeps the dialog builder on the fragment.
 * MonthChoiceListener handles ticks and MonthSelectionConfirmListener handles OK, both given the
 * fragment that holds this shared state. Nothing starts ticked.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import android.app.AlertDialog
import android.view.View
import app.backup2.Budget
import app.backup2.NamedId
import app.database.DatabaseProvider
import app.db.MonthlyBudgetDao
import app.format.DateFormatter
import app.settings.AppPreferences

/**
 * The pies' budget button (ActionClickListener2's kind 0): a multi-choice dialog over the active
 * budgets, newest first, none checked; OK draws the checked ones.
 */
class BudgetPickClickListener(val f: DailyChartFragment3) : View.OnClickListener {
    override fun onClick(view: View?) {
        val context = f.activity
        f.dialogBuilder = AlertDialog.Builder(context)
        java.util.ArrayList<Any>()
        f.selectedIds = java.util.ArrayList()
        val ctx = f.appContext
        // Active monthly budgets, newest first
        val columns = arrayOf(
            "_id", "month", "year", "type", "comment", "insert_date", "last_update", "token",
            "active", "sort_order", "allow_out_range", "initial_balance", "description"
        )
        val database = DatabaseProvider.openDatabase(ctx)
        val listBudgets = java.util.ArrayList<Budget>()
        // The active filter binds the string "1" to the placeholder.
        val cursor = database.query(
            "monthly_budgets", columns, "active = ? ", arrayOf("1"), null, null,
            "year DESC, month DESC"
        )
        // moveToFirst reads the first row and moveToNext reads the rest. An empty result adds
        // nothing, and the dialog then lists no items.
        if (cursor.moveToFirst()) {
            listBudgets.add(MonthlyBudgetDao.cursorToBudget(cursor))
        }
        while (cursor.moveToNext()) {
            listBudgets.add(MonthlyBudgetDao.cursorToBudget(cursor))
        }
        // The cursor is closed before its database.
        cursor.close()
        if (database.isOpen) {
            database.close()
        }
        f.budgetItems = java.util.ArrayList()
        f.themeSettings = AppPreferences(ctx)
        var b: Budget
        for (budget in listBudgets) {
            b = budget
            // Each entry pairs a formatted label with its budget id, with 0 as the third value.
            // Entries keep query order.
            f.budgetItems!!.add(
                NamedId(
                    DateFormatter.getDisplayTimeText(b.toSummary(), f.appContext), b.budgetId, 0
                )
            )
        }
        var index = 0
        // Both arrays are sized and filled in budgetItems order, so dialog position i is
        // budgetItems[i].
        val monthYearAll = arrayOfNulls<String>(f.budgetItems!!.size)
        val isMonthYearAll = BooleanArray(f.budgetItems!!.size)
        for (item in f.budgetItems!!) {
            monthYearAll[index] = item.name
            isMonthYearAll[index] = false
            index++
        }
        f.sectionIds = java.util.ArrayList()
        // selectedIds and sectionIds were emptied above, so the choice and confirm listeners start
        // from empty lists on every click.
        f.dialogBuilder!!.setMultiChoiceItems(
            monthYearAll, isMonthYearAll, MonthChoiceListener(f)
        ).setPositiveButton(
            R.string.okay, MonthSelectionConfirmListener(f)
        ).setNegativeButton(R.string.cancel, { dialog, _ -> dialog.dismiss() })
        f.dialogBuilder!!.show()
    }
}
