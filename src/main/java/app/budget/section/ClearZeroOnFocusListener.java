package app.budget.section;

import android.view.View;

import app.util.ValueUtils;

public final class ClearZeroOnFocusListener implements View.OnFocusChangeListener {

    public final NewSectionFragment section;

    public ClearZeroOnFocusListener(NewSectionFragment section) {
        this.section = section;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        /*
         * When amountInput gains focus and contains the value 0 (or 0.00),
         * clear the field so the user can type a new amount immediately.
         */
        double amount = ValueUtils.toDoubleOrZero(
                section.amountInput.getText().toString().trim()
        );

        // The amount is parsed on every focus change, but the field is cleared only on gaining
        // focus.
        if (hasFocus && amount == 0) {
            section.amountInput.setText("");
        }
    }
}
