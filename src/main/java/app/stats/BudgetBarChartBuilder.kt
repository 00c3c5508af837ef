/*
 * Builds grouped bar-chart data of expense totals per budget section for a list of date ranges.
 * buildBarData walks budgets in order and builds one MonthCache per range, keyed by section name.
 * It then assigns each expense in that range to a section through a budget_sections lookup and
 * adds its amount to that section's total. A second pass turns the caches into one BarDataSet per
 * entry of sectionNames, with the range index as the x position. The BarData is returned wrapped
 * together with the per-range labels. All lateinit fields used here must be set before the call.
 */
package app.stats

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Typeface
import app.backup2.Budget2
import app.backup2.CategoryBars
import app.backup2.DateRange
import app.backup2.MonthCache
import app.charts.MergedDataProvider
import app.database.DatabaseProvider
import app.db.BudgetSectionDao
import app.db.ExpenseDao

class BudgetBarChartBuilder()
{
    lateinit var context:Context
    lateinit var budgets:ArrayList<DateRange>
    /**
     * Indexed by position in sectionNames, so it needs at least as many colours as there are
     * section names or the set-building loop throws.
     */
    lateinit var colors:IntArray
    lateinit var typeface: Typeface
    lateinit var categoryNames:ArrayList<String>
    lateinit var sectionNames:ArrayList<String>

    fun buildBarData():MergedDataProvider
    {
        // One MonthCache per entry of budgets, in the same order; a range's index in this list
        // becomes its bar x position.
        val matrix      = ArrayList<MonthCache>()
        val dateLabels  = ArrayList<String>()

        val db                  = ExpenseDao(context)
        val backup              = BackupManager(context)
        val budgetSectionFields = arrayOf(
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
            "position" )

        ////////////////////////////////////////////////////////////////////////
        //  group data by months then labels
        ////////////////////////////////////////////////////////////////////////
        for( budget in budgets )
        {
            // Group label, e.g. startDay 0 and endDay 12 give "1/12"; added in step with matrix so
            // label i names group i.
            dateLabels.add("${budget.startDay+1}/${budget.endDay}" )
            val monthCache = MonthCache()
            monthCache.month = budget.startDay
            monthCache.year = budget.endDay

            // init
            for( item in sectionNames )
            {
                // Seeding every section name gives each range an entry for every bar set, so the
                // cast in the set loop finds a CategoryBars even for a section with no expenses.
                monthCache.entries[ item ] =
                    CategoryBars( budget.endDay, budget.startDay, item )
            }

            // DateRange times are milliseconds while the query takes whole seconds, e.g.
            // 1700000000000 becomes 1700000000.
            val expenses = db.findByTransactionDates(
                (budget.startTime/1000).toInt(),
                (budget.endTime/1000).toInt() )

            for( item in expenses )
            {
                if( item != null )
                {
                    var budgetSectionItem:Budget2? = Budget2()
                    // Each expense opens its own database handle and closes it after one lookup;
                    // the cursor is closed before the database.
                    val db  = DatabaseProvider.openDatabase( context )

                    // Matches the expense's budgetSessionId against _id and accepts only sections
                    // with active = 1; with no such row the expense is not added to any total.
                    val cursor = db.query(
                        "budget_sections",
                        budgetSectionFields,
                        "_id = ? AND active = ? ",
                        arrayOf(item.budgetSessionId.toString(), 1.toString() ),
                        null,
                        null,
                        null)

                    if( cursor.moveToFirst() )
                    {
                        budgetSectionItem = BudgetSectionDao.readBudgetSection( cursor )
                    }
                    else
                    {
                        budgetSectionItem = null
                    }

                    cursor.close()

                    if (db.isOpen)
                    {
                        db.close()
                    }

                    if( budgetSectionItem != null )
                    {
                        val categoryTitle = budgetSectionItem.title

                        // The bucket is chosen by title alone, so two sections sharing a title
                        // share one total; only titles in sectionNames are turned into bars below.
                        if( monthCache.entries.containsKey( categoryTitle ))
                        {
                            val value = monthCache.entries[ categoryTitle ] as CategoryBars
                            value.expenses.add( item )
                            value.amount += item.amount
                            monthCache.entries[ categoryTitle ] = value
                        }
                        else
                        {
                            val value = CategoryBars( monthCache.year, monthCache.month, categoryTitle )
                            monthCache.entries[ categoryTitle ] = value
                        }
                    }
                }
            }

            matrix.add( monthCache )
        }

        val items = ArrayList<BarDataSet>()
        var setIndex = 0
        for( label in sectionNames )
        {
            val values = ArrayList<BarEntry>()
            var valueIndex = 0

            for( month in matrix )
            {
                val value = month.entries[ label ] as CategoryBars
                // x is the range index as a float (0, 1, 2, ...), y the summed amount, and the
                // CategoryBars travels along as entry data.
                values.add( BarEntry( valueIndex.times(1F), value.amount.toFloat(), value ))
                valueIndex ++
            }

            val bar = BarDataSet( label, values )
            // setIndex follows sectionNames order, so colour i belongs to section i.
            bar.setColor( colors[ setIndex ])
            bar.setDrawValues(false)
            items.add( bar )
            setIndex ++
        }

        val data = BarData(items)

        for (set in data.getDataSets())
        {
            set.setValueTextSize(10f)
        }

        for (set in data.getDataSets())
        {
            set.setValueTypeface(typeface)
        }

        // Width is in x-axis units, so each bar takes a tenth of the gap between consecutive
        // ranges.
        data.setBarWidth(0.1f)
        val result = MergedDataProvider()
        // Callers read the chart data from delegate and the range labels from state, both in
        // x-position order.
        result.delegate = data
        result.state = dateLabels

        return result
    }
}
