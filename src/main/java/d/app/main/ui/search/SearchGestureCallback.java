package d.app.main.ui.search;

import com.welrotor.diamondcoming.isavemoney.search.SearchActivity;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (SearchActivity): the search results are only read, so no row is swiped
 * away.
 */
public final class SearchGestureCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final SearchActivity activity;

    public SearchGestureCallback(SearchActivity activity) {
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
