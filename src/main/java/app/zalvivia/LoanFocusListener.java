/*
 * Empties the loan amount field when it gains focus while its value is zero, so the user can type
 * without deleting the default first.
 */
package app.zalvivia;

import android.view.View;

import app.util.ValueUtils;

public final class LoanFocusListener implements View.OnFocusChangeListener {
    public final PayeeFragment fragment;

    public LoanFocusListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        double thisValue = ValueUtils.toDoubleOrZero(fragment.loanAmountEdit.getText().toString().trim());
        // Both checks compare against 0.0. The "0.0" text that PayeeFragment sets at start is the
        // case this clears.
        if (hasFocus && (thisValue == 0.0 || thisValue == 0.0)) {
            fragment.loanAmountEdit.setText("");
        }
    }
}
