/*
 * Applies a statement entry picked for one ledger row. It marks the ledger entry as ticked, copies
 * the picked entry's description, amount and date into its notes, balance and createdAt, and
 * redraws that row. It then looks up the picked entry in statementItems by id, links the two
 * entries through each one's customInt, marks the statement side in the same way, and refreshes
 * the totals.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.RowViewHolder;
import app.backup2.ReconciliationEntry;

import android.util.Log;

final class TransactionPickedListener implements ReconciliationPickerDialog.OnTransactionPickedListener {
    public final RowPickerListener owner;
    /**
     * Index of the chosen row in both ledgerItems and rows, captured when the picker opened; it
     * stays valid only while those lists are not rebuilt.
     */
    public final int position;

    TransactionPickedListener(final RowPickerListener owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onTransactionPicked(final ReconciliationEntry picked) {
        Log.v("SELECTION", "DEsc: " + picked.description);
        owner.owner.ledgerItems.get(position).ticked = 1;
        owner.owner.ledgerItems.get(position).notes = picked.description;
        owner.owner.ledgerItems.get(position).balance = picked.amount;
        owner.owner.ledgerItems.get(position).createdAt = picked.transactionDate;
        RowViewHolder currentRow = owner.owner.rows.get(position);
        currentRow.item = owner.owner.ledgerItems.get(position);
        // The row is redrawn before the statement lookup, so it shows the match even when the
        // picked entry cannot be found in statementItems.
        currentRow.bind();

        int selected = ReconciliationEntry.indexOfById(picked, owner.owner.statementItems);

        // When no statement entry matches, the ledger entry stays ticked but its customInt is not
        // updated.
        if (selected > -1) {
            owner.owner.ledgerItems.get(position).customInt = owner.owner.statementItems.get(selected).transactionId;
            owner.owner.statementItems.get(selected).customInt = owner.owner.ledgerItems.get(position).transactionId;
            owner.owner.statementItems.get(selected).ticked = 1;
            owner.owner.statementItems.get(selected).notes = owner.owner.ledgerItems.get(position).description;
            owner.owner.statementItems.get(selected).balance = owner.owner.ledgerItems.get(position).amount;
            owner.owner.statementItems.get(selected).createdAt = owner.owner.ledgerItems.get(position).transactionDate;
        }
        // Totals are recomputed here because ticking changes the checked and remaining figures.
        owner.owner.updateTotals();
    }
}
