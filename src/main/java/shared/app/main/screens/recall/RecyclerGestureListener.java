package shared.app.main.screens.recall;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ScheduleRecallFragment;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (ScheduleRecallFragment): the swipe hint's buttons confirm or close the
 * open row.
 */
public final class RecyclerGestureListener implements ItemClickListener {
    public final ScheduleRecallFragment fragment;
    public final SwipeTouchHelper helper;

    public RecyclerGestureListener(ScheduleRecallFragment fragment, SwipeTouchHelper helper) {
        this.fragment = fragment;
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
