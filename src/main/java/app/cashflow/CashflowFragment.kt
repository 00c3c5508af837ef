/*
 * Shows cashflow figures for the current and preceding periods. onCreateView inflates the layout
 * and binds the lateinit views, which must happen before onViewCreated registers the observers
 * that use them. onViewCreated takes a ReportViewModel scoped to the host activity, so its data
 * outlives this fragment's view, and wires each LiveData to a title, amount or pie observer.
 * budgetTitle and dateRangeTitle are fields here that the pie label lambdas read when they are
 * called.
 */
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

open class CashflowFragment : BaseFragment() {

    /**
     * Final, so subclasses keep this fixed title.
     */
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        backHandler.onPermissionsResult(intArrayOf())
        // activity!! throws if the fragment is not attached. The activity scope returns the same
        // ReportViewModel instance to every caller in that activity.
        viewModel = ViewModelProvider(activity!!).get(ReportViewModel::class.java)
        // Both date buttons open the same filter dialog under the same tag.
        dateButton.setOnClickListener {
            AnalyticsFilterDialog().show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }

        dateButtonSecondary.setOnClickListener {
            AnalyticsFilterDialog().show(parentFragmentManager, "ActionBottomDialogAnalyticsDateRange")
        }

        // Observers are bound to the view lifecycle, so they are removed when this fragment's
        // view is destroyed.
        val owner = viewLifecycleOwner
        // BudgetTitleObserver also writes budgetTitle, which the income and category pie lambdas
        // return.
        viewModel.currentPeriod.observe(owner, BudgetTitleObserver(this@CashflowFragment))
        viewModel.precedingPeriod.observe(owner, CashflowRangeTitleObserver(this@CashflowFragment))
        viewModel.compareEnabled.observe(owner, CashflowCompareObserver(this@CashflowFragment))
        // One observer class serves four amounts, and each amount is shown only in the view passed
        // here: currentTotal in incomeView through precedingAverage in chartLabelView.
        viewModel.currentTotal.observe(owner, CashflowAmountObserver(this@CashflowFragment, incomeView))
        viewModel.precedingTotal.observe(owner, CashflowAmountObserver(this@CashflowFragment, expenseView))
        viewModel.currentAverage.observe(owner, CashflowAmountObserver(this@CashflowFragment, balanceView))
        viewModel.precedingAverage.observe(owner, CashflowAmountObserver(this@CashflowFragment, chartLabelView))
        viewModel.averageDifference.observe(owner, CashflowSummaryObserver(this@CashflowFragment))
        // The caption follows the granularity (0 monthly, otherwise weekly).
        viewModel.currentSeries.observe(owner, PieUpdateObserver(incomePieChart, {
            getString(if (viewModel.granularity.value == 0) R.string.cashflow_income_monthly else R.string.cashflow_income_weekly)
        }, { budgetTitle }))
        // The first caption is empty. The second is built at call time, and a null dateRangeTitle
        // appears as the text null through the string template.
        viewModel.precedingSeries.observe(owner, PieUpdateObserver(expensePieChart, { "" }, {
            "${getString(R.string.text_expenses)} $dateRangeTitle"
        }))
        // Granularity 0 selects the top-categories label; any other value the subcategories label.
        viewModel.currentAverageSeries.observe(owner, PieUpdateObserver(categoryPieChart, {
            getString(if (viewModel.granularity.value == 0) R.string.label_top_categories else R.string.label_top_subcategories)
        }, { budgetTitle }))
        viewModel.precedingAverageSeries.observe(owner, PieUpdateObserver(budgetPieChart, { "" }, {
            "${getString(R.string.text_expenses)} $dateRangeTitle"
        }))
    }
}
