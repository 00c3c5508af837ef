package app.cashflow

import android.graphics.Color
import androidx.lifecycle.Observer
import app.format.AmountFormatter
import com.welrotor.diamondcoming.isavemoney.R

/** The cashflow summary line (AmountLabelObserver's kind 0). */
class CashflowSummaryObserver(val fragment: CashflowFragment) : Observer<Double> {
    override fun onChanged(value: Double) {
        // Zero counts as the negative case; a negative value is shown positive, in red.
        val positive = value > 0.0
        val text = fragment.context!!.getString(if (positive) R.string.cashflow_summary_more else R.string.cashflow_summary_less)
        val amount = AmountFormatter.format(if (positive) value else -value, fragment.viewModel.locale, fragment.themeSettings.isDisplayDecimal)
        fragment.summaryView.text = text.replace("[xxamntxx]", amount)
        fragment.summaryView.setTextColor(Color.parseColor(if (positive) "#448AFF" else "#DC2300"))
    }
}
