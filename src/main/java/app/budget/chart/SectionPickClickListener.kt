/*
 * Builds a multi-choice dialog from the category names in the fragment's sectionData, all
 * unchecked, and keeps its builder on the fragment before showing it. Ticks update a boolean array
 * indexed like the names. OK passes that array, the fragment and the name list to
 * ItemSelectionListener.
 */
package app.budget.chart

import android.app.AlertDialog
import android.view.View
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The line chart's section button (ActionClickListener's kind 0): a multi-choice dialog over every
 * section name, none checked, no matter which sections the chart already shows.
 */
class SectionPickClickListener(val fragment: DailyChartFragment2) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both sectionData and its categoryNames are asserted non-null, so a click before they are
        // set throws.
        val builder =
            fragment.sectionData!!
        val categoryNames = builder.categoryNames!!
        val size = categoryNames.size
        val names = arrayOfNulls<String>(size)
        val selectedItems = BooleanArray(size)
        var i = 0
        // Names are copied in list order, so dialog position i matches categoryNames[i] and
        // selectedItems[i].
        for (entry in categoryNames) {
            names[i] = entry
            selectedItems[i] = false
            ++i
        }
        val selectionDialog =
            AlertDialog.Builder(fragment.activity)
        fragment.selectionDialog = selectionDialog
        selectionDialog.setMultiChoiceItems(
            names,
            selectedItems,
            { _, which, checked -> selectedItems[which] = checked }
        )
            .setPositiveButton(
                R.string.okay,
                ItemSelectionListener(
                    selectedItems,
                    fragment,
                    categoryNames
                )
            )
            .setNegativeButton(R.string.cancel, { dialog, _ -> dialog.dismiss() })
        // The dialog is shown through the builder stored on the fragment, the same one set up
        // above.
        val dialog = fragment.selectionDialog
        dialog!!.show()
    }
}
