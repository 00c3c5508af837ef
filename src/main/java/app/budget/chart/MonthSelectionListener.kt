/*
 * Applies a month picker's choices to the line chart when its dialog button is clicked. More than
 * three checked months shows a toast with [xxnbMonthxx] replaced by 3. Otherwise checked positions
 * are looked up in fragment.budgetMonths, appended to displayItems, and that list becomes
 * monthlyData.periods before the chart data is rebuilt and redrawn.
 */
package app.budget.chart

import android.content.DialogInterface
import android.widget.Toast
import app.backup2.DateRange
import com.welrotor.diamondcoming.isavemoney.R

class MonthSelectionListener(
    val selectedItems: BooleanArray,
    val fragment: DailyChartFragment2,
    val displayItems: ArrayList<DateRange>,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        var selectedCount = 0
        for (selected in selectedItems) {
            if (selected) {
                selectedCount++
            }
        }
        if (selectedCount > 3) {
            val activity = fragment.activity
            val ctx = fragment.appContext
            val msg = ctx!!.getString(R.string.reports_select_max_month)
                .replace("[xxnbMonthxx]", 3.toString())
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        } else {
            // selectedItems positions index budgetMonths directly, so the array must follow that
            // list's order and length.
            for (i in selectedItems.indices) {
                if (selectedItems[i]) {
                    displayItems.add(fragment.budgetMonths!![i])
                }
            }
            // periods now refers to displayItems itself, so later changes to that list also change
            // the periods.
            fragment.monthlyData!!.periods = displayItems
            fragment.mChart.data = fragment.monthlyData!!.buildCalendar()
            fragment.mChart.invalidate()
            fragment.summaryView!!.text = ""
        }
    }
}
