/*
 * Clears the amount field when it gains focus while holding a zero value, so the user can type a
 * new amount without first deleting the zero.
 */
package expenseform;

import android.view.View;

import app.util.ValueUtils;

public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final NewExpenseFragment form;

    public AmountFocusListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String amountText = form.amountField.getText().toString().trim();
        double aAmount = ValueUtils.toDoubleOrZero(amountText);

        // This runs only on gaining focus; losing focus changes nothing. Any text the parser turns
        // into 0, such as "0", is wiped.
        if (hasFocus && (aAmount == 0.0 || aAmount == 0)) {
            form.amountField.setText("");
        }
    }
}
