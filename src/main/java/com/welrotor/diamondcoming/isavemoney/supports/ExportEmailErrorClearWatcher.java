/*
 * Attached to the export screen's email field, so any edit removes the error shown on its
 * TextInputLayout; only the during-change callback acts, and the other two are empty.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the email error of the budget export as soon as the address is edited.
 */
public final class ExportEmailErrorClearWatcher implements TextWatcher {
    public final ExportBudgetActivity activity;

    public ExportEmailErrorClearWatcher(ExportBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextInputLayout layout = activity.emailLayout;
        // Turning the error off first drops the layout's error display, and the null text then
        // clears the message itself.
        layout.setErrorEnabled(false);
        layout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
