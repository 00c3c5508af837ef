package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.ReconciliationSelectionListener;
import app.accounts.ui.RowClickListener;

/**
 * On the statement tab, a row's select button: the picker of the account's (ledger) entries; the
 * pick is matched to the statement row by ReconciliationSelectionListener. Was
 * app.permissions.DelegatingCallback kind 10 (onRowClick).
 */
final class StatementRowPickListener implements RowClickListener {
    public final CompleteReconciliationActivity owner;

    StatementRowPickListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRowSelected(final int position) {
        ReconciliationPickerDialog picker = new ReconciliationPickerDialog(owner.ledgerItems);
        picker.setListener(new ReconciliationSelectionListener(owner, position));
        picker.show(owner.getSupportFragmentManager(), "TnxPicker");
    }
}
