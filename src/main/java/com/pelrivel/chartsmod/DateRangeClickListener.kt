/*
 * Moves the fragment's date ranges when a view is clicked, with the behaviour chosen by the type
 * code. Codes 0 and 1 rewrite currentStart/currentEnd and previousStart/previousEnd on the
 * fragment and then call updateCharts. Code 2 leaves the fields alone and opens the picker, whose
 * result the fragment's onActivityResult applies. DateRangeCalculator does the arithmetic for
 * stepping back.
 */
package com.pelrivel.chartsmod

import android.content.Intent
import android.view.View

import com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker.AnalyticsDatesRange

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import app.format.FormatUtils
import app.util.ValueUtils

class DateRangeClickListener(
    val type: Int,
    val fragment: MultiChartsAnalyticsFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // The range being left becomes the comparison range, so after this step the charts
                // compare against the range that was just shown.
                fragment.previousStart = fragment.currentStart
                fragment.previousEnd = fragment.currentEnd
                val startCurrentWeek = Calendar.getInstance()
                val endCurrentWeek = Calendar.getInstance()
                startCurrentWeek.timeInMillis = fragment.currentStart
                endCurrentWeek.timeInMillis = fragment.currentEnd
                // Whole days between the bounds, truncated. Day 1 00:00 to day 7 23:59:59.999 is
                // 6.99 days, which gives 6, so a 7-day range stays 7 days long.
                val dateDifference = TimeUnit.DAYS.convert(
                    fragment.currentEnd - fragment.currentStart, TimeUnit.MILLISECONDS
                )
                // The new start is midnight of the day after the old end. For a range ending on
                // day 7, that gives day 8 00:00 to day 14 00:00, then the end is moved to the
                // end of day, which is set below.
                endCurrentWeek.timeInMillis = FormatUtils.startOfDay(endCurrentWeek.timeInMillis)
                endCurrentWeek.add(Calendar.DAY_OF_MONTH, 1)
                startCurrentWeek.timeInMillis = endCurrentWeek.timeInMillis
                endCurrentWeek.add(Calendar.DAY_OF_MONTH, dateDifference.toInt())
                val currentDate = startCurrentWeek.timeInMillis
                // endOfDay is applied only after the shift, so the last day of the new range is
                // covered in full.
                val currentDateEnd = ValueUtils.endOfDay(endCurrentWeek.timeInMillis)
                val currentDates = ArrayList<Long>()
                currentDates.add(currentDate)
                currentDates.add(currentDateEnd)
                fragment.currentStart = currentDates[0]
                fragment.currentEnd = currentDates[1]
                fragment.updateCharts()
            }

            1 -> {
                val currentDates1 = DateRangeCalculator.calculate(fragment.currentStart, fragment.currentEnd)
                fragment.currentStart = currentDates1[0]
                fragment.currentEnd = currentDates1[1]
                // This is computed from the already-updated current fields, so the comparison is
                // the range just before the new one. Stepping from days 8–14 back to days 1–7
                // makes it days -6 to 0.
                val previousDates1 = DateRangeCalculator.calculate(fragment.currentStart, fragment.currentEnd)
                fragment.previousStart = previousDates1[0]
                fragment.previousEnd = previousDates1[1]
                fragment.updateCharts()
            }

            2 -> {
                val intent = Intent(fragment.activity, AnalyticsDatesRange::class.java)
                // Request code 101 must match the check in the fragment's onActivityResult, which
                // reads the chosen range back from the result extras.
                fragment.startActivityForResult(intent, 101)
            }
        }
    }
}

/** The range of as many whole days as [start, end] covers that ends the day before start. */
object DateRangeCalculator {
    @JvmStatic
    fun calculate(start: Long, end: Long): ArrayList<Long> {
        // Truncated whole days between the bounds. For day 8 00:00 to day 14 23:59:59.999 this is
        // 6.
        val days = TimeUnit.DAYS.convert(end - start, TimeUnit.MILLISECONDS).toInt()
        val from = Calendar.getInstance()
        from.timeInMillis = ValueUtils.startOfDay(start)
        // Going back 1 + days from the start day lands on the first day of the preceding range:
        // day 8 - 7 = day 1. Adding days again reaches day 7, so the result is day 1 to the end of
        // day 7.
        from.add(Calendar.DAY_OF_MONTH, -1 - days)
        val to = from.clone() as Calendar
        to.add(Calendar.DAY_OF_MONTH, days)
        return arrayListOf(from.timeInMillis, ValueUtils.endOfDay(to.timeInMillis))
    }
}
