/*
 * Clears the amount error in the transaction edit dialog as soon as its amount field holds
 * non-blank text.
 */
package app.importcsv.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountRowErrorClearingWatcher implements TextWatcher {
    public final TransactionEditDialog dialog;

    public AmountRowErrorClearingWatcher(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TransactionEditDialog transactionEditDialog = this.dialog;
        // Spaces alone do not count: after trimming, an input of "  " has length 0, so the error
        // raised by the save listener stays.
        if (transactionEditDialog.amountInput.getText().toString().trim().length() > 0) {
            transactionEditDialog.amountLayout.setErrorEnabled(false);
            transactionEditDialog.amountLayout.setError(null);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
