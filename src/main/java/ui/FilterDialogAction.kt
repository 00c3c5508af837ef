package ui

import app.analytics.ItemSelectionDialog
import java.util.concurrent.Callable

/**
 * A report chart's filter button: opens the filter list on the view model's current (1),
 * compared (2) or trend (3) filters.
 */
class FilterDialogAction(val fragment: ReportFragment, val selectionMode: Int) : Callable<Unit> {
    override fun call() {
        val dialog = ItemSelectionDialog()
        dialog.selectionMode = selectionMode
        dialog.show(fragment.parentFragmentManager, "ItemSelectionDialog")
    }
}
