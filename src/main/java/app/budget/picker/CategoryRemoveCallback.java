package app.budget.picker;

import app.ui2.CategoryListAdapter;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.budget.PickCategoryCloneActivity;

/**
 * Swipe callback for {@link PickCategoryCloneActivity}: a swiped row is removed
 * from the {@link CategoryListAdapter}.
 */
public final class CategoryRemoveCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PickCategoryCloneActivity activity;

    public CategoryRemoveCallback(PickCategoryCloneActivity activity) {
        this.activity = activity;
    }

    /**
     * The row is removed from the adapter's list by position before the adapter is notified. This
     * order keeps the RecyclerView's positions in step with the data.
     */
    @Override
    public final void onSwiped(BudgetItem bundle, int position) {
        CategoryListAdapter adapter = activity.categoryAdapter;
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public final boolean canSwipe(int position) {
        // Rows of type 3 cannot be swiped away.
        return activity.categoryItems.get(position).repeatCount2 != 3;
    }
}
