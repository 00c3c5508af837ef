/*
 * Swipe callback that disables swiping: canSwipe is always false and onSwiped ignores its item.
 */
package app.search

import swipe.SwipeTouchHelper
import swipe.BudgetItem

internal class NoOpSelectionCallback : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    override fun canSwipe(position: Int): Boolean {
        return false
    }

    override fun onSwiped(item: BudgetItem, position: Int) {
        // nothing to do here
    }
}
