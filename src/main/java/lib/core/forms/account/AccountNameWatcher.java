package lib.core.forms.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.account.NewAccountFragment;

/**
 * Written from its caller (NewAccountFragment): typing in the name clears the error that an empty name left.
 */
public final class AccountNameWatcher implements TextWatcher {
    public final NewAccountFragment fragment;

    public AccountNameWatcher(NewAccountFragment fragment) {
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
        fragment.et_accountName.setError(null);
    }
}
