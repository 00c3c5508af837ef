/*
 * Creates a budget from the fragment's dates, name, description and starting balance. It then
 * stores the selected adapter rows under the new budget's id: kind 2 rows become budget sections
 * and kind 1 rows become incomes. If the insert returns -1, nothing else is stored and a
 * name-exists toast shows. Otherwise preferences are updated, a success toast shows and the
 * fragment goes back.
 */
package app.budget.categories

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.access.AccessChecker
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Payment
import app.db.BudgetSectionDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.settings.AppPreferences
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

/**
 * The create button of [SelectCategoriesFragment] (ClickHandler2's kind 2 before): stores the new
 * budget with the selected income rows as incomes and category rows as budget sections.
 */
class SaveBudgetClickListener(@JvmField val fragment: SelectCategoriesFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = this.fragment
        val sectionDao = BudgetSectionDao(fragment.context)
        val incomeDao = IncomeRepository(fragment.context)
        val budgetDao = MonthlyBudgetDao(fragment.context)
        val budget = Budget()
        val start = Calendar.getInstance()
        // The snapped dates are written back to the fragment too, before both are cut to whole
        // seconds for the budget.
        fragment.startDate = ValueUtils.startOfDay(fragment.startDate)
        fragment.endDate = ValueUtils.endOfDay(fragment.endDate)
        val endDate = fragment.endDate
        val startDate = fragment.startDate
        // Division by 1000 drops the milliseconds, e.g. 1700000000500 becomes 1700000000, which
        // fits in an Int.
        budget.startDate = (startDate / 1000L).toInt()
        budget.endDate = (endDate / 1000L).toInt()
        budget.sortType = 0
        budget.initialBalance = fragment.initialBalance
        start.timeInMillis = startDate
        budget.comment = fragment.budgetName
        budget.description = fragment.budgetDescription
        // -1 is the only failure value checked here. Any other result is used as the budget id for
        // every row stored below.
        val id = budgetDao.insertBudget(budget)
        if (id != -1L) {
            val pref = AppPreferences(fragment.context)
            pref.addRecentlyOpened(id)
            val editor = pref.editor
            // Committed synchronously before the backup manager is told the data changed.
            editor.putBoolean("pref_remind_missing_budget", true)
            editor.commit()
            pref.backupManager.dataChanged()
            // The fragment's list is replaced by the adapter's items, so the loop reads the ticks
            // as the user left them.
            fragment.items = fragment.adapter.items
            for (i in 0 until fragment.items.size) {
                // Row 0 is skipped whatever it holds. Among the later rows, only those with
                // selected == 1 are stored, and kinds other than 1 or 2 are ignored.
                if (i != 0) {
                    val tx = fragment.items[i]
                    if (tx.selected == 1) {
                        val itemKind = tx.repeatCount2
                        if (itemKind == 2) {
                            val section = Budget2()
                            section.title = tx.label
                            section.amount = tx.minValue
                            // A section starts with its initial amount equal to its amount.
                            section.initialAmount = section.amount
                            section.monthlyBudgetId = id.toInt()
                            sectionDao.insert(section)
                        } else if (itemKind == 1) {
                            val income = Payment()
                            income.title = tx.label
                            income.amount = tx.minValue
                            income.monthlyBudgetId = id.toInt()
                            // Every income is dated at the budget's snapped start, in seconds,
                            // through the Calendar set earlier.
                            income.transactionDate = (start.timeInMillis / 1000L).toInt()
                            incomeDao.insert(income)
                        }
                    }
                }
            }
            Toast.makeText(fragment.context, R.string.budget_success, Toast.LENGTH_SHORT).show()
            AccessChecker.onActionCompleted(fragment.requireActivity() as AppCompatActivity)
            fragment.progressDialog.setWarnedUserForNextMonth(true)
            // The toast, access check and flag all run before the back press leaves the screen.
            fragment.backHandler.handleBackPress()
        } else {
            Toast.makeText(fragment.context, R.string.budget_name_exists, Toast.LENGTH_LONG).show()
        }
    }
}
