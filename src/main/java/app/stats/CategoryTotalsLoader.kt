/*
 * Sums the amounts of expenses in a date range per budget-section title, giving one Summary per
 * distinct title in order of first appearance. Each expense's section is looked up by
 * budgetSessionId, and expenses without a section are grouped under the report_others string.
 */
package app.stats

import android.content.Context
import app.backup2.Summary
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import com.welrotor.diamondcoming.isavemoney.R

class CategoryTotalsLoader()
{
    var startMillis:Long        = 0
    var endMillis:Long          = 0
    var createdMillis:Long      = 0
    var updatedMillis:Long      = 0
    lateinit var ids:IntArray
    lateinit var context:Context

    fun sumByCategory(
        startDate:Int,
        endDate:Int )
    : ArrayList<Summary>
    {
        val summaries = ArrayList<Summary>()

        val db = ExpenseDao(context)
        val dbBudgetSection = BudgetSectionDao(context)
        val expenses = db.findByTransactionDates(startDate, endDate)

        for( item in expenses )
        {
            val budget = dbBudgetSection.findById(item.budgetSessionId)
            var isNewTitle = true
            var title = context.getString(R.string.report_others)

            if (budget != null)
            {
                title = budget.title
            }

            // Linear search for a row with the same title; a match is replaced by a new Summary
            // holding the running total, e.g. 10 then 5 under one title give a single row of 15. A
            // null title never matches, so each such expense adds its own row.
            for( value in summaries.withIndex())
            {
                if( title != null && title == value.value.label )
                {
                    isNewTitle = false

                    val summary = Summary()
                    summary.amount  = summaries[value.index].amount + item.amount
                    summary.label   = title
                    summaries[value.index] = summary

                    break
                }
            }

            if( isNewTitle )
            {
                val summary = Summary()
                summary.label = title
                summary.amount = item.amount
                summaries.add( summary )
            }
        }

        return summaries
    }
}
