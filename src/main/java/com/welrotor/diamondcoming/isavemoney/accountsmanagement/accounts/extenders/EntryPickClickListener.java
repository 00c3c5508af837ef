package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.view.View;

/**
 * A tap on an entry of the reconciliation picker (its row or its button, tagged with the entry's
 * index in the list shown): hands the entry to the picker's listener and closes the picker. Were
 * app.budget.chart.ActionClickListener3 kind 9 and ExportClickListener kind 6 (stand nowhere).
 */
final class EntryPickClickListener implements View.OnClickListener {
    public final ReconciliationPickerDialog dialog;

    EntryPickClickListener(ReconciliationPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        if (dialog.getListener() != null) {
            dialog.getListener().onTransactionPicked(dialog.getTransactions().get(index));
        }
        dialog.dismiss();
    }
}
