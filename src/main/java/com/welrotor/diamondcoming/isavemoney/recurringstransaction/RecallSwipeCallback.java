package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * The recall list's swipe (ScheduleRecallActivity, where its callback was a lambda of another
 * form): the swiped recall is recorded again, then the list reloads.
 */
public final class RecallSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final ScheduleRecallActivity activity;

    public RecallSwipeCallback(ScheduleRecallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canSwipe(int position) {
        return true;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        if (position >= 0 && position < activity.adapter.getItemCount()) {
            activity.recallTransaction(activity.adapter.get(position));
            activity.refreshList();
        }
    }
}
