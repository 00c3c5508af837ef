/*
 * Removes the error mark from the payee name field whenever its text changes. This undoes the
 * empty-name error that the save action sets.
 */
package app.zalvivia;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {
    public final PayeeFragment fragment;

    public ErrorClearingWatcher(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the error disappears as soon as the user types anything.
        fragment.nameEdit.setError(null);
    }
}
