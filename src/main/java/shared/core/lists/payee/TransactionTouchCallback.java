package shared.core.lists.payee;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welrotor.diamondcoming.isavemoney.R;

import shared.core.data.model.Transaction;
import shared.core.lists.transaction.TransactionListAdapter;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its callers (PayeeTnxFragment, PayerTnxFragment): a transaction row swiped and
 * confirmed asks for its new description, which the fragment saves (renameTransaction for a payee's
 * expense, updateEntry for a payer's income).
 */
public final class TransactionTouchCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    /** Saves a row's new description. */
    public interface Rename {
        void rename(Transaction transaction, String description);
    }

    public final TransactionListAdapter adapter;
    public final Rename rename;

    public TransactionTouchCallback(TransactionListAdapter adapter, Rename rename) {
        this.adapter = adapter;
        this.rename = rename;
    }

    @Override
    public boolean canSwipe(int position) {
        return position >= 0 && position < adapter.getItemCount() && adapter.getItem(position).type == 2;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        if (!canSwipe(position)) {
            return;
        }
        Transaction transaction = adapter.getItem(position);
        EditText input = new EditText(adapter.context);
        input.setText(transaction.description);
        new AlertDialog.Builder(adapter.context)
                .setTitle(R.string.tnx_rename)
                .setView(input)
                .setPositiveButton(R.string.OK, (dialog, which) -> rename.rename(transaction, input.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
