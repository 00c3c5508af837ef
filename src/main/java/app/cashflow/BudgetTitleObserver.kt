/*
 * Formats each new period as a date range, stores it in budgetTitle and shows it in the budget
 * range view.
 */
package app.cashflow

import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter

class BudgetTitleObserver(val fragment: CashflowFragment) : Observer<TimeRange> {
    override fun onChanged(dateRange: TimeRange) {
        val context = fragment.context ?: return
        // Start and end are truncated to whole seconds, so 1700000000123 becomes 1700000000000.
        val title = DateFormatter.formatDateRange(
            context,
            (dateRange.start / 1000).toInt().toLong() * 1000,
            (dateRange.end / 1000).toInt().toLong() * 1000
        )
        fragment.budgetTitle = title
        fragment.budgetRangeView.text = title
    }
}
