package app.backup.exportgo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error on the code field's TextInputLayout on every edit.
 */
public final class ClearInputLayoutErrorWatcher implements TextWatcher {
    public final ExportToGoFragment fragment;

    public ClearInputLayoutErrorWatcher(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void
    beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {}

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    )
    {
    }

    @Override
    public void
    afterTextChanged(
            Editable editable
    ) {
        // The error set by ImportDataTask is on codeInput itself, so clear it there as well as on this layout.
        fragment.codeInputLayout.setError(null);
        if (fragment.codeInputLayout.getEditText() != null) {
            fragment.codeInputLayout.getEditText().setError(null);
        }
    }
}
