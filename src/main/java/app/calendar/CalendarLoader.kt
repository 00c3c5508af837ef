/*
 * Builds a line chart with one data set per month period. For each period it creates one
 * ChartEntry per calendar day, adds that period's expense amounts from ExpenseDao to the matching
 * days, and passes the points to ChartBuilder. Every lateinit field must be assigned before
 * addEvent or buildCalendar runs.
 */
package app.calendar

import android.content.Context
import app.backup2.DateRange
import app.db.ExpenseDao
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.ValueUtils
import app.chart.ChartBuilder
import app.chart.ChartEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.ArrayList
import java.util.Calendar

class CalendarLoader {
    lateinit var colors: IntArray
    lateinit var context: Context
    lateinit var dateSettings: AppPreferences
    lateinit var monthLabels: Array<String>
    lateinit var events: ArrayList<DateRange>
    lateinit var periods: ArrayList<DateRange>

    /**
     * Drops an event whose startDay and endDay both equal those of an existing event, so adding
     * (3, 2024) twice leaves one entry.
     */
    fun addEvent(event: DateRange) {
        for (existing in events) {
            if (existing.startDay == event.startDay && existing.endDay == event.endDay) {
                return
            }
        }
        events += event
    }

    fun buildCalendar(): LineData {
        val chartData = mutableListOf<LineDataSet>()

        // Each DateRange is read with startDay as the 0-based Calendar month, which is also the
        // monthLabels index, and endDay as the year. So (1, 2024) is labelled monthLabels[1]
        // followed by 2024 and covers February 2024.
        for ((index, period) in periods.withIndex()) {
            val periodLabel = "${monthLabels[period.startDay]} ${period.endDay}"
            val month = period.startDay
            val year = period.endDay

            val startCal = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                timeInMillis = ValueUtils.startOfDay(timeInMillis)
            }

            val endCal = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, startCal.getActualMaximum(Calendar.DAY_OF_MONTH))
                timeInMillis = ValueUtils.endOfDay(timeInMillis)
            }

            // Both bounds are truncated to Int epoch seconds, which is the unit the expense query
            // and transactionDate use.
            val startEpoch = (startCal.timeInMillis / 1000L).toInt()
            val endEpoch = (endCal.timeInMillis / 1000L).toInt()

            val expenseDao = ExpenseDao(context)

            val dayCalendar = Calendar.getInstance().apply {
                timeInMillis = ValueUtils.startOfDay(startEpoch.toLong() * 1000L)
            }

            val endDayCalendar = Calendar.getInstance().apply {
                timeInMillis = ValueUtils.startOfDay(endEpoch.toLong() * 1000L)
            }

            val dailyEntries = mutableListOf<ChartEntry>()

            // The loop runs inclusively from the first day's start to the last day's start and
            // adds one entry per day, so February 2024 yields 29 entries.
            while (dayCalendar.timeInMillis <= endDayCalendar.timeInMillis) {
                val dayMillis = dayCalendar.timeInMillis
                val label = DateFormatter.format(dayMillis, dateSettings.dateFormat)
                val entry = ChartEntry(label, 1.0)

                val daySeconds = Calendar.getInstance().apply {
                    timeInMillis = dayCalendar.timeInMillis
                }.timeInMillis / 1000L

                // Short day label pattern derived from the full date format
                val shortPattern = dateSettings.dateFormat.let { df ->
                    when {
                        // The short pattern keeps the full format's separator and drops the year,
                        // and year-first formats become month-first. For example, yyyy.MM.dd gives
                        // MM.dd, and any unlisted format falls back to MM/dd.
                        df.equals("dd/MM/yyyy", ignoreCase = true) -> "dd/MM"
                        df.equals("dd.MM.yyyy", ignoreCase = true) -> "dd.MM"
                        df.equals("dd-MM-yyyy", ignoreCase = true) -> "dd-MM"
                        df.equals("yyyy/MM/dd", ignoreCase = true) -> "MM/dd"
                        df.equals("yyyy.MM.dd", ignoreCase = true) -> "MM.dd"
                        df.equals("yyyy-MM-dd", ignoreCase = true) -> "MM-dd"
                        df.equals("MM/dd/yyyy", ignoreCase = true) -> "MM/dd"
                        df.equals("MM.dd.yyyy", ignoreCase = true) -> "MM.dd"
                        df.equals("MM-dd-yyyy", ignoreCase = true) -> "MM-dd"
                        else -> "MM/dd"
                    }
                }

                entry.dateLabel = DateFormatter.format(daySeconds, shortPattern)
                entry.timestamp = dayCalendar.timeInMillis
                dailyEntries += entry

                dayCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Each expense's transactionDate, in seconds, is moved to the start of its day in
            // millis, and its amount is added to the first entry with that timestamp. An expense
            // whose day has no entry adds nothing.
            for (expense in expenseDao.findByTransactionDates(startEpoch, endEpoch)) {

                val dayStart = Calendar.getInstance().apply {
                    timeInMillis = ValueUtils.startOfDay(expense.transactionDate.toLong() * 1000L)
                }

                for ((i, entry) in dailyEntries.withIndex()) {
                    if (dayStart.timeInMillis == entry.timestamp) {
                        entry.value += expense.amount.toDouble()
                        dailyEntries[i] = entry
                        break
                    }
                }
            }

            val summaryList = ArrayList<Entry>()
            val start = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
            }

            // Each point's x is the day's millisecond timestamp as a Float and its y is the summed
            // value. The ChartEntry is attached as the point's data.
            for (entry in dailyEntries) {
                val value = entry.value.toFloat()

                summaryList += Entry(entry.timestamp.toFloat(), value, entry)
            }

            // Data sets are built in periods order and collected into the LineData returned at the
            // end.
            val log = ChartBuilder.build(index, summaryList, colors, periodLabel, false)

            chartData += log
        }

        return LineData(chartData)
    }
}
