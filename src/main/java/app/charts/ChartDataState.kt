package app.charts

class ChartDataState {
    /**
     * Both fields start as null and stay null until assigned.
     */
    var data: L8.a_2? = null
    var timestamps: ArrayList<Long>? = null
}
