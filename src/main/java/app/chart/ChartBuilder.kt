package app.chart

import app.charts.ChartDataState
import dates.DateFormatter
import model.ChartEntry
import app.chart2.PieDataSetFactory
import render.DataSetBuilder
import java.util.Calendar

class ChartBuilder(
    val colors: IntArray,
    val dateFormat: String
) {

    /**
     * Builds one entry per formatted date, in first-seen order; budgets that format to the same
     * key are summed, and the timestamp and label come from the first item with that key.
     */
    fun groupByDate(txn: CategoryItem): LinkedHashMap<String, ChartEntry> {
        val entryMap = linkedMapOf<String, ChartEntry>()

        txn.categories.forEach { entry ->

            val item: ChartEntry
            val key = DateFormatter.format(entry.dueDate, dateFormat)

            // Two due dates on the same day share a key when the format has no time part, so they
            // fold into one entry.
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
     * Each point's x is its list index (0, 1, 2, ...), not its time; timestamps is kept in the
     * same order so an index can be mapped back to a date.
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


        val chartData = mutableListOf<L8.c_2>()
        // For three points the x values are 0.0, 1.0 and 2.0.
        entries.forEachIndexed { index, entry ->
            chartData.add(
                L8.c_2(
                    index * 1.0f, entry.value.toFloat(), entry
                )
            )

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = entry.timestamp
            timestamps.add(entry.timestamp)
        }

        val charDataList = mutableListOf<L8.f_2>()

        val dataSet = L8.b_2("", chartData).apply {
            w0(color)
            k = false
        }
        charDataList.add(dataSet)

        val barData = L8.a_2(charDataList)
        val formatter = M8.c_2()
        for (set in barData.i) {
            set.g0(formatter)
        }

        val state = ChartDataState()
        state.data = barData
        state.timestamps = timestamps

        return state
    }


    /**
     * Here x is the timestamp as a Float, which has a 24-bit mantissa, so millisecond values near
     * current epochs are rounded to steps of about two minutes.
     */
    fun createChartData(
        color: Int,
        label: String?,
        withTs: ArrayList<ChartEntry>
    ): L8.l_2 {
        // Output keeps the input order; no sorting happens here.
        val newChart = withTs.map { entry ->
            L8.j_2(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }

        // Palette color for this index (unused)
        val selectedColor = colors[color]
        // Throws NullPointerException when label is null.
        val dataSet = DataSetBuilder.build(color, newChart, colors, label!!, true)
        return dataSet
    }


    /**
     * Points keep the input order and use the timestamp as x; label must not be null.
     */
    fun createLineChartData(
        newChartData: ArrayList<DataPoint>,
        colors: IntArray,
        label: String?
    ): L8.k_2 {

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

            L8.j_2(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }
        val dataSet = PieDataSetFactory.createPieDataSet(
            0,
            label!!,
            entries2,
            colors
        )

        // Throws when colors is empty.
        dataSet.C0(colors[0])

        val charDataList = mutableListOf<L8.l_2>()
        charDataList.add(dataSet)

        return L8.k_2(charDataList)
    }

    /**
     * The color argument is not passed to the builder; index 0 and colors[0] are used instead.
     */
    fun createColoredLineData(
        color: Int,
        label: String?,
        newChartData: ArrayList<DataPoint>,
        colors: IntArray
    ): L8.k_2 {
        val entries = mutableListOf<ChartEntry>()

        newChartData.forEach {
            entries.add(ChartEntry(it.name, it.value).apply {
                dateLabel = DateFormatter.format(it.timestamp, dateFormat)
                timestamp = it.timestamp
            })
        }

        val chartData = entries.map { entry ->
            L8.j_2(
                entry.timestamp.toFloat(),
                entry.value.toFloat(),
                entry

            ) // Keep the source entry as the point's data
        }

        val dataSet = DataSetBuilder.build(0, chartData, colors, label!!, true)
        dataSet.C0(colors[0])

        val charDataList = mutableListOf<L8.l_2>()
        charDataList.add(dataSet)

        return L8.k_2(charDataList)
    }

    companion object {

        /**
         * Copies each entry under its map key and sorts by timestamp ascending; sortBy is stable,
         * so equal timestamps keep map order. An empty map gives an empty list.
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
