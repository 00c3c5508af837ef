/*
 * Empties the transfer form's amount field when the field gains focus while holding a value that
 * parses to zero, so typing starts from a blank field.
 */
package app.accounts;

import android.view.View;

import app.util.ValueUtils;

public final class ZeroClearFocusListener implements View.OnFocusChangeListener {
    public final TransferFragment form;

    public ZeroClearFocusListener(TransferFragment form) {
        this.form = form;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String expense = form.amountEdit.getText().toString().trim();
        double currentValue = ValueUtils.toDoubleOrZero(expense);

        // Losing focus leaves the text unchanged, and a non-zero amount is never cleared.
        if (hasFocus) {
            if (currentValue == 0 || currentValue == 0.00d) {
                form.amountEdit.setText("");
            }
        }
    }
}
