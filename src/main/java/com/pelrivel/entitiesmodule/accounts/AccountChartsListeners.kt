package com.pelrivel.entitiesmodule.accounts

import android.view.View
import android.widget.TextView
import app.chart.ChartEntry
import app.dialogs.DatePickerFragment
import app.format.FormatUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Calendar

/** AccountChartsFragment's start date button: a date picker; the date picked starts the range. */
class StartDateClickListener(val fragment: AccountChartsFragment) : View.OnClickListener, DatePickerFragment.DateSelectListener {
    override fun onClick(v: View) {
        val picker = DatePickerFragment.newInstanceForDate(AccountChartsFragment.getStartCalendar(fragment))
        picker.listener = this
        picker.show(fragment.childFragmentManager, "startDatePicker")
    }

    override fun onDateSelected(date: Calendar) {
        AccountChartsFragment.getStartCalendar(fragment).timeInMillis = date.timeInMillis
        fragment.updateCharts()
    }
}

/** AccountChartsFragment's end date button: a date picker; the date picked ends the range. */
class EndDateClickListener(val fragment: AccountChartsFragment) : View.OnClickListener, DatePickerFragment.DateSelectListener {
    override fun onClick(v: View) {
        val picker = DatePickerFragment.newInstanceForDate(AccountChartsFragment.getEndCalendar(fragment))
        picker.listener = this
        picker.show(fragment.childFragmentManager, "endDatePicker")
    }

    override fun onDateSelected(date: Calendar) {
        AccountChartsFragment.getEndCalendar(fragment).timeInMillis = date.timeInMillis
        fragment.updateCharts()
    }
}

/** A tapped day of a chart: its amount and its day in the text under the chart. */
private fun showDay(fragment: AccountChartsFragment, view: TextView, e: Entry?) {
    val entry = e?.data as? ChartEntry ?: return
    view.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), fragment.getLocale()) + ") " + entry.name
}

/** A tapped day of the daily incomes. */
class IncomeChartValueSelectedListener(val fragment: AccountChartsFragment) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) = showDay(fragment, fragment.getDailyIncomeView(), e)

    override fun onNothingSelected() {}
}

/** A tapped day of the daily expenses. */
class ExpenseChartValueSelectedListener(val fragment: AccountChartsFragment) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) = showDay(fragment, fragment.getDailyExpenseView(), e)

    override fun onNothingSelected() {}
}

/** A tapped day of the daily balance. */
class BalanceChartValueSelectedListener(val fragment: AccountChartsFragment) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) = showDay(fragment, fragment.getDailyBalanceView(), e)

    override fun onNothingSelected() {}
}
