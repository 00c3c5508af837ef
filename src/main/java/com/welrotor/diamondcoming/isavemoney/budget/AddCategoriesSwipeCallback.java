package com.welrotor.diamondcoming.isavemoney.budget;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper.SwipeCallback2;

/** Swipes on the first budget's choice list (AddCategoriesActivity): a swiped row leaves the list. */
public final class AddCategoriesSwipeCallback implements SwipeCallback2<BudgetItem> {
    public final AddCategoriesActivity activity;

    public AddCategoriesSwipeCallback(AddCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canSwipe(int position) {
        // The headings (type 3) stay.
        return position >= 0 && position < activity.budgetAdapter.getItemCount()
                && activity.budgetAdapter.getBudgetElement(position).repeatCount2 != 3;
    }

    @Override
    public void onSwiped(BudgetItem item, int position) {
        activity.budgetAdapter.remove(position);
        activity.updateCategoryCounts();
    }
}
