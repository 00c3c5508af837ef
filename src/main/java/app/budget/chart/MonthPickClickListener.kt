/*
 * Shows a multi-choice dialog with one unchecked entry per item of the fragment's budgetMonths,
 * keeping the builder on the fragment as pendingDialog. Ticks are written into a boolean array. OK
 * hands that array, the fragment and an empty timestamp list to MonthSelectionListener.
 */
package app.budget.chart

import android.app.AlertDialog
import android.view.View
import app.backup2.DateRange
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The bar chart's month button (ClickHandler's kind 0): a multi-choice dialog over the budget
 * months, none checked; OK draws the checked ones.
 */
class MonthPickClickListener(val fragment: DailyChartFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.apply {
            pendingDialog = AlertDialog.Builder(activity)

            val monthName: MutableList<DateRange> = ArrayList()
            val monthTimestamps = ArrayList<DateRange>()
            // The !! makes a click throw while budgetMonths is still null.
            val monthlyBudgets = budgetMonths!!
            val monthsArray = arrayOfNulls<CharSequence>(monthlyBudgets.size)
            var i = 0

            val monthsMapBoolean = BooleanArray(monthlyBudgets.size)
            for (res in budgetMonths!!) {
                // startDay indexes the month labels array and endDay is printed after it. For
                // example, startDay 0 and endDay 7 give the first label followed by 7. A startDay
                // outside the array throws.
                monthsArray[i] = "${resources.getStringArray(R.array.month_labels_array)[res.startDay]} ${res.endDay}"
                monthsMapBoolean[i] = false
                i++
            }

            // The lambda keeps monthsMapBoolean in step with the ticks, since the positive
            // listener reads that array.
            pendingDialog!!.setMultiChoiceItems(monthsArray, monthsMapBoolean,
                { _, which, checked -> monthsMapBoolean[which] = checked }
            ).setPositiveButton(R.string.okay,
                MonthSelectionListener(
                    monthsMapBoolean,
                    this@apply,
                    monthTimestamps
                )
            ).setNegativeButton(R.string.cancel,
                { dialog, _ -> dialog.dismiss() }
            )

            pendingDialog!!.show()
        }
    }
}
