/*
 * Shows how income and expenses progress over time through line, cubic and bar charts backed by
 * the activity-scoped InsightViewModel. onCreateView inflates and caches the chart views.
 * onViewCreated fetches the view model, registers observers that use this fragment to redraw those
 * views, and attaches chart action helpers. It then builds cumulative series from the view model's
 * report and pushes them into summaryD and summaryC. Because the observers are registered first,
 * those two pushes reach them once the view lifecycle becomes active.
 */
package app.insight.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.chart.DataPoint
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.DateRangeSelector
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetCubicLineChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChart

class ProgressionInsightFragment : BaseFragment() {
    lateinit var viewModel: InsightViewModel
    lateinit var dateRangeSelector: DateRangeSelector
    lateinit var incomeLineChart: WidgetLineChart
    lateinit var expenseLineChart: WidgetLineChart
    lateinit var cubicIncomeChart: WidgetCubicLineChart
    lateinit var cubicExpenseChart: WidgetCubicLineChart
    lateinit var barChart: WidgetBarChart
    lateinit var rootView: View

    override fun getTitleText(): String {
        return "InsightProgression"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_progression_insight, container, false)
        dateRangeSelector = rootView.findViewById(R.id.date_range_selector)
        incomeLineChart = rootView.findViewById(R.id.progression_income_line)
        expenseLineChart = rootView.findViewById(R.id.progression_expense_line)
        cubicIncomeChart = rootView.findViewById(R.id.progression_cubic_chart_income)
        cubicExpenseChart = rootView.findViewById(R.id.progression_cubic_chart_expense)
        barChart = rootView.findViewById(R.id.progression_bar_chart)
        // Date-range actions are handled by a helper that keeps a reference to this fragment.
        dateRangeSelector.setMethods(ExpenseProgression(this))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity: FragmentActivity = requireActivity()
        // Scoping to the activity returns the same InsightViewModel instance that other fragments
        // of this activity obtain, so label edits made in the bottom sheet reach the observers
        // registered below.
        viewModel = ViewModelProvider(activity).get(InsightViewModel::class.java)
        // Observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed and registered afresh on each view creation.
        viewModel.summaryA.observe(viewLifecycleOwner, ProgressionSummaryObserver(this, 1))
        viewModel.summaryB.observe(viewLifecycleOwner, ProgressionTotalsObserver(this, 1))
        viewModel.summaryD.observe(viewLifecycleOwner, ProgressionLineObserver(this, 2))
        viewModel.summaryC.observe(viewLifecycleOwner, CumulativeIncomeObserver(this))
        viewModel.chart.observe(viewLifecycleOwner, ChartDataObserver(this))
        incomeLineChart.setMethods(IncomeLineChartMethods(this))
        expenseLineChart.setMethods(ExpenseLineChartMethods(this))

        viewModel.dateRange.observe(viewLifecycleOwner, DateRangeObserver(this))
        viewModel.expenseLabels.observe(viewLifecycleOwner, ExpenseLabelsObserver(this))
        viewModel.incomeLabels.observe(viewLifecycleOwner, IncomeLabelsObserver(this))
        val report = viewModel.report
        // Turn the daily values into running totals
        var sum = 0.0
        // Each point's value is overwritten with the running sum, and the same object is returned,
        // so daily income of 5, 3, 2 becomes 5, 8, 10.
        val incomePoints = report.getDailyIncome(ArrayList()).map {
            sum += it.value
            it.value = sum
            return@map it
        }.toMutableList() as ArrayList<DataPoint>
        // Resetting here makes the expense totals start from zero; without it, the first expense
        // point would include the whole income total.
        sum = 0.0
        val expensePoints = report.getDailyExpenses(ArrayList()).map {
            sum += it.value
            it.value = sum
            return@map it
        }.toMutableList() as ArrayList<DataPoint>
        val chartBuilder = viewModel.chartBuilder
        val label: String = viewModel.activity.resources.getString(R.string.expense)
        // setValue must run on the main thread, which onViewCreated does; the expense series goes
        // to summaryD with the blue palette.
        viewModel.summaryD.setValue(
            chartBuilder.createLineChartData(
                expensePoints,
                viewModel.blueColors,
                label
            )
        )
        val label1: String = viewModel.activity.resources.getString(R.string.expense)
        // The income running totals go to summaryC in green, where CumulativeIncomeObserver picks
        // them up.
        viewModel.summaryC.setValue(
            chartBuilder.createLineChartData(
                incomePoints,
                viewModel.greenColors,
                label1
            )
        )
    }

}
