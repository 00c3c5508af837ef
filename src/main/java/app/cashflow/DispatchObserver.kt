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
            0 -> {
                val frag = owner as CashflowFragment
                frag.budgetPieChart.update("", "${frag.context!!.getString(R.string.text_expenses)} ${frag.dateRangeTitle}", value as ArrayList<*>)
            }
            1 -> {
                val range = value as TimeRange
                val frag = owner as ReportFragment
                // Truncates to whole seconds via Int, which overflows for millisecond values past
                // about year 2038.
                val title = DateFormatter.budgetTitle(frag.context!!, (range.start / 1000).toInt().toLong() * 1000, (range.end / 1000).toInt().toLong() * 1000)
                frag.dateRangeTitle = title
                frag.dateRangeView.text = title
            }
            else -> {
                val cb = owner as ChangeHandler
                cb.invoke(value)
            }
        }
    }
}
