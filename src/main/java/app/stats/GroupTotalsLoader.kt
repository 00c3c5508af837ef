/*
 * Sums incomes in a date range per label title, giving one Summary per distinct title in
 * first-seen order. Only incomes with a positive labelId are counted. Each label is looked up
 * through ItemDao, and a label that is not found falls back to a string resource.
 */
package app.stats

import android.content.Context
import app.db.ItemDao
import app.backup2.Summary
import app.db.IncomeRepository

class GroupTotalsLoader()
{
    var startMillis:Long    =   0
    var endMillis:Long      =   0
    var createdMillis:Long  =   0
    var updatedMillis:Long  =   0
    lateinit var ids:IntArray
    lateinit var context:Context

    fun sumByGroup(
        startDate:Int,
        endDate:Int )
    : ArrayList<Summary>
    {
        val summaries = ArrayList<Summary>()
        val incomeRepo = IncomeRepository(context)
        val backupHelper = ItemDao(context)
        val incomes = incomeRepo.getByDateRange(startDate.toLong(), endDate.toLong())

        for( item in incomes )
        {
            if( item.labelId > 0 )
            {
                val labelItem = backupHelper.findById( item.labelId )
                var isNewTitle  = true
                var title = context.getString(2132018997)

                if (labelItem != null)
                {
                    title = labelItem.title
                }

                // Same-title rows are merged by replacing the Summary with the running total, e.g.
                // 20 and 30 under one label give 50. A null title never matches and adds a new row
                // each time.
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
        }

        return summaries
    }
}
