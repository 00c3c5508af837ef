/*
 * Redraws the report's trend bar chart when its selections change: each selected trend filter
 * becomes a chip, the chart returns to its first page, and the new selections are drawn. It reads
 * the view model's trend filters, which must already hold a value.
 */
package ui

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.chart.ChartSelection
import app.filter.CategoryFilter
import com.google.android.material.chip.Chip
import com.welrotor.diamondcoming.isavemoney.R

/** The report's trend bars, one chip a selected trend filter (ChartObserver's kind 0). */
class TrendBarObserver(val fragment: ReportFragment) : Observer<ArrayList<ChartSelection>?> {
    override fun onChanged(value: ArrayList<ChartSelection>?) {
        // The !! throws when the trend filters were never set, so they must be posted before this
        // observer fires.
        val trendCategoryFilters = fragment.viewModel.trendCategoryFilters.value!!
        val filters = ArrayList<CategoryFilter>()
        for (periodFilter in trendCategoryFilters) if (periodFilter.selected) filters.add(periodFilter)
        val chartView = fragment.barChart
        val title = fragment.getResourcesCompat().getString(R.string.BarGraph_Title)
        if (title.isEmpty()) {
            chartView.titleView.visibility = View.GONE
        } else {
            chartView.titleView.visibility = View.VISIBLE
            chartView.titleView.text = title
        }
        // Reset before showPage below, which draws from this page.
        chartView.currentPage = 0
        val chipGroup = chartView.chipGroup
        // Cleared first so that chips from the previous change do not stay beside the new ones.
        chipGroup.removeAllViews()
        for (af in filters) {
            val chip = LayoutInflater.from(chartView.context).inflate(R.layout.chip_layout, chipGroup, false) as Chip
            chip.text = af.name
            chipGroup.addView(chip)
        }
        chartView.budgets = value
        // The old bars are cleared before showPage draws the new selections.
        chartView.barChart.clear()
        chartView.barChart.invalidate()
        chartView.showPage()
    }
}
