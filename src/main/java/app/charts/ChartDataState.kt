package app.charts

import com.github.mikephil.charting.data.BarData

class ChartDataState {
    /**
     * Both fields start as null and stay null until assigned.
     */
    var data: BarData? = null
    var timestamps: ArrayList<Long>? = null
}
