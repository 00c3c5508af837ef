/*
 * A swipe callback for BudgetPickerFragment2 that refuses every position and does nothing if a
 * swipe completes.
 */
package app.budget.picker;

import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

public final class NoOpSwipeCallback2 implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    @Override
    public boolean canSwipe(int position) {
        return false;
    }

    @Override
    public void onSwiped(BudgetItem item, int direction) {
    }
}
