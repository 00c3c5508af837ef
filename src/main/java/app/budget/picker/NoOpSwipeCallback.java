package app.budget.picker;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Swipe callback that ignores swipes and keeps swiping disabled for every row.
 */
public final class NoOpSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    /**
     * Swipes are ignored here.
     */
    @Override
    public final void onSwiped(BudgetItem bundle, int position) {
    }

    @Override
    public final boolean canSwipe(int position) {
        return false;
    }
}
