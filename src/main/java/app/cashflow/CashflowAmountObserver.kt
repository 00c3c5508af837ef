package app.cashflow

import android.widget.TextView
import androidx.lifecycle.Observer
import app.format.AmountFormatter

/**
 * Shows one of the cashflow totals as an amount in the view model's locale (the kind-0 branches of
 * FirstAmountObserver, SecondAmountObserver, ThirdAmountObserver and PieChartSelectorObserver).
 */
class CashflowAmountObserver(val fragment: CashflowFragment, val textView: TextView) : Observer<Double> {
    override fun onChanged(value: Double) {
        textView.text = AmountFormatter.format(value, fragment.viewModel.locale, fragment.themeSettings.isDisplayDecimal)
    }
}
