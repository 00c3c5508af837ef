/*
 * Decides which rows of BudgetsActiveFragment may be swiped open. A position at or past the
 * adapter's item count is refused, and of the rest only budgets with a positive id qualify.
 * Completing a swipe does nothing here.
 */
package app.budget.picker;

import swipe.BudgetItem;
import app.backup2.Budget;
import swipe.SwipeTouchHelper;

public final class BudgetSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final BudgetsActiveFragment fragment;

    public BudgetSwipeCallback(BudgetsActiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        if (position >= fragment.adapter.getItemCount()) return false;
        Budget item = fragment.adapter.items.get(position);
        return item.budgetId > 0;
    }

    @Override
    public void onSwiped(BudgetItem item, int direction) {
    }
}
