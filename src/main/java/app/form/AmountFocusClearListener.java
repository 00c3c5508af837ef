/*
 * When the balance field gains focus and its trimmed text converts to zero, the field is emptied
 * so a new amount can be typed straight in; losing focus, or any non-zero value, leaves the text
 * unchanged.
 */
package app.form;

import app.util.ValueUtils;

import android.view.View;

public final class AmountFocusClearListener implements View.OnFocusChangeListener {
    public final AccountFormFragment fragment;

    public AmountFocusClearListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AccountFormFragment f = this.fragment;
        String rawValue = f.balanceInput.getText().toString().trim();
        double amount = ValueUtils.toDoubleOrZero(rawValue);
        if (hasFocus && (amount == 0.0 || amount == 0.0)) {
            f.balanceInput.setText("");
        }
    }
}
