package app.cashflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsFilterDialog
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChart

/**
 * Shows cashflow totals and pie charts, all fed from the activity-scoped report view model.
 */
open class CashflowFragment : BaseFragment() {

    final override fun getTitleText() = "Cashflow"

    lateinit var rootView : View
    lateinit var dateButton : ImageButton
    lateinit var dateButtonSecondary : ImageButton
    lateinit var incomePieChart : WidgetPieChart
    lateinit var expensePieChart : WidgetPieChart
    lateinit var categoryPieChart : WidgetPieChart
    lateinit var budgetPieChart : WidgetPieChart
    lateinit var incomeView : TextView
    lateinit var expenseView : TextView
    lateinit var balanceView : TextView
    lateinit var chartLabelView : TextView
    lateinit var summaryView : TextView
    lateinit var budgetRangeView : TextView
    lateinit var dateRangeView : TextView
    lateinit var viewModel: ReportViewModel
    var budgetTitle: String? = null
    var dateRangeTitle: String? = null

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // All views are bound here, before onViewCreated attaches observers that write to them.
        rootView = inflater.inflate(R.layout.fragment_cashflow, container, false)
        dateButton = rootView.findViewById(R.id.dateButton)
        dateButtonSecondary = rootView.findViewById(R.id.dateButtonSecondary)
        budgetRangeView = rootView.findViewById(R.id.budgetRange)
        dateRangeView = rootView.findViewById(R.id.rangeLabel)
        incomeView = rootView.findViewById(R.id.incomeText)
        expenseView = rootView.findViewById(R.id.expenseText)
        chartLabelView = rootView.findViewById(R.id.chartLabel)
        balanceView = rootView.findViewById(R.id.balanceLabel)
        summaryView = rootView.findViewById(R.id.summaryLabel)
        incomePieChart = rootView.findViewById(R.id.incomePieChart)
        expensePieChart = rootView.findViewById(R.id.expensePieChart)
        categoryPieChart = rootView.findViewById(R.id.categoryPieChart)
        budgetPieChart = rootView.findViewById(R.id.budgetPieChart)
        return rootView
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        toolbarHelper.showMenuItems(intArrayOf())
        // Scoped to the activity, so fragments in the same activity share one period and range
        // selection.
        viewModel = ViewModelProvider(activity!!).get(ReportViewModel::class.java)
        // Both buttons open the same filter dialog under the same tag.
        dateButton.setOnClickListener {
            AnalyticsFilterDialog().show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }

        dateButtonSecondary.setOnClickListener {
            AnalyticsFilterDialog().show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }

        // Observers are bound to the activity lifecycle, so each new view adds observers that
        // outlive this fragment's view and keep their references to it.
        viewModel.currentPeriod.e(activity!!, BudgetTitleObserver(this@CashflowFragment))
        viewModel.precedingPeriod.e(activity!!, TitleVisibilityObserver(this@CashflowFragment, 0))
        viewModel.compareEnabled.e(activity!!, VisibilityObserver(this@CashflowFragment, 0))
        viewModel.currentTotal.e(activity!!, FirstAmountObserver(this@CashflowFragment, 0))
        viewModel.precedingTotal.e(activity!!, SecondAmountObserver(this@CashflowFragment, 0))
        viewModel.currentAverage.e(activity!!, ThirdAmountObserver(this@CashflowFragment, 0))
        viewModel.precedingAverage.e(activity!!, PieChartSelectorObserver(this@CashflowFragment, 0))
        viewModel.averageDifference.e(activity!!, AmountLabelObserver(this@CashflowFragment, 0))
        viewModel.currentSeries.e(activity!!, PieChartObserver(this@CashflowFragment, 0))
        // Preceding-series data feeds the expense pie chart, using the current date-range title.
        viewModel.precedingSeries.e(activity!!, ChartDataObserver(this@CashflowFragment, 0))
        viewModel.currentAverageSeries.e(activity!!, PieChartObserver2(this@CashflowFragment, 0))
        // Budget chart title depends on dateRangeTitle having been set earlier by the
        // preceding-period observer.
        viewModel.precedingAverageSeries.e(activity!!, DispatchObserver(this@CashflowFragment, 0))
    }
}
