/*
 * Clears the error on the transaction dialog's title layout once the title field holds non-blank
 * text, whichever field this watcher is attached to.
 */
package app.importcsv.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public final class PayerErrorClearingWatcher implements TextWatcher {
    public final TransactionEditDialog dialog;

    public PayerErrorClearingWatcher(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TransactionEditDialog transactionEditDialog = this.dialog;
        // It checks titleInput rather than the edited text, so a title of only spaces keeps the
        // error set by the save listener.
        if (transactionEditDialog.titleInput.getText().toString().trim().length() > 0) {
            transactionEditDialog.titleLayout.setErrorEnabled(false);
            transactionEditDialog.titleLayout.setError(null);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
