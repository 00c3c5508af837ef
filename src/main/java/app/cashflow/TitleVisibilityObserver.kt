package app.cashflow

import android.view.View
import androidx.lifecycle.Observer
import app.chart.TimeRange
import app.format.DateFormatter
import app.navigation.BaseFragment
import ui.ReportFragment

class TitleVisibilityObserver(val owner: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow compared range title): moved to app.cashflow.CashflowRangeTitleObserver
            // else (the report's compared range): moved to ui.ReportCompareObserver
        }
    }
}
