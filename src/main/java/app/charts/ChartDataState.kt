/*
 * Holds a chart's bar data together with a list of timestamps; both fields start null.
 */
package app.charts

import com.github.mikephil.charting.data.BarData

class ChartDataState {
    @JvmField var data: BarData? = null
    @JvmField var timestamps: ArrayList<Long>? = null
}
