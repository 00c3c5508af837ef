/*
 * A named value at a timestamp; the value can change after creation.
 */
package app.chart

class DataPoint(
    val name: String,
    val timestamp: Long,
    var value: Double
)
