/*
 * Turns a seconds-based date range into one DayAmount per calendar day, sums incomes into those
 * days, and converts the list into a line-chart data set. dailyAmounts must run first to produce
 * the list that buildChart plots. It needs context and settings set, while buildChart needs
 * colors. Days and incomes are both snapped to the start of their day in milliseconds, and that
 * value is the key that joins them.
 */
package app.stats

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import android.content.Context
import app.chart.ChartBuilder
import app.db.IncomeRepository
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.ValueUtils
import java.util.Calendar
import java.util.Locale

class DailyChartLoader()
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

    fun buildChart( chartType:Int, label:String, items:ArrayList<DayAmount>)
    : LineDataSet
    {
        // x is the day start in epoch milliseconds cast to Float. Near current dates one float
        // step is 2^17 ms, about 131 seconds, so day starts 86,400,000 ms apart stay distinct.
        val incomes = ArrayList<Entry>()

        for( data in items )
        {
            val item = data as DayAmount
            incomes.add( Entry( item.time.toFloat(), item.amount.toFloat(), item ))

        }

        return ChartBuilder.build( chartType, incomes, colors, label, false )
    }

    fun dailyAmounts(
        startDate:Int,
        endDate:Int )
    : ArrayList<DayAmount>
    {
        val incomeRepo          = IncomeRepository(context)
        val startTime           = Calendar.getInstance()
        // Both ends are snapped to day start, so the loop covers every day from first to last
        // inclusive; a range within one day yields one entry.
        startTime.timeInMillis  = ValueUtils.startOfDay( startDate.toLong() * 1000L)
        val endTime             = Calendar.getInstance()
        endTime.timeInMillis    = ValueUtils.startOfDay( endDate.toLong() * 1000L)
        val items               = ArrayList<DayAmount>()

        ///////////////////////////////////////////////////////////////////
        //  generate calendar date
        ///////////////////////////////////////////////////////////////////
        while( startTime.timeInMillis <= endTime.timeInMillis )
        {
            val dayName     = DateFormatter.format( startTime.timeInMillis, settings.dateFormat );
            val dateCount   = DayAmount()
            var dateFormat  = "MM/dd"

            // Picks a yearless pattern that keeps the day/month order and separator of the
            // lowercased preference; any other setting keeps MM/dd.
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
            // 1-based position, so the first day gets 1.
            dateCount.value = items.size + 1
            items.add( dateCount )
            // Calendar.add moves by calendar day rather than a fixed 86,400,000 ms, keeping each
            // step on a local day start.
            startTime.add( Calendar.DATE, 1 )
        }

        ///////////////////////////////////////////////////////////////////
        //  add each income to its day
        ///////////////////////////////////////////////////////////////////
        val incomes =  incomeRepo.getByDateRange( startDate.toLong(), endDate.toLong() )

        for( item in incomes )
        {
            val realTransTime = Calendar.getInstance()
            // Income dates are seconds, so they are scaled to milliseconds and snapped to day
            // start before the exact equality test below. An income whose day is not in the list
            // is not counted.
            realTransTime.timeInMillis = ValueUtils.startOfDay( item.transactionDate.times(1000L))

            for( data in items.withIndex() )
            {
                if( realTransTime.timeInMillis == data.value.time )
                {
                    // The DayAmount is changed in place; the write-back stores the same object.
                    data.value.amount += item.amount
                    items[ data.index ] = data.value
                    break
                }
            }
        }

        return items
    }
}
