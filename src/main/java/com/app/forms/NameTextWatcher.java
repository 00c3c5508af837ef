package com.app.forms;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.NewAccountActivity;

/**
 * Written from its caller (NewAccountActivity): typing in the name clears the error that an empty name left.
 */
public final class NameTextWatcher implements TextWatcher {
    public final NewAccountActivity activity;

    public NameTextWatcher(NewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.nameLayout.setErrorEnabled(false);
        activity.nameLayout.setError(null);
    }
}
