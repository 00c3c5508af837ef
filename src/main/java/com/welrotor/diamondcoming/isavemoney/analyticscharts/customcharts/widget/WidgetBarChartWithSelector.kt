/*
 * Shows grouped bar charts for a list of selections, five at a time. Previous and next buttons
 * page through the list, and an action button runs a Callable supplied by the caller. Callers set
 * budgets and then call showPage. showPage turns the current page's selections into up to three
 * bar series, one per entry position, applies shared styling and bar width, groups the bars per x
 * slot and copies the chart's legend into LegendDisplayWidget. currentPage is the state that the
 * buttons and showPage share.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.charts.styleBarChart
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart
import com.google.android.material.chip.ChipGroup
import app.format.DateFormatter
import app.chart.ChartBuilder
import app.chart.ChartSelection
import app.settings.AppPreferences
import java.util.concurrent.Callable

class WidgetBarChartWithSelector @JvmOverloads constructor(context: Context, set: AttributeSet?) :
    LinearLayout(context, set) {
    val dataBuilder: ChartBuilder
    /**
     * The paging buttons do nothing until this is set, because they check it for null.
     */
    var budgets: ArrayList<ChartSelection>? = null
    val titleView: TextView
    val chipGroup: ChipGroup
    /**
     * Zero-based page index; page p covers items p * 5 up to, but not including, p * 5 + 5.
     */
    var currentPage = 0
    var barChart: RoundedBarChart
    val colors: IntArray
    val palette: AppPreferences
    var action: Callable<*>? = null
    val legendView: LegendDisplayWidget

    init {
        this.orientation = VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.widget_chart_bar_with_selector, this, true)
        palette = AppPreferences(context)

        // BUILD COLOR ARRAY
        val colorStrings = context.resources.getStringArray(R.array.barColors)
        // Color.parseColor throws IllegalArgumentException on any string in barColors it cannot
        // parse, which stops construction of the view.
        colors = IntArray(colorStrings.size)
        var i = 0
        for (colorStr in colorStrings) {
            colors[i++] = Color.parseColor(colorStr)
        }

        // BUILDER
        dataBuilder = ChartBuilder(colors, palette.dateFormat)

        // UI
        titleView = v.findViewById(R.id.title)
        chipGroup = v.findViewById(R.id.chipGroup)
        val action = v.findViewById<ImageButton>(R.id.action_button)
        val next = v.findViewById<ImageButton>(R.id.buttonNext)
        val previous = v.findViewById<ImageButton>(R.id.buttonPrevious)
        barChart = v.findViewById(R.id.actual_bar_chart)
        legendView = v.findViewById(R.id.barChartWithSelectorLegend)
        previous.setOnClickListener { if (budgets != null && currentPage > 0) { currentPage--; showPage() } }

        // The check compares against the item count, not the page count, so it can step one page
        // past the data; showPage then steps back. Example with 6 items: from page 1, 2 < 6 moves
        // to page 2, start 10 is past size 6, so currentPage returns to 1 and nothing is redrawn.
        next.setOnClickListener { if (budgets != null && currentPage +1 < budgets!!.size) { currentPage++; showPage() } }
        action.setOnClickListener {
            try {
                // With no action set, the !! throws and the catch only prints the trace, as it
                // does for any exception thrown by the callback.
                this.action!!.call()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Selection events are accepted and ignored; highlighting is also turned off on every data
        // set.
        barChart.setOnChartValueSelectedListener(EmptyValueSelectedListener())
    }

    class EmptyValueSelectedListener : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
        }

        override fun onNothingSelected() {
        }
    }

    fun showPage() {
        // Example: 12 items on page 2 give start 10 and end 15, which is clipped to 12, so the
        // page shows two groups.
        val start = currentPage * 5
        var end = start + 5
        if (end >= budgets!!.size) {
            end = budgets!!.size
        }
        if (budgets == null || (start > 0 && start >= budgets!!.size) || end > budgets!!.size) {
            // Rolls back a page advance that went past the data, which leaves the chart as it was.
            currentPage--
            return
        }

        val page = ArrayList(budgets!!.subList(start, end))

        val colors = dataBuilder.colors


        val labels = ArrayList<String?>()
        val incomeEntries = ArrayList<BarEntry>()
        val budgetEntries = ArrayList<BarEntry>()
        val spentEntries = ArrayList<BarEntry>()
        var label1: String? = null
        var label2: String? = null
        var label3: String? = null

        var i = 0
        for (item in page) {
            val entries = item.entries!!
            // Range ends are cut to whole seconds before the label is formatted.
            val label = DateFormatter.formatDateRange(
                context,
                (item.range!!.start / 1000).toInt() * 1000L,
                (item.range!!.end / 1000).toInt() * 1000L
            )
            labels.add(label)

            // An entry's position in the list decides its series: the first entry goes to the
            // first series, the second to the second and the third to the third. Items with any
            // other entry count add a label but no bars.
            if (entries.size == 1) {
                // Each series label comes from the last item on the page that supplies an entry at
                // that position.
                label1 = entries[0].label
                incomeEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[0].value.toFloat()
                    )
                )
            } else if (entries.size == 2) {
                label1 = entries[0].label
                label2 = entries[1].label

                incomeEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[0].value.toFloat()
                    )
                )
                budgetEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[1].value.toFloat()
                    )
                )
            } else if (entries.size == 3) {
                label1 = entries[0].label
                label2 = entries[1].label
                label3 = entries[2].label

                incomeEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[0].value.toFloat()
                    )
                )
                budgetEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[1].value.toFloat()
                    )
                )
                spentEntries.add(
                    BarEntry(
                        i.toFloat(),
                        entries[2].value.toFloat()
                    )
                )
            }
            // The item's position on the page is its bar x, so the first item on every page sits
            // at 0.
            i++
        }
        val dataSets: ArrayList<IBarDataSet> = ArrayList()

        // A series is created only if some item supplied its label, so a page of single-entry
        // items yields one data set; colors[0] to colors[2] go to the first to third series.
        if (label1 != null) {
            val incomeDataSet =
                BarDataSet(label1, incomeEntries)
            incomeDataSet.color = colors[0]
            incomeDataSet.isHighlightEnabled = false
            dataSets.add(incomeDataSet)
        }

        if (label2 != null) {
            val budgetDataSet =
                BarDataSet(label2, budgetEntries)
            budgetDataSet.color = colors[1]
            budgetDataSet.isHighlightEnabled = false
            dataSets.add(budgetDataSet)
        }


        if (label3 != null) {
            val spentDataSet =
                BarDataSet(label3, spentEntries)
            spentDataSet.color = colors[2]
            spentDataSet.isHighlightEnabled = false
            dataSets.add(spentDataSet)
        }

        val chartData: BarData = BarData(dataSets)

        val formatter: DefaultValueFormatter = DefaultValueFormatter()

        // One formatter is shared by the value labels of every data set.
        for (set in chartData.dataSets) {
            set.valueFormatter = formatter
        }

        barChart.data = chartData
        styleBarChart(barChart, labels, context)
        // Set after styleBarChart, so this width holds whatever the styling applied.
        barChart.barData.barWidth = 0.15f // set custom bar width
        val l = barChart.legend
        // Read after the data is set, so the entries describe the new data sets.
        val legendEntries = l.entries.toList()
        legendView.setLegendList(legendEntries)
        if (chartData.dataSets.size > 1) {
            // Group space fills the rest of each x unit, so every group spans exactly 1.
            val groupSpace = 1f - (barChart.barData.barWidth + .01f) * chartData.dataSetCount
            // Grouping starts at x = 0 with 0.01 between bars; with two data sets the group space
            // is 1 - 0.16 * 2 = 0.68. With a single data set no grouping happens, and bars stay
            // centred on their x.
            barChart.groupBars(0f, groupSpace, .01f)
        }
        barChart.invalidate()
    }

    fun getmBarChart(): BarChart {
        return barChart
    }

    /**
     * This Callable is run by the action button.
     */
    fun setMethods(action: Callable<*>?) {
        this.action = action
    }
}
