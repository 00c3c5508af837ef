package app.search

import app.touch.SwipeTouchHelper
import app.recycler.BudgetItem

/**
 * Makes no row selectable and ignores item clicks.
 */
internal class NoOpSelectionCallback : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    override fun isSelectable(position: Int): Boolean {
        return false
    }

    override fun onItemClicked(item: BudgetItem, position: Int) {
        // nothing to do here
    }
}
