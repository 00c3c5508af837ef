package com.pelrivel.entitiesmodule

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.backup2.Category
import app.chart.ChartEntry
import app.dialogs.DatePickerFragment
import app.format.DateFormatter
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.ValueUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap

/**
 * The days of the account and payee charts' transactions (dueDate in milliseconds, amount in
 * budget), in date order: each day's total, as a chart entry named by its date.
 */
internal fun dailyTotals(context: Context, transactions: ArrayList<Category>): ArrayList<ChartEntry> {
    val days = TreeMap<Long, Double>()
    for (transaction in transactions) {
        val day = ValueUtils.startOfDay(transaction.dueDate)
        days[day] = (days[day] ?: 0.0) + transaction.budget
    }
    val format = AppPreferences(context).dateFormat
    val entries = ArrayList<ChartEntry>()
    for ((day, total) in days) {
        entries.add(ChartEntry(DateFormatter.format(day, format), total).apply {
            timestamp = day
            dateLabel = name
        })
    }
    return entries
}

/** One line of chart entries, a point a day in order, in the first chart colour. */
internal fun lineData(context: Context, entries: ArrayList<ChartEntry>, label: String, cubic: Boolean): LineData {
    val points = ArrayList<Entry>()
    for ((index, entry) in entries.withIndex()) points.add(Entry(index.toFloat(), entry.value.toFloat(), entry))
    val set = LineDataSet(points, label)
    val color = Color.parseColor(context.resources.getStringArray(R.array.chart_colors)[0])
    set.setColor(color)
    set.setCircleColor(color)
    set.setDrawValues(false)
    if (cubic) {
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawFilled(true)
        set.fillColor = color
        set.setDrawCircles(false)
    }
    return LineData(listOf(set))
}

/** The account and payee charts' daily totals as a line. */
class DailyExpenseDataProvider(val context: Context, val transactions: ArrayList<Category>) {
    fun getLineData(label: String): LineData = lineData(context, dailyTotals(context, transactions), label, false)
}

/** The payee chart's running total, day after day, as a curve. */
class DailyBalanceDataProvider(val context: Context, val transactions: ArrayList<Category>) {
    fun getLineData(label: String): LineData {
        val entries = dailyTotals(context, transactions)
        var sum = 0.0
        for (entry in entries) {
            sum += entry.value
            entry.value = sum
        }
        return lineData(context, entries, label, true)
    }
}

/** The account and payee charts' start or end date button: a date picker; the date picked is kept in calendar and the charts redrawn. */
class ChartDateClickListener(
    private val fragment: Fragment, private val calendar: Calendar, private val tag: String, private val redraw: () -> Unit
) : View.OnClickListener, DatePickerFragment.DateSelectListener {
    override fun onClick(v: View) {
        val picker = DatePickerFragment.newInstanceForDate(calendar)
        picker.listener = this
        picker.show(fragment.childFragmentManager, tag)
    }

    override fun onDateSelected(date: Calendar) {
        calendar.timeInMillis = date.timeInMillis
        redraw()
    }
}

/** A tapped day of an account or payee chart: its amount (or running total) and its day, in the text under the chart. */
class ChartDayListener(private val view: TextView, private val locale: Locale) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val entry = e?.data as? ChartEntry ?: return
        view.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), locale) + ") " + entry.name
    }

    override fun onNothingSelected() {}
}
