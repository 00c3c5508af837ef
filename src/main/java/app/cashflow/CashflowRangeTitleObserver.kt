package app.cashflow

import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter

/** The compared range's title (TitleVisibilityObserver's kind 0), kept for the chart titles. */
class CashflowRangeTitleObserver(val fragment: CashflowFragment) : Observer<TimeRange> {
    override fun onChanged(range: TimeRange) {
        val title = DateFormatter.formatDateRange(fragment.context!!, (range.start / 1000).toInt().toLong() * 1000, (range.end / 1000).toInt().toLong() * 1000)
        fragment.dateRangeTitle = title
        fragment.dateRangeView.text = title
    }
}
