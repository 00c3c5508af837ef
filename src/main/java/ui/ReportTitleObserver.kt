package ui

import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter

/** The report's period title (ObserverHandler's kind 0); start and end cut to whole seconds. */
class ReportTitleObserver(val fragment: ReportFragment) : Observer<TimeRange> {
    override fun onChanged(range: TimeRange) {
        val formatted = DateFormatter.formatDateRange(fragment.context!!, (range.start / 1000).toInt() * 1000L, (range.end / 1000).toInt() * 1000L)
        fragment.budgetTitle = formatted
        fragment.titleView.text = formatted
    }
}
