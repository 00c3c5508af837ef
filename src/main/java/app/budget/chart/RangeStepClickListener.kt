package app.budget.chart

import android.view.View
import app.util.ValueUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The multi-chart report's arrows (ClickHandler2's kind 0 went forward): the range moves by its
 * own length, forward from the day after its end or back to the day before its start, and the
 * range it leaves becomes the compared one.
 */
class RangeStepClickListener(val fragment: IncomeChartsFragment, val forward: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        val start = fragment.startTime
        val end = fragment.endTime
        fragment.compareStartTime = start
        fragment.compareEndTime = end
        // Whole days covered by the current range, with any part of a day dropped.
        val days = TimeUnit.DAYS.convert(end - start, TimeUnit.MILLISECONDS).toInt()
        val from = Calendar.getInstance()
        if (forward) {
            from.timeInMillis = ValueUtils.startOfDay(end)
            from.add(Calendar.DAY_OF_MONTH, 1)
        } else {
            from.timeInMillis = ValueUtils.startOfDay(start)
            from.add(Calendar.DAY_OF_MONTH, -1 - days)
        }
        val to = Calendar.getInstance()
        to.timeInMillis = from.timeInMillis
        to.add(Calendar.DAY_OF_MONTH, days)
        fragment.startTime = from.timeInMillis
        fragment.endTime = ValueUtils.endOfDay(to.timeInMillis)
        fragment.refreshCharts()
    }
}
