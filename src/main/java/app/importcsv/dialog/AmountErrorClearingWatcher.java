/*
 * Clears the amount error in the entry edit dialog once the amount field holds non-blank text.
 */
package app.importcsv.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountErrorClearingWatcher implements TextWatcher {
    public final EditEntryDialog dialog;

    public AmountErrorClearingWatcher(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        EditEntryDialog editEntryDialog = this.dialog;
        // Blank or whitespace-only text leaves any error set by the save check in place, so the
        // message stays until a real character is typed.
        if (editEntryDialog.amountInput.getText().toString().trim().length() > 0) {
            editEntryDialog.amountLayout.setErrorEnabled(false);
            editEntryDialog.amountLayout.setError(null);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
