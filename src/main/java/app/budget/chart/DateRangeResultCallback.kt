package app.budget.chart

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * The range chosen in the date-range picker (AnalyticsDatesRange) for the multi-chart report
 * (CallbackDispatcher's kind 0): both ranges and whether to compare, then the charts redrawn.
 */
class DateRangeResultCallback(val fragment: IncomeChartsFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            fragment.startTime = data.getLongExtra("currentStart", 0L)
            fragment.endTime = data.getLongExtra("currentEnd", 0L)
            fragment.compareStartTime = data.getLongExtra("previousStart", 0L)
            fragment.compareEndTime = data.getLongExtra("previousEnd", 0L)
            fragment.compareEnabled = data.getBooleanExtra("hasPreviousWeek", false)
            fragment.refreshCharts()
        }
    }
}
