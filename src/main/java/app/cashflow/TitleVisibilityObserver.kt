package app.cashflow

import android.view.View
import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter
import app.navigation.BaseFragment
import app.reports.ReportFragment

class TitleVisibilityObserver(val owner: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val range = value as TimeRange
                val frag = owner as CashflowFragment
                // Same seconds truncation as the report title, stored for later chart titles as
                // well as shown.
                val title = DateFormatter.budgetTitle(frag.context!!, (range.start / 1000).toInt().toLong() * 1000, (range.end / 1000).toInt().toLong() * 1000)
                frag.dateRangeTitle = title
                frag.dateRangeView.text = title
            }
            else -> {
                val visible = value as Boolean
                val frag = owner as ReportFragment
                if (visible) {
                    frag.dateRangeView.visibility = View.VISIBLE
                    frag.detailsView.visibility = View.VISIBLE
                } else {
                    // When hidden, the range label keeps its layout space but the details view
                    // collapses.
                    frag.dateRangeView.visibility = View.INVISIBLE
                    frag.detailsView.visibility = View.GONE
                }
            }
        }
    }
}
