package com.app.forms;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.NewPayeeActivity;

/**
 * Written from its caller (NewPayeeActivity): typing in the name clears the error that an empty name left.
 */
public final class PayeeNameWatcher implements TextWatcher {
    public final NewPayeeActivity activity;

    public PayeeNameWatcher(NewPayeeActivity activity) {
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
