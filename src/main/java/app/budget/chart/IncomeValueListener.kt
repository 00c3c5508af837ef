/*
 * Income chart selection listener: each picked point writes its amount, formatted with the given
 * locale and decimal setting, followed by the entry's dateLabel, into the fragment's incomeValue
 * view.
 */
package app.budget.chart

import app.amount.AmountFormatter
import app.chartmodel.ChartEntry
import app.settings.AppPreferences
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale

class IncomeValueListener(private val fragment:ReportListFragment,private val locale: Locale, private val settings: AppPreferences) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        e?.let {
            // Update your TextView with the selected value
            (e.data as ChartEntry?)?.apply {
                // Null data leaves the text as it was, while data of another type makes the cast
                // throw.
                fragment.incomeValue.text = "${AmountFormatter.format(it.y.toDouble(), locale,settings.isDisplayDecimal())} ${this.dateLabel}"

            }

        }
    }

    override fun onNothingSelected() {

    }
}
