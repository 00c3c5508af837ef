/*
 * Turns the positions checked in the month dialog into budget ids, refuses more than six with a
 * toast, and otherwise redraws the charts for the chosen ids.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import android.content.DialogInterface
import android.widget.Toast

class MonthSelectionConfirmListener(val fragment: DailyChartFragment3) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		for (i in fragment.selectedIds!!) {
			val intValue = i
			fragment.sectionIds!!.add(fragment.budgetItems!![intValue].id.toInt())
		}
		// Over six ids, the limit text gets 6 in place of its placeholder and no charts refresh.
		if (fragment.sectionIds!!.size > 6) {
			Toast.makeText(
				fragment.activity,
				fragment.appContext!!.getString(R.string.reports_select_max_month).replace(
					"[xxnbMonthxx]",
					6.toString(),
					false
				),
				1
			).show()
			return
		}
		fragment.monthIds = fragment.sectionIds
		if (fragment.monthIds!!.size > 0) {
			val ids = IntArray(fragment.monthIds!!.size)
			var i = 0
			for (monthId in fragment.monthIds!!) {
				ids[i] = monthId
				i++
			}
			fragment.refreshCharts(ids)
		}
	}
}
