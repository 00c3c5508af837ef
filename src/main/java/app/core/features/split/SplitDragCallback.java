/*
 * Lets only part rows be swiped, removes a swiped part from the shared static list, and redraws
 * everything so the footer total follows.
 */
package app.core.features.split;

import app.core.features.split.adapter.SplitAdapter;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import com.pelrivel.sharedfeatures.expenseforms.SplitTransactionActivity;

/** A part swiped away leaves the split; the header and the footer stay. */
public final class SplitDragCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final SplitTransactionActivity activity;

    public SplitDragCallback(SplitTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canSwipe(int position) {
        // Bounds are checked first, so a stale position returns false instead of throwing; header
        // (3) and footer (2) rows are never swipeable.
        return position >= 0 && position < SplitAdapter.items.size() && SplitAdapter.items.get(position).state == 0;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        SplitAdapter.items.remove(position);
        activity.splitAdapter.notifyDataSetChanged();
    }
}
