/*
 * Applies a ledger entry picked in a dialog to the statement entry at a fixed position in the
 * reconciliation activity, marking both as matched. The statement entry takes the picked entry's
 * description, amount and date as its notes, balance and createdAt, and is redrawn through its row
 * holder. If the picked entry is found in ledgerItems, each side stores the other's transactionId
 * in customInt, and the ledger entry copies the statement's description, amount and date. Totals
 * are recomputed last so they include both changes.
 */
package app.accounts.ui;

import app.backup2.ReconciliationEntry;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.ReconciliationPickerDialog;

import android.util.Log;

public final class ReconciliationSelectionListener implements ReconciliationPickerDialog.OnTransactionPickedListener {
    public final CompleteReconciliationActivity activity;

    public final int position;

    public ReconciliationSelectionListener(CompleteReconciliationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onTransactionPicked(ReconciliationEntry item) {
        Log.v("SELECTION", "DEsc: " + item.description);

        // ticked is set to 1 before bind, so bind shows the matched (primary) layout.
        activity.statementItems.get(position).ticked = 1;

        activity.statementItems.get(position).notes = item.description;
        activity.statementItems.get(position).balance = item.amount;
        activity.statementItems.get(position).createdAt = item.transactionDate;
        RowViewHolder viewHolder = activity.rows.get(position);
        viewHolder.item = activity.statementItems.get(position);
        viewHolder.bind();

        // A negative index skips the ledger update, leaving only the statement side marked as
        // matched.
        int l = ReconciliationEntry.indexOfById(item, activity.ledgerItems);
        if(l > -1) {
            activity.statementItems.get(position).customInt = activity.ledgerItems.get(l).transactionId;

            activity.ledgerItems.get(l).customInt = activity.statementItems.get(position).transactionId;

            activity.ledgerItems.get(l).ticked = 1;
            activity.ledgerItems.get(l).notes = activity.statementItems.get(position).description;
            activity.ledgerItems.get(l).balance = activity.statementItems.get(position).amount;
            activity.ledgerItems.get(l).createdAt = activity.statementItems.get(position).transactionDate;
        }

        activity.updateTotals();
    }
}
