package app.cashflow

import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter
import app.reports.ReportFragment
import callbacks.ChangeHandler
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The kind value fixes the owner type: 0 is the cashflow fragment, 1 is the report fragment, and
 * anything else must be a ChangeHandler.
 */
class DispatchObserver(val owner: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow budget pie): moved to app.cashflow.PieUpdateObserver
            // 1 (the report's compared range title): moved to ui.ReportRangeTitleObserver
            else -> {
                val cb = owner as ChangeHandler
                cb.invoke(value)
            }
        }
    }
}
