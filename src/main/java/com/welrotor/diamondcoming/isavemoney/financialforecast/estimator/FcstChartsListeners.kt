package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator

import android.widget.TextView
import app.util.AppUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welrotor.diamondcoming.isavemoney.R

/** A tapped day: its amount in value, its date (the day's marker) in date. */
private fun showDay(activity: FcstChartsActivity, e: Entry?, value: TextView, date: TextView) {
    val day = e?.data as? Transaction ?: return
    val parts = day.date.split("/")
    value.text = AppUtils.formatCurrency(e.y.toDouble(), activity.locale)
    date.text = activity.getString(R.string.daily_chart_fragment_marker).replace("[xxdyxx]", parts[1])
        .replace("[xxmnthxx]", activity.monthNames[parts[0].toInt()]).replace("[xxyrxx]", parts[2])
}

/** A tapped day of the forecast's expenses. */
class ExpenseChartSelectionListener(val activity: FcstChartsActivity) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) = showDay(activity, e, activity.valueText, activity.dateText)

    override fun onNothingSelected() {}
}

/** A tapped day of the forecast's incomes. */
class IncomeChartSelectionListener(val activity: FcstChartsActivity) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) = showDay(activity, e, activity.incomePointValue, activity.incomePointLabel)

    override fun onNothingSelected() {}
}
