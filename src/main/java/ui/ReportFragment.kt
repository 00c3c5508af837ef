/*
 * Shows a transaction report screen built from line, pie and bar charts. onCreateView inflates the
 * layout and binds each view to a lateinit property. onViewCreated then wires the filter actions,
 * the date range dialog and the observers on a ReportViewModel shared with the hosting activity.
 * The observers read these properties, so the views and the viewModel must be assigned before any
 * of them fires, and the order of the two callbacks ensures this. updateExpenseCharts and
 * updateIncomeCharts each narrow a filter list to its selected entries before handing the data to
 * one line chart.
 */
package ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsFilterDialog
import app.cashflow.PieUpdateObserver
import app.cashflow.ReportViewModel
import app.chart.CategoryItem
import app.filter.CategoryFilter
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChartWithSelector
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetMultiLineChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChart

open class ReportFragment : BaseFragment() {
    lateinit var root: View
        internal set
    lateinit var dateRangeButton: ImageButton
        internal set
    lateinit var dateRangeButtonAlt: ImageButton
        internal set
    lateinit var titleView: TextView
        internal set
    lateinit var subtitleText: TextView
        internal set
    lateinit var multiLineChart: WidgetMultiLineChart
        internal set
    lateinit var multiLineChartCompare: WidgetMultiLineChart
        internal set
    lateinit var pieChart: WidgetPieChart
        internal set
    lateinit var pieChartSecond: WidgetPieChart
        internal set
    lateinit var pieChartThird: WidgetPieChart
        internal set
    lateinit var barChart: WidgetBarChartWithSelector
        internal set
    /**
     * This is read through the title lambdas given to PieUpdateObserver below, so each lambda call
     * sees the value current at that moment, which may be null.
     */
    var budgetTitle: String? = null
    var title: String? = null
    lateinit var viewModel: ReportViewModel
        internal set

    override fun getTitleText(): String = "AnalyticTransaction"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.analytic_transaction, container, false)
        dateRangeButton = root.findViewById(R.id.analytics_date_range)
        dateRangeButtonAlt = root.findViewById(R.id.analytics_date_range_alt)
        titleView = root.findViewById(R.id.what_graph)
        subtitleText = root.findViewById(R.id.graph_title)
        multiLineChart = root.findViewById(R.id.mutliLineChart)
        multiLineChartCompare = root.findViewById(R.id.multiLineChartCompare)
        pieChart = root.findViewById(R.id.pieChartFirst)
        pieChartSecond = root.findViewById(R.id.pieChartSecond)
        pieChartThird = root.findViewById(R.id.pieChartThird)
        barChart = root.findViewById(R.id.bar_chart)
        return root
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        setHasOptionsMenu(true)
        backHandler.onPermissionsResult(intArrayOf())
        // view model scoped to the hosting activity
        viewModel = ViewModelProvider(activity!!)[ReportViewModel::class.java]
        // The number passed with each FilterDialogAction tells the charts apart: 1 is for
        // multiLineChart, 2 for multiLineChartCompare and 3 for barChart.
        multiLineChart.setMethods(FilterDialogAction(this, 1))
        multiLineChartCompare.setMethods(FilterDialogAction(this, 2))
        barChart.setMethods(FilterDialogAction(this, 3))
        // Turns each budget color string into a color int, keeping the same index order;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
        // would abort onViewCreated.
        val colors = getResourcesCompat().getStringArray(R.array.BudgetColorString)
        val colorCodes = IntArray(colors.size)
        for (i in colors.indices) {
            colorCodes[i] = Color.parseColor(colors[i])
        }
        // Both date range buttons show a new AnalyticsFilterDialog under the same tag.
        dateRangeButton.setOnClickListener {
            val dialog = AnalyticsFilterDialog()
            dialog.show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }
        dateRangeButtonAlt.setOnClickListener {
            val dialog = AnalyticsFilterDialog()
            dialog.show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }
        // With the view lifecycle as owner, these observers are removed when the view is
        // destroyed.
        val owner = viewLifecycleOwner
        viewModel.currentPeriod.observe(owner, ReportTitleObserver(this))
        viewModel.precedingPeriod.observe(owner, ReportRangeTitleObserver(this))
        viewModel.compareEnabled.observe(owner, ReportCompareObserver(this))
        // Each pie chart has its own observer, and its two lambdas call getString when invoked,
        // which needs the fragment attached to a context.
        viewModel.currentSummary.observe(owner, PieUpdateObserver(pieChart, { getString(R.string.report_by_tag) }, { budgetTitle }))
        viewModel.precedingTrend.observe(owner, PieUpdateObserver(pieChartSecond, { "" }, { getString(R.string.report_by_tag) + " " + title }))
        viewModel.categoryTotals.observe(owner, PieUpdateObserver(pieChartThird, { getString(R.string.report_by_label) }, { budgetTitle }))
        // One observer instance is registered on three sources, so a change in any of them reaches
        // the same ReportLinesObserver; the boolean is its only difference from incomeLines.
        val expenseLines = ReportLinesObserver(this, true)
        viewModel.currentCategoryFilters.observe(owner, expenseLines)
        viewModel.currentCategoryBreakdown.observe(owner, expenseLines)
        viewModel.precedingCategoryBreakdown.observe(owner, expenseLines)
        val incomeLines = ReportLinesObserver(this, false)
        viewModel.precedingCategoryFilters.observe(owner, incomeLines)
        viewModel.currentTrendBreakdown.observe(owner, incomeLines)
        viewModel.precedingTrendBreakdown.observe(owner, incomeLines)
        // TrendBarObserver reads trendCategoryFilters with a non-null assertion, so it must be
        // set before trendSeries emits.
        viewModel.trendSeries.observe(owner, TrendBarObserver(this))
    }

    /**
     * Keeps the selected filters in their original order, so that, for example, [A selected, B
     * not, C selected] gives [A, C]. It then passes them, with both series, to multiLineChart
     * under the This_Period string; if no filter is selected, the list passed is empty.
     */
    fun updateExpenseCharts(
        filtersAll: ArrayList<CategoryFilter>,
        primary: ArrayList<CategoryItem>,
        compare: ArrayList<CategoryItem>
    ) {
        val filters = ArrayList<CategoryFilter>()
        for (categoryFilter in filtersAll) if (categoryFilter.selected) filters += categoryFilter
        multiLineChart.setChartData(getResourcesCompat().getString(R.string.This_Period), primary, compare, filters)
    }

    /**
     * Uses the same filtering as updateExpenseCharts but draws on multiLineChartCompare under the
     * Previous_Period string.
     */
    fun updateIncomeCharts(
        filtersAll: ArrayList<CategoryFilter>,
        primary: ArrayList<CategoryItem>,
        compare: ArrayList<CategoryItem>
    ) {
        val filters = ArrayList<CategoryFilter>()
        for (categoryFilter in filtersAll) if (categoryFilter.selected) filters += categoryFilter
        multiLineChartCompare.setChartData(getResourcesCompat().getString(R.string.Previous_Period), primary, compare, filters)
    }
}
