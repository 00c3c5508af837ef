package com.app.forms;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Written from its callers (NewAccountActivity, NewPayeeActivity, NewPayerActivity): typing in the
 * name clears the error that an empty name left on its layout.
 */
public final class NameTextWatcher implements TextWatcher {
    public final TextInputLayout layout;

    public NameTextWatcher(TextInputLayout layout) {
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
        layout.setErrorEnabled(false);
        layout.setError(null);
    }
}
