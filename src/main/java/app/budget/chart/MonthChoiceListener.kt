/*
 * Keeps the fragment's selectedIds list in step with the positions checked in the dialog.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import android.content.DialogInterface

class MonthChoiceListener(val fragment: DailyChartFragment3) : DialogInterface.OnMultiChoiceClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
		if (isChecked) {
			fragment.selectedIds!!.add(which)
		} else if (fragment.selectedIds!!.contains(which)) {
			// Boxing removes the position value itself, not the entry at that index.
			fragment.selectedIds!!.remove(Integer.valueOf(which))
		}
	}
}
