package lib.app.features.cherrypick;

import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * The cherry pick's results are only picked: no row is swiped away.
 */
public final class CherryPickSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final CherryPickActivity activity;

    public CherryPickSwipeCallback(CherryPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canSwipe(int position) {
        return false;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
    }
}
