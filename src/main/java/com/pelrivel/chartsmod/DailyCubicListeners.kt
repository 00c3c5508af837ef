package com.pelrivel.chartsmod

import app.chart.ChartEntry
import app.format.FormatUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale

/** A tapped day of DailyCubicChartFragment's expense curve: the running total to it and its day. */
class ExpenseChartListener(val fragment: DailyCubicChartFragment, val locale: Locale) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? ChartEntry ?: return
        fragment.valueSelected.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), locale) + ") " + entry.dateLabel
    }

    override fun onNothingSelected() {
    }
}

/** A tapped day of DailyCubicChartFragment's income curve: the running total to it and its day. */
class IncomeChartListener(val fragment: DailyCubicChartFragment, val locale: Locale) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? ChartEntry ?: return
        fragment.incomeValue.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), locale) + ") " + entry.dateLabel
    }

    override fun onNothingSelected() {
    }
}
