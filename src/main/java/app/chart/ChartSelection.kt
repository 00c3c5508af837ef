/*
 * Pairs an optional time range with an optional list of label and value pairs.
 */
package app.chart

class ChartSelection {
    var range: TimeRange? = null
    var entries: ArrayList<LabelValue>? = null
}
