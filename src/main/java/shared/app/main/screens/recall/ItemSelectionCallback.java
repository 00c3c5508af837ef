package shared.app.main.screens.recall;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ScheduleRecallFragment;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (ScheduleRecallFragment): a swiped recall is recorded again
 * (restoreRecall, as the recall activity's swipe does), then the list reloads.
 */
public final class ItemSelectionCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final ScheduleRecallFragment fragment;

    public ItemSelectionCallback(ScheduleRecallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        return true;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        if (position >= 0 && position < fragment.adapter.getItemCount()) {
            fragment.restoreRecall(fragment.adapter.get(position));
            fragment.loadRecalls();
        }
    }
}
