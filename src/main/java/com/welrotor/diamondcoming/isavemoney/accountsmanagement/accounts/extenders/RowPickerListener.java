/*
 * Opens a picker over the activity's statementItems when a ledger row's secondary action fires,
 * and passes the row position to a TransactionPickedListener so the choice lands on that row.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.RowClickListener;

final class RowPickerListener implements RowClickListener {
    public final CompleteReconciliationActivity owner;

    RowPickerListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRowSelected(final int position) {
        // The picker receives the live statementItems list instead of a copy, so it sees every
        // link and tick already made.
        ReconciliationPickerDialog picker = new ReconciliationPickerDialog(owner.statementItems);
        picker.setListener(new TransactionPickedListener(this, position));
        picker.show(owner.getSupportFragmentManager(), "TnxPicker");
    }
}
