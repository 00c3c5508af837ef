package app.form;

import android.text.Editable;
import android.text.TextWatcher;

/** Clears the account form's name error once the name is typed (ErrorClearWatcher's kind 0). */
public final class AccountNameErrorWatcher implements TextWatcher {
    public final AccountFormFragment fragment;

    public AccountNameErrorWatcher(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.nameInput.setError(null);
    }
}
