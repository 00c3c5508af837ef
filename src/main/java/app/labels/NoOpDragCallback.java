/*
 * Swipe callback that allows no direction and ignores swipes; the label picker uses it for its
 * list.
 */
package app.labels;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

public final class NoOpDragCallback
    implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    @Override
    public void onSwiped(BudgetItem vh, int direction) {}

    @Override
    public boolean canSwipe(int direction) { return false; }
}
