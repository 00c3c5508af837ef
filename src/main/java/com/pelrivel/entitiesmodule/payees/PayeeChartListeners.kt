package com.pelrivel.entitiesmodule.payees

import android.view.View
import app.chart.ChartEntry
import app.dialogs.DatePickerFragment
import app.format.FormatUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Calendar

/** PayeeChartFragment's start date button: a date picker; the date picked starts the range. */
class StartDateClickListener(val fragment: PayeeChartFragment) : View.OnClickListener, DatePickerFragment.DateSelectListener {
    override fun onClick(v: View) {
        val picker = DatePickerFragment.newInstanceForDate(fragment.calendarStart)
        picker.listener = this
        picker.show(fragment.childFragmentManager, "startDatePicker")
    }

    override fun onDateSelected(date: Calendar) {
        fragment.calendarStart.timeInMillis = date.timeInMillis
        fragment.refreshCharts()
    }
}

/** PayeeChartFragment's end date button: a date picker; the date picked ends the range. */
class EndDateClickListener(val fragment: PayeeChartFragment) : View.OnClickListener, DatePickerFragment.DateSelectListener {
    override fun onClick(v: View) {
        val picker = DatePickerFragment.newInstanceForDate(fragment.calendarEnd)
        picker.listener = this
        picker.show(fragment.childFragmentManager, "endDatePicker")
    }

    override fun onDateSelected(date: Calendar) {
        fragment.calendarEnd.timeInMillis = date.timeInMillis
        fragment.refreshCharts()
    }
}

/** A tapped day of the payee's daily expenses: its amount and day. */
class TransactionValueListener(val fragment: PayeeChartFragment) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? ChartEntry ?: return
        fragment.dailyTransaction.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), fragment.locale) + ") " + entry.name
    }

    override fun onNothingSelected() {}
}

/** A tapped day of the payee's running total: the total to it and its day. */
class BalanceValueListener(val fragment: PayeeChartFragment) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? ChartEntry ?: return
        fragment.dailyBalance.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), fragment.locale) + ") " + entry.name
    }

    override fun onNothingSelected() {}
}
