package ui

import androidx.lifecycle.Observer

/**
 * Redraws the report's expense line chart (expense = true) or its income line chart from the
 * view model's filters and breakdowns of both periods, whichever of them changed (the report's
 * branches of ThirdAmountObserver, AmountLabelObserver, PieChartSelectorObserver, and the
 * breakdown observers the fragment names).
 */
class ReportLinesObserver(val fragment: ReportFragment, val expense: Boolean) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val vm = fragment.viewModel
        if (expense) {
            fragment.updateExpenseCharts(vm.currentCategoryFilters.value ?: ArrayList(),
                vm.currentCategoryBreakdown.value ?: ArrayList(), vm.precedingCategoryBreakdown.value ?: ArrayList())
        } else {
            fragment.updateIncomeCharts(vm.precedingCategoryFilters.value ?: ArrayList(),
                vm.currentTrendBreakdown.value ?: ArrayList(), vm.precedingTrendBreakdown.value ?: ArrayList())
        }
    }
}
