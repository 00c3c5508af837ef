package ui

import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter

/** The compared period's title (DispatchObserver's kind 1), kept for the compared pie's title. */
class ReportRangeTitleObserver(val fragment: ReportFragment) : Observer<TimeRange> {
    override fun onChanged(range: TimeRange) {
        val formatted = DateFormatter.formatDateRange(fragment.context!!, (range.start / 1000).toInt() * 1000L, (range.end / 1000).toInt() * 1000L)
        fragment.title = formatted
        fragment.subtitleText.text = formatted
    }
}
