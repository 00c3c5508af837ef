/*
 * Turns one budget's expenses into a line chart: sums them per day, adds them up as a running
 * total in day order, and replaces the chart's data with a single data set of those points.
 */
package app.budget.chart

import android.content.Context
import android.graphics.Color
import app.backup2.Budget
import app.chart.ChartBuilder
import app.chart.ChartEntry
import app.db.ExpenseDao
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.ValueUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Locale
import java.util.TreeMap

/**
 * The daily chart's line: the running total of a budget period's expenses, one point a day that
 * has expenses, each carrying its ChartEntry (the day and the total so far) as data.
 */
class LineChartManager(val context: Context, val locale: Locale) {

    fun updateLineData(chart: LineChart, budgetId: Int, period: Budget) {
        val settings = AppPreferences(context)
        val days = TreeMap<Long, Double>()
        for (expense in ExpenseDao(context).findByBudgetMonth(budgetId)) {
            val day = ValueUtils.startOfDay(expense.transactionDate * 1000L)
            // Expenses whose times give the same startOfDay key are added together; the TreeMap
            // keeps its keys in ascending order, and the running total below depends on that
            // order.
            days[day] = (days[day] ?: 0.0) + expense.amount.toDouble()
        }
        var total = 0.0
        val entries = ArrayList<Entry>()
        for ((day, amount) in days) {
            total += amount
            val entry = ChartEntry(DateFormatter.format(day, settings.dateFormat), total)
            entry.timestamp = day
            // X is the entry's index, not its day, so the points are evenly spaced even when days
            // are skipped; for example, amounts 5 and 3 on one day and 2 on the next give points
            // (0, 8) and (1, 10).
            entries.add(Entry(entries.size.toFloat(), total.toFloat(), entry))
        }
        val colors = context.resources.getStringArray(R.array.daily).map { Color.parseColor(it) }.toIntArray()
        val label = DateFormatter.getDisplayTimeText(period.toSummary(), context)
        chart.data = LineData(mutableListOf(ChartBuilder.build(0, entries, colors, label, true)))
    }
}
