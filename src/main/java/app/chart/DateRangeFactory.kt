package app.chart

import app.util.ValueUtils
import java.util.Calendar

/**
 * Splits a report's period into the ranges its charts compare: calendar months or calendar weeks,
 * the first and last cut at the period's own bounds (milliseconds, both ends inclusive).
 */
object DateRangeFactory {

    @JvmStatic
    fun monthlyRanges(start: Long, end: Long): ArrayList<TimeRange> = split(start, end, Calendar.MONTH)

    @JvmStatic
    fun weeklyRanges(start: Long, end: Long): ArrayList<TimeRange> = split(start, end, Calendar.WEEK_OF_YEAR)

    private fun split(start: Long, end: Long, field: Int): ArrayList<TimeRange> {
        val ranges = ArrayList<TimeRange>()
        val from = Calendar.getInstance().also { it.timeInMillis = ValueUtils.startOfDay(start) }
        while (from.timeInMillis <= end) {
            val next = from.clone() as Calendar
            if (field == Calendar.MONTH) next.set(Calendar.DAY_OF_MONTH, 1) else next.set(Calendar.DAY_OF_WEEK, next.firstDayOfWeek)
            if (next.after(from)) next.add(field, -1)
            next.add(field, 1)
            ranges.add(TimeRange(from.timeInMillis, minOf(next.timeInMillis - 1, end)))
            from.timeInMillis = next.timeInMillis
        }
        return ranges
    }
}
