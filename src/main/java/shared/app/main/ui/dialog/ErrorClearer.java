package shared.app.main.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears a field's error once it is typed in (the imported row dialogs' title and amount, the
 * cloud export dialog's email and code).
 */
public class ErrorClearer implements TextWatcher {
    private final TextInputLayout layout;

    public ErrorClearer(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        layout.setError(null);
    }
}
