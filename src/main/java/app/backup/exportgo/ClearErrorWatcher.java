/*
 * Clears the error on the fragment's email field after each text change, so a message set by the
 * verify step goes away once the user edits the address; the other two callbacks do nothing.
 */
package app.backup.exportgo;

import android.text.Editable;
import android.text.TextWatcher;

public final class ClearErrorWatcher implements TextWatcher {
    public final ExportToGoFragment fragment;

    public ClearErrorWatcher(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void
    beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {
    }

    @Override
    public void
    onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    ) {

    }

    @Override
    public void
    afterTextChanged(
            Editable editable
    ) {
        fragment.emailInput.setError(null);
    }
}
