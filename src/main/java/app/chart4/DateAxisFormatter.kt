package app.chart4

import M8.d_2
import K8.a_2
import util.DateFormatter

import android.content.Context
import android.util.Log

class DateAxisFormatter(val context: Context) : d_2() {


    /**
     * The axis value is read as an epoch time and truncated to a whole Long before formatting.
     */
    override fun a(value: Float, axis: a_2): String {
        Log.v("DateValueFormat", "DateValueFormat:  $value" )
        return DateFormatter.formatDate(value.toLong(), context)
    }
}
