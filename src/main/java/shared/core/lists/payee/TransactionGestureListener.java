package shared.core.lists.payee;

import android.view.View;

import com.pelrivel.entitiesmodule.payees.PayeeTnxFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (PayeeTnxFragment): the buttons behind a swiped row confirm it (rename) or
 * close it again.
 */
public final class TransactionGestureListener implements ItemClickListener {
    public final PayeeTnxFragment fragment;
    public final SwipeTouchHelper helper;

    public TransactionGestureListener(PayeeTnxFragment fragment, SwipeTouchHelper helper) {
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
