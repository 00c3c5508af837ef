/*
 * Maps chart axis positions to entries of labels, which must be assigned before the chart asks for
 * any label.
 */
package app.chart4

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.components.AxisBase

class ListAxisFormatter : ValueFormatter() {

    lateinit var labels: ArrayList<String>

    // Positions outside the label list get an empty label
    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        // toInt truncates toward zero, so 2.7 gives labels[2] and -0.5 gives labels[0].
        if (value.toInt() < labels.size   && value.toInt() > -1 ) {
            return labels[value.toInt()]
        }
        return ""
    }
}
