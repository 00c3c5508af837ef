/*
 * Turns dated budget values into MPAndroidChart bar and line data, formatting each date with
 * dateFormat. groupByDate sums a CategoryItem's budgets per formatted date, copyAndSortEntries
 * turns that map into a list ordered by timestamp, and createChartData makes a line data set from
 * such a list. The other builders take DataPoint lists and wrap each point in a ChartEntry with
 * its label and timestamp, which is then attached to the chart point as its data. Line points use
 * the timestamp as x, while bar points use their list position and keep the timestamps in a
 * parallel list.
 */
package app.chart

import app.charts.ChartDataState
import app.format.DateFormatter
import app.chart2.createPieDataSet
import java.util.Calendar
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class ChartBuilder(
    val colors: IntArray,
    val dateFormat: String
) {

    /**
     * Entries are keyed by formatted date, so two categories whose due dates format to the same
     * key, with budgets 10 and 5, give one entry with value 15. The map keeps first-seen key
     * order, and each entry's timestamp is the due date of the category that created it.
     */
    fun groupByDate(txn: CategoryItem): LinkedHashMap<String, ChartEntry> {
        val entryMap = linkedMapOf<String, ChartEntry>()

        txn.categories.forEach { entry ->

            val item: ChartEntry
            val key = DateFormatter.format(entry.dueDate, dateFormat)

            if (entryMap.containsKey(key)) {
                item = entryMap[key]!!
                item.value += entry.budget
            } else {
                entryMap[key] = ChartEntry(key, entry.budget)
                item = entryMap[key]!!
                item.timestamp = entry.dueDate
                item.dateLabel = DateFormatter.format(entry.dueDate, dateFormat)
            }
        }

        return entryMap

    }

    /**
     * Bar x values are positions 0, 1, 2 in input order, not times, so the bar at x = 2 maps back
     * to its time through timestamps[2]. The input is not sorted here.
     */
    fun createBarData(color: Int, newChartData: ArrayList<DataPoint>): ChartDataState {

        val entries = mutableListOf<ChartEntry>()
        val timestamps = arrayListOf<Long>()

        newChartData.forEach {
            entries.add(ChartEntry(it.name, it.value).apply {
                dateLabel = DateFormatter.format(it.timestamp, dateFormat)
                timestamp = it.timestamp
            })
        }


        val chartData = mutableListOf<BarEntry>()
        entries.forEachIndexed { index, entry ->
            chartData.add(
                BarEntry(
                    index * 1.0f, entry.value.toFloat(), entry
                )
            )

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = entry.timestamp
            // Added in bar order, so each list index matches that bar's x value.
            timestamps.add(entry.timestamp)
        }

        val charDataList = mutableListOf<IBarDataSet>()

        val dataSet = BarDataSet("", chartData).apply {
            setColor(color)
            setDrawValues(false)
        }
        charDataList.add(dataSet)

        val barData = BarData(charDataList)
        val formatter = DefaultValueFormatter()
        for (set in barData.getDataSets()) {
            set.setValueFormatter(formatter)
        }

        val state = ChartDataState()
        state.data = barData
        state.timestamps = timestamps

        return state
    }


    /**
     * color must be a valid index into colors, because it is passed to build as the palette index.
     * A null label throws at the !!, and the returned set is drawn filled.
     */
    fun createChartData(
        color: Int,
        label: String?,
        withTs: ArrayList<ChartEntry>
    ): LineDataSet {
        // Unlike createBarData, x is the timestamp itself, so points are spaced by time rather
        // than by position.
        val newChart = withTs.map { entry ->
            Entry(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }

        // Palette color for this index (unused)
        val selectedColor = colors[color]
        val dataSet = build(color, newChart, colors, label!!, true)
        return dataSet
    }


    /**
     * The colors parameter shadows the class's colors. The set uses palette index 0 and circle
     * color colors[0], so colors must not be empty, and a null label throws at the !!. Unlike
     * build, this method never calls setDrawFilled.
     */
    fun createLineChartData(
        newChartData: ArrayList<DataPoint>,
        colors: IntArray,
        label: String?
    ): LineData {

        val entries = mutableListOf<ChartEntry>()

        newChartData.forEach {
            entries.add(ChartEntry(it.name, it.value).apply {
                dateLabel = DateFormatter.format(it.timestamp, dateFormat)
                timestamp = it.timestamp
            })
        }

        val entries2 = entries.map { entry ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = entry.timestamp

            Entry(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }
        val dataSet = createPieDataSet(
            0,
            label!!,
            ArrayList(entries2),
            colors
        )

        dataSet.setCircleColor(colors[0])

        val charDataList = mutableListOf<LineDataSet>()
        charDataList.add(dataSet)

        return LineData(charDataList)
    }

    /**
     * Converts points the same way as createLineChartData, but goes through build, so the area
     * under the line is filled. Palette index 0 and colors[0] refer to the colors parameter.
     */
    fun createColoredLineData(
        color: Int,
        label: String?,
        newChartData: ArrayList<DataPoint>,
        colors: IntArray
    ): LineData {
        val entries = mutableListOf<ChartEntry>()

        newChartData.forEach {
            entries.add(ChartEntry(it.name, it.value).apply {
                dateLabel = DateFormatter.format(it.timestamp, dateFormat)
                timestamp = it.timestamp
            })
        }

        val chartData = entries.map { entry ->
            Entry(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }

        val dataSet = build(0, chartData, colors, label!!, true)
        dataSet.setCircleColor(colors[0])

        val charDataList = mutableListOf<LineDataSet>()
        charDataList.add(dataSet)

        return LineData(charDataList)
    }

    companion object {

        /** A line data set of the entries in colors[index]; filled draws the area under the line. */
        @JvmStatic
        fun build(index: Int, entries: List<*>, colors: IntArray, label: String, filled: Boolean): LineDataSet {
            val dataSet = createPieDataSet(index, label, ArrayList(entries), colors)
            dataSet.setDrawFilled(filled)
            return dataSet
        }

        /**
         * Returns new ChartEntry copies named by their map keys, so editing the list leaves the
         * map's entries unchanged. sortBy is stable, so entries with equal timestamps keep the
         * map's insertion order.
         */
        fun copyAndSortEntries(entries: LinkedHashMap<String, ChartEntry>): ArrayList<ChartEntry> {
            val newChart = arrayListOf<ChartEntry>()
            entries.forEach { (key, entry) ->
                newChart.add(ChartEntry(key, entry.value).apply {

                    timestamp = entry.timestamp
                    dateLabel = entry.dateLabel
                })
            }

            if (newChart.size > 1) { // Sort the chart items by timestamp
                newChart.sortBy { it.timestamp }
            }

            return newChart

        }
    }
}
