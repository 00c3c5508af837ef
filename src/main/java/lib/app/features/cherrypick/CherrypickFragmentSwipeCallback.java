package lib.app.features.cherrypick;

import com.pelrivel.sharedfeatures.cherrypick.CherrypickFragment;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * The cherry pick's results are only picked: no row is swiped away.
 */
public final class CherrypickFragmentSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final CherrypickFragment fragment;

    public CherrypickFragmentSwipeCallback(CherrypickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        return false;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
    }
}
