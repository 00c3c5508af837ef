package lib.core.forms.payee;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.payee.NewPayeeFragment;

/**
 * Written from its caller (NewPayeeFragment): typing in the name clears the error that an empty name left.
 */
public final class PayeeNameWatcher implements TextWatcher {
    public final NewPayeeFragment fragment;

    public PayeeNameWatcher(NewPayeeFragment fragment) {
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
        fragment.nameField.setError(null);
    }
}
