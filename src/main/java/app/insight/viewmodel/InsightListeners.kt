package app.insight.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.chart.TimeRange
import app.charts.ChartDataState
import app.filter.CategoryFilter
import app.format.DateFormatter
import com.github.mikephil.charting.data.LineData
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.DateRangeSelector
import com.welrotor.diamondcoming.isavemoney.insight.ui.InsightActivity
import java.util.concurrent.Callable

/** The names of the ticked filters; none ticked counts every label. */
private fun selectedNames(labels: ArrayList<CategoryFilter>?): ArrayList<String?> =
    ArrayList(labels.orEmpty().filter { it.selected }.map { it.name })

/**
 * A date picked on an insight tab: the range is kept (pref_insight), the insights are loaded again
 * and, on the progression tab, the tab is shown afresh so that its running totals follow.
 */
private fun applyRange(fragment: Fragment, selector: DateRangeSelector, progression: Boolean) {
    val activity = fragment.requireActivity() as InsightActivity
    val viewModel = ViewModelProvider(activity).get(InsightViewModel::class.java)
    val range = TimeRange(selector.startDate.timeInMillis, selector.endDate.timeInMillis)
    activity.saveInsightRange(range)
    viewModel.dateRange.value = range
    viewModel.loadInsights()
    if (progression) activity.showFragment(ProgressionInsightFragment(), false)
}

/** The cash flow tab's date range selector. */
class CashflowDateRangeMethods(val fragment: CashflowInsightFragment) : Callable<Unit> {
    override fun call() = applyRange(fragment, fragment.dateRangeSelector, false)
}

/** The progression tab's date range selector. */
class ExpenseProgression(val fragment: ProgressionInsightFragment) : Callable<Unit> {
    override fun call() = applyRange(fragment, fragment.dateRangeSelector, true)
}

/** The income line's filter button: the income labels' sheet. */
class IncomeLineChartMethods(val fragment: ProgressionInsightFragment) : Callable<Unit> {
    override fun call() {
        val sheet = ItemSelectionBottomSheet()
        sheet.selectedTab = 2
        sheet.show(fragment.parentFragmentManager, "ItemSelectionBottomSheet")
    }
}

/** The expense line's filter button: the expense labels' sheet. */
class ExpenseLineChartMethods(val fragment: ProgressionInsightFragment) : Callable<Unit> {
    override fun call() {
        val sheet = ItemSelectionBottomSheet()
        sheet.selectedTab = 1
        sheet.show(fragment.parentFragmentManager, "ItemSelectionBottomSheet")
    }
}

/** The progression tab's range on its selector. */
class DateRangeObserver(val fragment: ProgressionInsightFragment) : Observer<TimeRange> {
    override fun onChanged(value: TimeRange) {
        val format = fragment.viewModel.settings.dateFormat
        fragment.dateRangeSelector.setDateRange(
            value, DateFormatter.format(value.start, format), DateFormatter.format(value.end, format)
        )
    }
}

/** Chosen income labels: the daily incomes of those sections (summaryA). */
class IncomeLabelsObserver(val fragment: ProgressionInsightFragment) : Observer<ArrayList<CategoryFilter>> {
    override fun onChanged(value: ArrayList<CategoryFilter>) {
        val viewModel = fragment.viewModel
        viewModel.summaryA.value = viewModel.chartBuilder.createLineChartData(
            viewModel.report.getDailyIncome(selectedNames(value)), viewModel.greenColors,
            fragment.getString(R.string.income)
        )
    }
}

/** Chosen expense labels: the daily expenses of those sections (summaryB). */
class ExpenseLabelsObserver(val fragment: ProgressionInsightFragment) : Observer<ArrayList<CategoryFilter>> {
    override fun onChanged(value: ArrayList<CategoryFilter>) {
        val viewModel = fragment.viewModel
        viewModel.summaryB.value = viewModel.chartBuilder.createLineChartData(
            viewModel.report.getDailyExpenses(selectedNames(value)), viewModel.blueColors,
            fragment.getString(R.string.expense)
        )
    }
}

/** The daily incomes line, with the chosen labels as chips. */
class ProgressionSummaryObserver(val fragment: ProgressionInsightFragment, val kind: Int) : Observer<LineData> {
    override fun onChanged(value: LineData) {
        val chips = ArrayList(fragment.viewModel.incomeLabels.value.orEmpty().filter { it.selected })
        fragment.incomeLineChart.setChartDataWithChips(fragment.getString(R.string.income), value, true, chips)
    }
}

/** The daily expenses line, with the chosen labels as chips. */
class ProgressionTotalsObserver(val fragment: ProgressionInsightFragment, val kind: Int) : Observer<LineData> {
    override fun onChanged(value: LineData) {
        val chips = ArrayList(fragment.viewModel.expenseLabels.value.orEmpty().filter { it.selected })
        fragment.expenseLineChart.setChartDataWithChips(fragment.getString(R.string.expense), value, true, chips)
    }
}

/** The running total of expenses (was ui.ChartObserver's last kind). */
class ProgressionLineObserver(val fragment: ProgressionInsightFragment, val kind: Int) : Observer<LineData> {
    override fun onChanged(value: LineData) {
        fragment.cubicExpenseChart.setChartData(fragment.getString(R.string.Estimation_TitleCashFlowTotal), value)
    }
}

/** The running total of incomes. */
class CumulativeIncomeObserver(val fragment: ProgressionInsightFragment) : Observer<LineData> {
    override fun onChanged(value: LineData) {
        fragment.cubicIncomeChart.setChartData(fragment.getString(R.string.insight_cumulative_income), value)
    }
}

/** The day by day balance bars. */
class ChartDataObserver(val fragment: ProgressionInsightFragment) : Observer<ChartDataState> {
    override fun onChanged(value: ChartDataState) {
        fragment.barChart.setTitledChartData(fragment.getString(R.string.insight_balance), value)
    }
}
