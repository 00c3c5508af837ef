/*
 * Clears the error mark on the payee name field after any edit to its text, so the required-field
 * error from a failed save goes away once the user types.
 */
package app.payee.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {

    public final PayeeFragment fragment;

    public ErrorClearingWatcher(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every change, including deleting back to an empty name.
        fragment.nameInput.setError(null);
    }
}
