package com.app.forms;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.communforms.NewPayerActivity;

/**
 * Written from its caller (NewPayerActivity): typing in the name clears the error that an empty name left.
 */
public final class PayerNameWatcher implements TextWatcher {
    public final NewPayerActivity activity;

    public PayerNameWatcher(NewPayerActivity activity) {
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
