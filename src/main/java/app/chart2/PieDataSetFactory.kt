package app.chart2

import L8.l_2
import S8.g_2
import android.graphics.Color

internal fun createPieDataSet(
    index: Int,
    legend: String,
    data: ArrayList<*>,
    colorsList: IntArray
): l_2 {
    // colorsList must hold an entry at index, or both colour assignments below throw.
    val dataSet = l_2(legend, data)
    dataSet.C = l_2.a_2.CUBIC_BEZIER
    dataSet.H = 0.2f
    dataSet.B = true
    dataSet.J = true
    dataSet.A = g_2.c(1.8f)
    dataSet.F = g_2.c(3.5f)
    dataSet.G = g_2.c(1.8f)
    dataSet.u(9.0f)
    dataSet.C0(Color.WHITE)
    dataSet.u = Color.rgb(244, 117, 117)
    // The same colour is applied through w0 and to y so both uses match.
    dataSet.w0(colorsList[index])
    dataSet.y = colorsList[index]
    dataSet.z = 50
    dataSet.K = true
    dataSet.k = false
    dataSet.w = false
    return dataSet
}
