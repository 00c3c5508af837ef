/*
 * Empties the goal field when it gains focus while its value reads as zero, so the user does not
 * have to delete the default "0.0" before typing.
 */
package app.payee.ui;

import app.util.ValueUtils;

import android.view.View;

public final class GoalFocusListener implements View.OnFocusChangeListener {

    public final PayeeFragment fragment;

    public GoalFocusListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        double amount = ValueUtils.toDoubleOrZero(
                fragment.goalInput.getText().toString().trim());
        // Only gaining focus acts; losing focus leaves an empty field empty.
        if (focused && (amount == 0.0 || amount == 0.0d)) {
            fragment.goalInput.setText("");
        }
    }
}
