package shared.app.main.screens.recall;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its callers (ScheduleRecallFragment, PayeeTnxFragment, PayerTnxFragment): the
 * buttons behind a swiped row confirm it or close it again.
 */
public final class RecyclerGestureListener implements ItemClickListener {
    public final SwipeTouchHelper helper;

    public RecyclerGestureListener(SwipeTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (view.getId() == R.id.ibSwipeToLeftFirstTime) {
            helper.onPrimaryAction();
        } else if (view.getId() == R.id.ibSwipeToLeftSecondTime) {
            helper.onSecondaryAction();
        }
    }
}
