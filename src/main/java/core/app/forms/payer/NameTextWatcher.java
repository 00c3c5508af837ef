package core.app.forms.payer;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.payer.NewPayerFragment;

/**
 * Written from its caller (NewPayerFragment): typing in the name clears the error that an empty name left.
 */
public final class NameTextWatcher implements TextWatcher {
    public final NewPayerFragment fragment;

    public NameTextWatcher(NewPayerFragment fragment) {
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
