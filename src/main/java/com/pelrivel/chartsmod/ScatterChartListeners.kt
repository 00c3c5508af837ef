/*
 * Formats ScatterChartFragment's amounts and point values and turns its month picker's ticks into
 * scatter series. MonthPickerItemListener keeps the fragment's monthItemChecked and
 * selectedMonthItems in step with each tick. MonthPickerPositiveListener then reads
 * monthItemChecked, rebuilds selectedMonths and sets a new ScatterData on the chart, with
 * PercentFormatter as its value formatter.
 */
package com.pelrivel.chartsmod

import android.content.Context
import android.content.DialogInterface
import app.backup2.Budget
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/** ScatterChartFragment's amount axis: the amounts in the settings' currency. */
class AxisValueFormatter(context: Context) : ValueFormatter() {
    /**
     * The locale is taken once, from the currency in the settings when the formatter is built; a
     * later change of currency does not reach it.
     */
    private val locale = CurrencyUtils.toLocale(AppPreferences(context).currency)

    override fun getFormattedValue(value: Float): String = FormatUtils.formatAmount(value.toDouble(), locale)
}

/** ScatterChartFragment's point values, as a percentage with one decimal. */
class PercentFormatter(context: Context) : ValueFormatter() {
    /**
     * The pattern groups thousands and keeps exactly one decimal without scaling, so 1234.56 shows
     * as "1,234.6 %" in an English locale and 12.34 as "12.3 %".
     */
    private val format = DecimalFormat("###,###,##0.0")

    override fun getFormattedValue(value: Float): String = format.format(value.toDouble()) + " %"
}

/** A month ticked or unticked in ScatterChartFragment's month picker. */
class MonthPickerItemListener(val fragment: ScatterChartFragment) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        fragment.monthItemChecked[which] = isChecked
        // Boxing the index makes remove take out the value which itself, not the element at
        // position which.
        if (isChecked) fragment.selectedMonthItems.add(which) else fragment.selectedMonthItems.remove(Integer.valueOf(which))
    }
}

/** The month picker's OK: a series for each month ticked (as many as there are colours). */
class MonthPickerPositiveListener(val fragment: ScatterChartFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val shapes = ScatterChart.ScatterShape.values()
        val dataSets = ArrayList<ScatterDataSet>()
        // Cleared first, so it ends up holding only the months that got a series, in picker order.
        fragment.selectedMonths.clear()
        for (index in fragment.monthItemChecked.indices) {
            // Skips unticked months and, once there is a series for every colour, each later
            // ticked month, so the colour index below stays in range.
            if (!fragment.monthItemChecked[index] || dataSets.size >= fragment.chartColors.size) continue
            fragment.selectedMonths.add(index)
            val entry: Budget = fragment.monthEntries[index]
            val ds = ScatterDataSet(fragment.getDailyEntries(entry.startDate, entry.endDate), fragment.monthItemLabels[index])
            // Shapes cycle by series number, so once every shape is used the next series starts
            // again at the first.
            ds.scatterShape = shapes[dataSets.size % shapes.size]
            ds.setColor(fragment.chartColors[dataSets.size])
            ds.scatterShapeSize = 8f
            dataSets.add(ds)
        }
        val data = ScatterData(dataSets)
        data.setValueTypeface(fragment.typeface)
        data.setValueFormatter(PercentFormatter(fragment.requireContext()))
        // Values are hidden, so PercentFormatter shows nothing unless drawing is turned on later.
        data.setDrawValues(false)
        fragment.chart.data = data
        fragment.chart.invalidate()
    }
}
