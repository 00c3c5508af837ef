package app.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Clears a form's name error once the name is typed: the account form's (ErrorClearWatcher's kind 0)
 * and the older account, payee and payer form fragments'.
 */
public final class AccountNameErrorWatcher implements TextWatcher {
    public final TextView nameInput;

    public AccountNameErrorWatcher(TextView nameInput) {
        this.nameInput = nameInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        nameInput.setError(null);
    }
}
