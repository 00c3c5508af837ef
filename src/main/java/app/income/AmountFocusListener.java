/*
 * Empties the amount field when it gains focus and its trimmed text reads as zero, so the user
 * types into a blank field instead of after a zero.
 */
package app.income;

import android.view.View;

import app.util.ValueUtils;

public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final NewIncomeFragment fragment;

    public AmountFocusListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NewIncomeFragment fragment = this.fragment;
        double parseDouble = ValueUtils.toDoubleOrZero(fragment.amountInput.getText().toString().trim());
        // Losing focus never changes the text.
        if (hasFocus && (parseDouble == 0.0d || parseDouble == 0.0d)) {
            fragment.amountInput.setText("");
        }
    }
}
