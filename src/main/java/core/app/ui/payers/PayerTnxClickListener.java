package core.app.ui.payers;

import android.view.View;

import com.pelrivel.entitiesmodule.payers.PayerTnxFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (PayerTnxFragment): the buttons behind a swiped row confirm it (rename) or
 * close it again.
 */
public final class PayerTnxClickListener implements ItemClickListener {
    public final PayerTnxFragment fragment;
    public final SwipeTouchHelper helper;

    public PayerTnxClickListener(PayerTnxFragment fragment, SwipeTouchHelper helper) {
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
