package lib.app.main.screens.dashboard;

import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import lib.base.ui.swipe.SwipeController;

/** A dashboard row let go after a drag: the rows are bound again in their new order. */
public final class SwipeStateListener implements SwipeController.StateListener {
    public final DashboardFragment fragment;

    public SwipeStateListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrop() {
        fragment.budgetAdapter.notifyDataSetChanged();
    }
}
