package ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.insight.viewmodel.ProgressionInsightFragment
import app.navigation.BaseFragment
import app.summary.SummaryItem
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChartWithSelector
import com.google.android.material.chip.Chip

class ChartObserver(
    private val owner: BaseFragment,
    private val kind: Int,
) : Observer<Any?> {

    /**
     * kind selects the owning fragment and the value type; a mismatch throws ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val budgetsFiltered = value as ArrayList<*>?
                val f = owner as ReportFragment
                // Throws if the trend filters were never set. Only the selected ones become chips.
                val trendCategoryFilters = f.viewModel.trendCategoryFilters.value!!
                val filters = ArrayList<CategoryFilter>()
                for (periodFilter in trendCategoryFilters) if (periodFilter.selected) filters.add(periodFilter)
                val chartView: WidgetBarChartWithSelector = f.barChart
                val title = f.getResourcesCompat().getString(R.string.BarGraph_Title)
                // An empty title hides the title view instead of showing a blank line.
                if (title.isEmpty()) {
                    chartView.titleView.visibility = View.GONE
                } else {
                    chartView.titleView.setVisibility(View.VISIBLE)
                    chartView.titleView.setText(title)
                }
                // Goes back to the first page because the budget list below is replaced.
                chartView.currentPage = 0
                val chipGroup = chartView.chipGroup
                // The chips are rebuilt from scratch each update, one per selected filter.
                chipGroup.removeAllViews()
                for (af in filters) {
                    val chip = LayoutInflater.from(chartView.context)
                        .inflate(R.layout.chip_layout, chipGroup, false) as Chip
                    chip.setText(af.label)
                    chipGroup.addView(chip)
                }
                // The new budgets must be set before reset, invalidate and showPage redraw from
                // them.
                chartView.budgets = budgetsFiltered
                chartView.barChart.reset()
                chartView.barChart.invalidate()
                chartView.showPage()
            }
            // 1 (the forecast's charts): done by EstimatorChartFragment's own observer
            else -> {
                // A null summary is passed to showSummary unchanged.
                val summary = value as SummaryItem?
                val f = owner as ProgressionInsightFragment
                f.cubicExpenseChart.showSummary(
                    f.getResourcesCompat().getString(R.string.Estimation_TitleCashFlowTotal),
                    summary,
                )
            }
        }
    }
}
