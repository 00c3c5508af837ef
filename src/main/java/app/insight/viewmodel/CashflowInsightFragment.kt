/*
 * Shows cash-flow pie charts for a date range and fills them from an InsightViewModel shared at
 * activity scope. onCreateView inflates the layout, caches the chart and selector views, and hooks
 * the pie selector's two choices to loadCategoryTotals. onViewCreated then fetches the view model
 * and registers one observer per LiveData stream, each given this fragment so it can update the
 * cached views. The order matters: the views must exist before observers touch them, and the view
 * model must be set before a selector callback runs.
 */
package app.insight.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.cashflow.AmountLabelObserver
import app.cashflow.FirstAmountObserver
import app.cashflow.PieChartSelectorObserver
import app.cashflow.SecondAmountObserver
import app.cashflow.ThirdAmountObserver
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.DateRangeSelector
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetPieChartWithSelector
import java.util.concurrent.Callable

class CashflowInsightFragment : BaseFragment() {
    lateinit var viewModel: InsightViewModel
    lateinit var dateRangeSelector: DateRangeSelector
    lateinit var incomePieChart: WidgetPieChart
    lateinit var expensePieChart: WidgetPieChart
    lateinit var balancePieChart: WidgetPieChart
    lateinit var pieChartSelector: WidgetPieChartWithSelector
    lateinit var rootView: View

    /**
     * A fixed literal rather than a string resource, so the title is not localized.
     */
    override fun getTitleText(): String {
        return "InsightCashflow"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_cashflow_insight, container, false)
        dateRangeSelector = rootView.findViewById(R.id.date_range_selector)
        incomePieChart = rootView.findViewById(R.id.cashflow_income_pie)
        expensePieChart = rootView.findViewById(R.id.cashflow_expense_pie)
        pieChartSelector = rootView.findViewById(R.id.cashflow_pie_selector)
        // The lambda reads viewModel only when it runs. The lateinit field, which is set in
        // onViewCreated, must be assigned before the first selection, or an
        // UninitializedPropertyAccessException is thrown.
        pieChartSelector.onFirstSelected = Callable {
            viewModel.loadCategoryTotals(1)
        }
        pieChartSelector.onSecondSelected = Callable {
            viewModel.loadCategoryTotals(2)
        }
        balancePieChart = rootView.findViewById(R.id.cashflow_balance_pie)
        // Date range actions are delegated to a helper object that holds a reference to this
        // fragment.
        dateRangeSelector.setMethods(CashflowDateRangeMethods(this))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Observers are bound to the view lifecycle, so each set is removed when its view is
        // destroyed.
        viewModel = ViewModelProvider(activity).get(InsightViewModel::class.java)
        viewModel.incomeTotals.observe(viewLifecycleOwner, FirstAmountObserver(this, 2))
        viewModel.expenseTotals.observe(viewLifecycleOwner, SecondAmountObserver(this, 2))
        viewModel.subSectionTotals.observe(viewLifecycleOwner, ThirdAmountObserver(this, 2))
        viewModel.typeTotals.observe(viewLifecycleOwner, PieChartSelectorObserver(this, 2))
        viewModel.dateRange.observe(viewLifecycleOwner, AmountLabelObserver(this, 2))
    }

}
