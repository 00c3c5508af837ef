/*
 * Builds a line data set styled as a translucent filled cubic-Bezier curve with white hollow
 * circles, hidden value labels and no horizontal highlight line, coloured by the entry at index in
 * colorsList.
 */
package app.chart2

import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Utils
import android.graphics.Color

internal fun createPieDataSet(
    index: Int,
    legend: String,
    data: ArrayList<*>,
    colorsList: IntArray
): LineDataSet {
    val dataSet = LineDataSet(legend, data)
    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
    dataSet.setCubicIntensity(0.2f)
    dataSet.setDrawFilled(true)
    dataSet.setDrawCircles(true)
    dataSet.setLineWidth(1.8f)
    dataSet.setCircleRadius(3.5f)
    dataSet.setCircleHoleRadius(1.8f)
    dataSet.setValueTextSize(9.0f)
    dataSet.setCircleColor(Color.WHITE)
    dataSet.setHighLightColor(Color.rgb(244, 117, 117))
    // The same colour is applied through setColor and setFillColor so both uses match.
    dataSet.setColor(colorsList[index])
    // index must lie within colorsList, or the array access throws.
    dataSet.setFillColor(colorsList[index])
    // Fill alpha is on the 0 to 255 scale, so 50 keeps the fill faint under the line.
    dataSet.setFillAlpha(50)
    dataSet.setDrawCircleHole(true)
    dataSet.setDrawValues(false)
    dataSet.setDrawHorizontalHighlightIndicator(false)
    return dataSet
}
