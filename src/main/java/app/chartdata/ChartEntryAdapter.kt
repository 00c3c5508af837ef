package app.chartdata

import android.content.Context
import app.backup2.Category
import app.chart.DataPoint
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.ValueUtils

/**
 * Transactions (due dates in seconds) as chart points, one a day in date order: the day's total
 * (volume) and the running total up to the end of that day (sum).
 */
class ChartEntryAdapter(val context: Context, val items: ArrayList<Category>) {

    /** The days' totals, keyed by the start of each day in milliseconds, in date order. */
    private fun byDay(): java.util.TreeMap<Long, Double> {
        val days = java.util.TreeMap<Long, Double>()
        for (item in items) {
            val day = ValueUtils.startOfDay(item.dueDate * 1000L)
            days[day] = (days[day] ?: 0.0) + item.budget
        }
        return days
    }

    fun getVolumeEntries(): ArrayList<DataPoint> {
        val format = AppPreferences(context).dateFormat
        val points = ArrayList<DataPoint>()
        for ((day, total) in byDay()) {
            points.add(DataPoint(DateFormatter.format(day, format), day, total))
        }
        return points
    }

    fun getSumEntries(): ArrayList<DataPoint> {
        val points = getVolumeEntries()
        var sum = 0.0
        for (point in points) {
            sum += point.value
            point.value = sum
        }
        return points
    }
}
