package app.chart

/**
 * One point of a chart: its name (the formatted date or the category), its value, and the time
 * and date label that the chart shows for it.
 */
class ChartEntry(var name: String, var value: Double) {
    var timestamp: Long = 0
    var dateLabel: String = ""
}
