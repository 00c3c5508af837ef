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
    // colorsList must hold an entry at index, or both colour assignments below throw.
    val dataSet = LineDataSet(legend, data)
    dataSet.C = LineDataSet.Mode.CUBIC_BEZIER
    dataSet.H = 0.2f
    dataSet.B = true
    dataSet.J = true
    dataSet.A = Utils.c(1.8f)
    dataSet.F = Utils.c(3.5f)
    dataSet.G = Utils.c(1.8f)
    dataSet.setValueTextSize(9.0f)
    dataSet.setCircleColor(Color.WHITE)
    dataSet.u = Color.rgb(244, 117, 117)
    // The same colour is applied through w0 and to y so both uses match.
    dataSet.setColor(colorsList[index])
    dataSet.y = colorsList[index]
    dataSet.z = 50
    dataSet.K = true
    dataSet.k = false
    dataSet.w = false
    return dataSet
}
