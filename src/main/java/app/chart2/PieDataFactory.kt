/*
 * Wraps one prepared pie data set in a PieData object and styles its value labels. The set gets
 * the percent formatter and becomes the only entry of a fresh list whose bounds are reset and then
 * recomputed. Every set in that list then gets an 11-point size, a text colour and the sans-serif
 * typeface. On Android 10 and later the colour follows the night-mode flag stored in shared
 * preferences, and earlier versions always use the dark colour.
 */
package app.chart2

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log

internal fun createPieData(context: Context, o: PieDataSet): PieData {
    Log.v("PieValueFormatter", "PieValueFormatter 1")
    val font = Typeface.SANS_SERIF
    o.setValueFormatter(TransactionPieBuilder.PercentValueFormatter())
    val dataSets = arrayOf<IPieDataSet>(o)
    val chartData = PieData(0)
    // Start with empty min/max bounds before the data set is added
    chartData.mRightAxisMin = Float.MAX_VALUE
    // -3.4028235E38f equals -Float.MAX_VALUE, so any value calcMinMax compares against these
    // starting bounds replaces them.
    chartData.mRightAxisMax = -3.4028235E38f
    chartData.mLeftAxisMin = Float.MAX_VALUE
    chartData.mLeftAxisMax = -3.4028235E38f
    chartData.mXMin = Float.MAX_VALUE
    chartData.mXMax = -3.4028235E38f
    chartData.mYMin = Float.MAX_VALUE
    chartData.mYMax = -3.4028235E38f
    val dataSetList = ArrayList<IPieDataSet>()
    dataSetList.add(dataSets[0])
    chartData.mDataSets = dataSetList
    // Recomputes the bounds after the list is assigned; must run after mDataSets is set.
    chartData.calcMinMax()
    for (dataSet in chartData.getDataSets()) {
        dataSet.setValueTextSize(11.0f)
    }
    val textColor: Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Color.parseColor("#252525")
    } else {
        val sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        sharedPreferences.edit()
        BackupManager(context)
        // A missing preference reads as false, which gives the dark text colour.
        if (sharedPreferences.getBoolean("pref_night_mode_on", false)) {
            Color.parseColor("#adadad")
        } else {
            Color.parseColor("#252525")
        }
    }
    for (dataSet in dataSetList) {
        dataSet.setValueTextColor(textColor)
    }
    for (dataSet in chartData.getDataSets()) {
        dataSet.setValueTypeface(font)
    }
    return chartData
}
