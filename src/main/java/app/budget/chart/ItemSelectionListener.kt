/*
 * Applies a multi-choice section picker when its dialog button is clicked. If more than three
 * boxes are checked, it shows a toast from a string resource whose [xxnmberxx] placeholder is
 * replaced with 3. Otherwise it maps the checked positions to names in categoryNames and stores
 * them as the fragment's sectionNames. It then rebuilds and redraws the bar chart, so
 * selectedItems and categoryNames must be index-aligned.
 */
package app.budget.chart

import android.content.DialogInterface
import android.widget.Toast
import com.welrotor.diamondcoming.isavemoney.R
import com.github.mikephil.charting.data.BarData

class ItemSelectionListener(
    val selectedItems: BooleanArray,
    val fragment: DailyChartFragment2,
    val categoryNames: ArrayList<String>,
) : DialogInterface.OnClickListener {
    /**
     * which is ignored; the outcome depends only on selectedItems at the moment of the click.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        var count = 0
        for (selected in selectedItems) {
            if (selected) {
                count++
            }
        }
        if (count > 3) {
            val activity = fragment.activity
            val ctx = fragment.appContext
            val msg = ctx!!.getString(R.string.reports_select_max_transaction)
                .replace("[xxnmberxx]", 3.toString())
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        } else {
            // No checked boxes gives an empty sectionNames list, so the rebuilt chart has no
            // sections.
            val filtered = ArrayList<String>()
            for (i in selectedItems.indices) {
                if (selectedItems[i]) {
                    filtered.add(categoryNames[i])
                }
            }
            fragment.sectionData!!.sectionNames = filtered
            val chartData = fragment.sectionData!!.buildBarData()
            fragment.barChart!!.data = chartData.delegate as BarData?
            fragment.barChart!!.invalidate()
            fragment.summaryView!!.text = ""
        }
    }
}
