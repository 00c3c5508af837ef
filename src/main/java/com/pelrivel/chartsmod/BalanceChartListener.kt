package com.pelrivel.chartsmod

import android.widget.TextView
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/** One day of DailyBarChartFragment's balance line: its label and its incomes and expenses, and the balance up to it. */
class BalanceEntry(var label: String) {
    var income = 0.0
    var expense = 0.0
    var balance = 0.0
    var time = 0L
}

/** A tapped day of DailyBarChartFragment's balance line: its balance and its day in balanceValue. */
class BalanceChartListener(val fragment: DailyBarChartFragment, val balanceValue: TextView) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? BalanceEntry ?: return
        val locale = CurrencyUtils.toLocale(AppPreferences(fragment.requireContext()).currency)
        balanceValue.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), locale) + ") " + entry.label
    }

    override fun onNothingSelected() {
    }
}
