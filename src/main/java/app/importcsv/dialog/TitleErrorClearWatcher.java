package app.importcsv.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the expense edit dialog's title error once the trimmed title is not empty, so typing
 * spaces alone keeps the error shown.
 */
public final class TitleErrorClearWatcher implements TextWatcher {
    public final EditEntryDialog dialog;

    public TitleErrorClearWatcher(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.titleInput.getText().toString().trim().length() > 0) {
            dialog.titleLayout.setErrorEnabled(false);
            dialog.titleLayout.setError(null);
        }
    }
}
