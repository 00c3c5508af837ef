package com.pelrivel.chartsmod

import android.widget.TextView
import app.backup2.Summary
import app.format.FormatUtils
import app.stats.DayAmount
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * A tapped day or slice of MultiChartsAnalyticsFragment (its spending, income, category and label
 * charts): its amount (with its name for a slice) in the chart's value label, its change against
 * the compared range in its progress label.
 */
class ChartsSelectListener(
    val fragment: MultiChartsAnalyticsFragment,
    val valueView: TextView,
    val progressView: TextView
) : OnChartValueSelectedListener {

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val data = e?.data
        val (name, amount, compared) = when (data) {
            is DayAmount -> Triple("", data.sourceAmount, data.compareAmount)
            is Summary -> Triple(data.label + " ", data.amount, data.total)
            else -> return
        }
        valueView.text = name + FormatUtils.formatAmount(amount, fragment.locale)
        progressView.text = if (compared == 0.0) "" else
            MultiChartsAnalyticsFragment.decimalFormat.format((amount - compared) / compared * 100.0) + "%"
    }

    override fun onNothingSelected() {
        valueView.text = ""
        progressView.text = ""
    }
}
