package core.app.ui.payers;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelrivel.entitiesmodule.payers.PayerTnxFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import shared.core.data.model.Transaction;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (PayerTnxFragment): a transaction row swiped and confirmed asks for its new
 * description, which PayerTnxFragment.updateEntry saves.
 */
public final class PayerTnxTouchCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PayerTnxFragment fragment;

    public PayerTnxTouchCallback(PayerTnxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        return position >= 0 && position < fragment.adapter.getItemCount() && fragment.adapter.getItem(position).type == 2;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        if (!canSwipe(position)) {
            return;
        }
        Transaction transaction = fragment.adapter.getItem(position);
        EditText input = new EditText(fragment.getContext());
        input.setText(transaction.description);
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.tnx_rename)
                .setView(input)
                .setPositiveButton(R.string.OK, (dialog, which) -> fragment.updateEntry(transaction, input.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
