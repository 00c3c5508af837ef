/*
 * Builds per-day expense totals for a seconds-based date range and turns them into a line-chart
 * data set. dailyAmounts creates one DayAmount for each calendar day between the two dates. It
 * then adds every expense to the day whose start matches its own, and buildChart plots that list.
 * context and settings must be set before dailyAmounts, and colors before buildChart.
 */
package app.stats

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import android.content.Context
import app.chart.ChartBuilder
import app.db.ExpenseDao
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.ValueUtils
import java.util.Calendar
import java.util.Locale

class DailyTotalsLoader()
{
    lateinit var context:Context
    lateinit var colors:IntArray
    lateinit var settings: AppPreferences
    lateinit var labels: Array<String>

    var startMillis:Long        = 0
    var endMillis:Long          = 0
    var createdMillis:Long      = 0
    var updatedMillis:Long      = 0
    var includeEmpty:Boolean    = false

    fun buildChart(
        chartType:Int,
        label:String,
        items:ArrayList<DayAmount> )
    : LineDataSet
    {
        val expenses = ArrayList<Entry>()

        for( data in items )
        {
            val item = data as DayAmount
            // x is the day start in milliseconds as a Float and y the day's total, with the
            // DayAmount attached as entry data.
            expenses.add( Entry( item.time.toFloat(), item.amount.toFloat(), item ))
        }

        return ChartBuilder.build( chartType, expenses, colors, label, false )
    }

    fun dailyAmounts(
        startDate:Int,
        endDate:Int )
    : ArrayList<DayAmount>
    {
        val expenseRepo = ExpenseDao(context)
        val startTime   = Calendar.getInstance()
        // Snapping both ends to day start makes the loop include the last day whatever its time of
        // day.
        startTime.timeInMillis = ValueUtils.startOfDay( startDate.toLong() * 1000L )
        val endTime     = Calendar.getInstance()
        endTime.timeInMillis = ValueUtils.startOfDay( endDate.toLong() * 1000L )
        val items       = ArrayList<DayAmount>()

        ///////////////////////////////////////////////////////////////////
        //  one entry per day of the range
        ///////////////////////////////////////////////////////////////////
        while( startTime.timeInMillis <= endTime.timeInMillis )
        {
            val dayName = DateFormatter.format( startTime.timeInMillis.div(1000), settings.dateFormat )
            val dateCount = DayAmount()
            var dateFormat = "MM/dd"

            // Chooses a yearless day pattern that follows the order and separator of the
            // lowercased preference, e.g. dd.mm.yyyy gives dd.MM; unmatched settings stay MM/dd.
            if( settings.dateFormat.lowercase( Locale.getDefault()) == "dd/mm/yyyy" )
            {
                dateFormat = "dd/MM"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "dd.mm.yyyy" )
            {
                dateFormat = "dd.MM"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) ==  "dd-mm-yyyy" )
            {
                dateFormat = "dd-MM"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "yyyy.mm.dd" )
            {
                dateFormat = "MM.dd"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "yyyy-mm-dd" )
            {
                dateFormat = "MM-dd"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "yyyy/MM/dd" )
            {
                dateFormat = "MM/dd"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "MM/dd/yyyy" )
            {
                dateFormat = "MM/dd"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "mm.dd.yyyy" )
            {
                dateFormat = "MM.dd"
            }
            else if( settings.dateFormat.lowercase( Locale.getDefault()) == "mm-dd-yyyy" )
            {
                dateFormat = "MM-dd"
            }

            dayName.let { DateFormatter.format(startTime.timeInMillis.div(1000), dateFormat) }

            dateCount.time = startTime.timeInMillis
            // 1-based position of the day in the list.
            dateCount.value = items.size + 1
            items.add( dateCount )
            // Advancing by Calendar.DATE keeps each step on a local day start even across
            // daylight-saving changes, which the equality match below relies on.
            startTime.add( Calendar.DATE, 1 )
        }

        ///////////////////////////////////////////////////////////////////
        //  add each expense to its day
        ///////////////////////////////////////////////////////////////////
        val dateStart = Calendar.getInstance()
        // The query spans from the first day's start to the last day's end, converted to whole
        // seconds, so expenses late on the final day are included.
        dateStart.timeInMillis = ValueUtils.startOfDay( startDate.toLong() * 1000L )
        val dateEnd = Calendar.getInstance()
        dateEnd.timeInMillis = ValueUtils.endOfDay( endDate.toLong() * 1000L )

        val expenses =  expenseRepo.findByTransactionDates(
            (dateStart.timeInMillis/1000).toInt(),
            (dateEnd.timeInMillis/1000).toInt())

        for( item in expenses)
        {
            val realTransTime = Calendar.getInstance()
            // Snaps the expense's seconds timestamp to its day start in milliseconds. The day is
            // found by exact equality with a generated time, and the search stops at the first
            // match.
            realTransTime.timeInMillis = ValueUtils.startOfDay( item.transactionDate * 1000L )

            for( data in items.withIndex() )
            {
                if( realTransTime.timeInMillis == data.value.time )
                {
                    // Adds into the shared DayAmount; expenses on days outside the list are left
                    // out.
                    data.value.amount += item.amount
                    items[ data.index ] = data.value
                    break
                }
            }
        }

        return items
    }
}
