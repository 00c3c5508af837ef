package app.budget.picker;

import app.budget.chart.BudgetItem;
import app.ui.swipe.SwipeTouchHelper;

/**
 * Swipe callback that ignores swipes and keeps swiping disabled for every row.
 */
public final class NoOpSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    /**
     * Swipes are ignored here.
     */
    @Override
    public final void onItemSwiped(BudgetItem bundle, int position) {
    }

    @Override
    public final boolean isSwipeEnabled(int position) {
        return false;
    }
}
