package app.cashflow

import androidx.lifecycle.Observer
import app.backup2.Category
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChart

/**
 * Fills one pie of the cashflow or report screen (their branches of PieChartObserver,
 * ChartDataObserver, PieChartObserver2, DispatchObserver, VisibilityObserver, FirstAmountObserver
 * and SecondAmountObserver); the title and subtitle are read when the data comes.
 */
class PieUpdateObserver(
    val chart: WidgetPieChart,
    val title: () -> String,
    val subtitle: () -> String?
) : Observer<ArrayList<Category>> {
    override fun onChanged(value: ArrayList<Category>) {
        chart.update(title(), subtitle() ?: "", value)
    }
}
