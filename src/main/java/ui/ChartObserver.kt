package ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.insight.viewmodel.ProgressionInsightFragment
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChartWithSelector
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
            // 1 (the forecast's charts): done by EstimatorChartFragment's own observer
            // else (the insight's running total of expenses): moved to app.insight.viewmodel.ProgressionLineObserver
        }
    }
}
