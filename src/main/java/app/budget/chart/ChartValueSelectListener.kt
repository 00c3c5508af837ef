package app.budget.chart

import android.widget.TextView
import app.format.AmountFormatter
import app.navigation.BaseFragment
import app.stats.DayAmount
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.backup2.Summary
import java.util.Locale

/**
 * A tapped point or slice of the multi-chart report (IncomeChartsFragment, and the older
 * MultiChartsAnalyticsFragment): its amount (and its name for a slice) in the first label, its
 * change against the compared range in the second.
 */
class ChartValueSelectListener(
    val fragment: BaseFragment,
    val locale: Locale,
    val amountLabel: TextView,
    val deltaLabel: TextView
) : OnChartValueSelectedListener {

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val data = e?.data
        val (name, amount, compared) = when (data) {
            is DayAmount -> Triple("", data.sourceAmount, data.compareAmount)
            is Summary -> Triple(data.label + " ", data.amount, data.total)
            else -> return
        }
        amountLabel.text = name + AmountFormatter.format(amount, locale, fragment.themeSettings.isDisplayDecimal)
        // No change is shown against an empty compared amount.
        deltaLabel.text = if (compared == 0.0) "" else
            IncomeChartsFragment.decimalFormat.format((amount - compared) / compared * 100.0) + "%"
    }

    override fun onNothingSelected() {
        amountLabel.text = ""
        deltaLabel.text = ""
    }
}
