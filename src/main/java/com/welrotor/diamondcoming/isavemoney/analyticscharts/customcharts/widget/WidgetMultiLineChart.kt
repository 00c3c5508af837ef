/*
 * Shows one line chart per date range. Previous and next buttons move through a list of primary
 * ranges, together with the secondary range at the same index when one exists. setChartData sets
 * the title, the filter chips and both lists, resets the index and draws the first range.
 * showCurrentRange groups each range's entries by date through ChartBuilder, pads the two series
 * to the same keys and sets the LineData. Tapping a point shows its date label and its amount,
 * formatted for the user's currency locale.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.charts.styleLineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welrotor.diamondcoming.isavemoney.R
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.util.CurrencyUtils
import app.format.DateFormatter
import app.filter.CategoryFilter
import app.chart.ChartEntry
import app.format.AmountFormatter
import app.ui.core.PreferenceReader
import app.chart.CategoryItem
import app.chart.ChartBuilder
import app.settings.AppPreferences
import java.util.Locale
import java.util.concurrent.Callable

class WidgetMultiLineChart(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val seriesBuilder: ChartBuilder
    /**
     * Primary and secondary lists are matched by index; the secondary list may be null or shorter,
     * and then only the primary line is drawn.
     */
    var primaryRanges: ArrayList<CategoryItem>? = null
    var secondaryRanges: ArrayList<CategoryItem>? = null
    /**
     * Bounded by the size of the primary list only.
     */
    var currentIndex = 0

    val titleView: TextView
    val chipGroup: ChipGroup
    val lineChart: LineChart
    val rangeLabel: TextView
    val selectedLabel: TextView
    val selectedAmount: TextView
    val palette: AppPreferences
    val colors: IntArray


    var action: Callable<*>? = null

    init {
        orientation = VERTICAL

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.widget_chart_multi_line,
            this,
            true
        )
        palette = AppPreferences(context)
        // Color.parseColor throws on any string in lineColors it cannot parse.
        val colorStrings: Array<String> = context.resources.getStringArray(R.array.lineColors)
        colors = IntArray(colorStrings.size)
        var i = 0
        for (colorStr in colorStrings) {
            colors[i++] = Color.parseColor(colorStr)
        }

        titleView = view.findViewById(R.id.line_chart_title)
        chipGroup = view.findViewById(R.id.chipGroup)
        val action = view.findViewById<ImageButton>(R.id.action_button)
        val next = view.findViewById<ImageButton>(R.id.buttonNext)
        val previous = view.findViewById<ImageButton>(R.id.buttonPrevious)
        lineChart = view.findViewById<LineChart>(R.id.line_chart)

        rangeLabel = view.findViewById(R.id.range_label)

        selectedLabel = view.findViewById<TextView>(R.id.txt_label)
        selectedAmount = view.findViewById<TextView>(R.id.txt_amount)

        // Styling is applied once, at construction, before any data is set.
        styleLineChart(lineChart, context)

        previous.setOnClickListener {
            if (primaryRanges != null && currentIndex > 0) {
                currentIndex--
                showCurrentRange()
            }
        }

        next.setOnClickListener {
            // Moves only while another primary range exists after the current one.
            if (primaryRanges != null && currentIndex + 1 < primaryRanges!!.size) {
                currentIndex++
                showCurrentRange()
            }
        }
        action.setOnClickListener {
            try {
                // With no action set, the !! throws and the catch prints the trace, like any other
                // exception thrown by the callback.
                this.action!!.call()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Points without attached data are ignored; the cast below requires that data to
                // be a ChartEntry, and any other type throws ClassCastException.
                if (e != null && e.data != null) {
                    val prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
                    // The currency locale code is read from the app's private shared preferences;
                    // a null result throws here.
                    var code = PreferenceReader.readLocale(prefs, context, "currency")!!

                    // Indian locales are all shown with the en_IN format
                    if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".lowercase(Locale.getDefault())
                            .contains("," + code.lowercase(Locale.getDefault()) + ",")
                    ) {
                        code = "en_IN"
                    }

                    val locale = CurrencyUtils.toLocale(code)

                    // The amount shown is the point's y value.
                    val amount = e.y.toDouble()

                    val entryData = e.data as ChartEntry

                    //  SET TEXT
                    selectedLabel.text = entryData.dateLabel
                    selectedAmount.text =
                        AmountFormatter.format(amount, locale, true)
                }
            }

            override fun onNothingSelected() {
            } })

        seriesBuilder = ChartBuilder(
            colors,
            palette.getDateFormat()
        )
    }

    fun showCurrentRange() {
        // Returns without redrawing when no list is set or the index is out of range, so the chart
        // keeps its previous contents.
        if (primaryRanges == null || currentIndex >= primaryRanges!!.size) return

        val primaryItem = primaryRanges!![currentIndex]

        val range = primaryItem.range
        // Range ends are cut to whole seconds before the label is formatted.
        rangeLabel.text =
            DateFormatter.formatDateRange(
                context,
                (range.start / 1000).toInt() * 1000L,
                (range.end / 1000).toInt() * 1000L
            )

        var secondaryItem: CategoryItem? = null
        // The secondary range is used only when one exists at the same index.
        if (secondaryRanges != null && currentIndex < secondaryRanges!!.size) {
            secondaryItem = secondaryRanges!![currentIndex]

        }
        // The primary series is labelled as outgoings and the secondary series as incoming.
        val label1 = resources.getString(R.string.outgoings)
        val label2 = resources.getString(R.string.incoming)


        val seriesList = ArrayList<ILineDataSet>()


        val firstMap = seriesBuilder.groupByDate(primaryItem)

        // Copied so that the padding below adds keys to the copy and not to the map returned by
        // groupByDate.
        val list1 = LinkedHashMap(firstMap)

        if (secondaryItem != null) {
            val secondaryMap = seriesBuilder.groupByDate(secondaryItem)

            val list2 = LinkedHashMap(secondaryMap)
            // Each map gets the keys it lacks at 0, with the other map's label, so both series
            // share the same x keys. Example: {d1: 10} and {d2: 5} become {d1: 10, d2: 0} and
            // {d2: 5, d1: 0}.
            for ((key, value) in list1) {
                if (list2[key] == null) {
                    list2[key] = ChartEntry(key, 0.0)
                    list2[key]!!.dateLabel = value.dateLabel
                }
            }
            for ((key, value) in list2) {
                if (list1[key] == null) {
                    list1[key] = ChartEntry(key, 0.0)
                    list1[key]!!.dateLabel = value.dateLabel
                }
            }
            // At this point both maps hold the same keys; each one passes through
            // copyAndSortEntries before it becomes a data set.
            val series1a = seriesBuilder.createChartData(
                0,
                label1, ChartBuilder.copyAndSortEntries(list1)
            )
            val series2 = seriesBuilder.createChartData(
                1,
                label2, ChartBuilder.copyAndSortEntries(list2)
            )
            seriesList.add(series1a)
            seriesList.add(series2)
        } else {
            val series1 = seriesBuilder.createChartData(
                0,
                label1, ChartBuilder.copyAndSortEntries(list1)
            )
            seriesList.add(series1)
        }
        // Holds one or two data sets; the chart is redrawn right after the data is set.
        val summaryItem = LineData(seriesList)


        lineChart.data = summaryItem
        lineChart.invalidate()
    }

    fun setChartData(
        title: String,
        primary: ArrayList<CategoryItem>?,
        secondary: ArrayList<CategoryItem>?,
        labels: ArrayList<CategoryFilter>
    ) {
        // An empty title hides the title view instead of showing a blank line.
        if (title.isEmpty()) titleView.visibility =
            GONE
        else {
            titleView.visibility =
                VISIBLE
            titleView.text = title
        }
        // Each new set of data starts at the first range.
        currentIndex = 0

        // Chips are rebuilt from the filter names on every call and get no click handling here.
        chipGroup.removeAllViews()

        for (filter in labels) {
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.chip_layout, chipGroup, false) as Chip
            chip.text = filter.name
            chipGroup.addView(chip)
        }

        primaryRanges = primary
        secondaryRanges = secondary

        // Cleared first, so when primary is null and showCurrentRange returns early, the chart
        // stays empty instead of showing old data.
        lineChart.clear()
        lineChart.invalidate()

        showCurrentRange()
    }

    /**
     * This Callable is run by the action button; exceptions from it are printed, not thrown.
     */
    fun setMethods(action: Callable<*>?) {
        this.action = action
    }
}
