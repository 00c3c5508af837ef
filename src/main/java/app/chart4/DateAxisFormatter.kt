/*
 * Turns chart axis values into date labels: the float is truncated with toLong, then passed with
 * the context to DateFormatter.formatDate.
 */
package app.chart4

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.components.AxisBase
import app.format.DateFormatter

import android.content.Context
import android.util.Log

class DateAxisFormatter(val context: Context) : ValueFormatter() {


    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        Log.v("DateValueFormat", "DateValueFormat:  $value" )
        return DateFormatter.formatDate(value.toLong(), context)
    }
}
