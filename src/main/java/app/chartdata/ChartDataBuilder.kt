package app.chartdata

import android.content.Context
import app.chart.ChartEntry
import app.forecast.DailyEntry
import app.charts.MergedDataProvider
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.welrotor.diamondcoming.isavemoney.R

/**
 * A bar chart's data from chart entries, one bar each in their order, as WidgetBarChart shows it:
 * the bars (delegate) and their date labels (state).
 */
object ChartDataBuilder {
    @JvmStatic
    fun build(context: Context, entries: ArrayList<ChartEntry>): MergedDataProvider {
        val bars = ArrayList<BarEntry>()
        val labels = ArrayList<String>()
        for ((index, entry) in entries.withIndex()) {
            // The entry itself rides on its bar, so a tap can show its label and value.
            bars.add(BarEntry(index.toFloat(), entry.value.toFloat(), entry))
            labels.add(entry.dateLabel)
        }
        val set = BarDataSet("", bars)
        set.setColor(android.graphics.Color.parseColor(context.resources.getStringArray(R.array.chart_colors)[0]))
        val result = MergedDataProvider()
        result.delegate = BarData(arrayListOf(set))
        result.state = labels
        return result
    }

    /** The forecast's days as bars: each day's incomes less its expenses, named by its date. */
    @JvmStatic
    fun prepareEntries(days: ArrayList<DailyEntry>): ArrayList<ChartEntry> {
        val format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
        val entries = ArrayList<ChartEntry>()
        for (day in days) {
            val entry = ChartEntry(format.format(java.util.Date(day.millis)), day.incomeSum - day.expenseSum)
            entry.dateLabel = entry.name
            entry.timestamp = day.millis
            entries.add(entry)
        }
        return entries
    }
}
