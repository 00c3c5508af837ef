package ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.chartdata.ChartDataBuilder
import app.forecast.EstimatorChartFragment
import app.insight.viewmodel.ProgressionInsightFragment
import app.navigation.BaseFragment
import app.summary.SummaryItem
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChartWithSelector
import com.pelrivel.datamodule.domaines.fcst.FcstDay
import com.google.android.material.chip.Chip

class ChartObserver(
    private val owner: BaseFragment,
    private val kind: Int,
) : Observer<Any?> {

    /**
     * kind selects the owning fragment and the value type; a mismatch throws ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the report's trend bars): moved to ui.TrendBarObserver
            1 -> {
                // Non-null cast, so a null value throws here.
                val fcstDays = value as ArrayList<FcstDay>
                Log.v("estimatorChart", "Chart data point Count " + fcstDays.size)
                val f = owner as EstimatorChartFragment
                // Indexes 0 and 1 build the primary and secondary series from the same days.
                f.chartEntries = f.toChartEntries(0, fcstDays)
                f.secondaryChartEntries = f.toChartEntries(1, fcstDays)
                // Without an attached context, the chart data is set to null.
                f.barChartPrimary!!.setChartData(f.context?.let { ChartDataBuilder.build(it, f.chartEntries!!) })
                f.barChartSecondary!!.setChartData(f.context?.let { ChartDataBuilder.build(it, f.secondaryChartEntries!!) })
            }
            else -> {
                // A null summary is passed to showSummary unchanged.
                val summary = value as SummaryItem?
                val f = owner as ProgressionInsightFragment
                f.cubicExpenseChart.showSummary(
                    f.getResourcesCompat().getString(R.string.Estimation_TitleCashFlowTotal),
                    summary,
                )
            }
        }
    }
}
