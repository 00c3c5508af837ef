/*
 * Clears the error marker on the transfer form's amount field as soon as that field holds
 * non-blank text. The before-change and on-change callbacks do nothing.
 */
package app.accounts;

import android.text.Editable;
import android.text.TextWatcher;

public final class ClearErrorTextWatcher implements TextWatcher {
    public final TransferFragment form;

    public ClearErrorTextWatcher(TransferFragment form) {
        this.form = form;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override public final void afterTextChanged(Editable s) {
        // Reads the form's amount field rather than the edited text passed in. Text made only of
        // whitespace trims to length 0, so the error stays.
        if (form.amountEdit.getText().toString().trim().length() > 0) {
            form.amountEdit.setError(null);
        }
    }
}
