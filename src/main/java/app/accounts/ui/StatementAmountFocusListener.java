/*
 * When the opening balance field of a new statement gains focus and its text reads as zero, clears
 * the field so the user can type a value without first deleting the zero.
 */
package app.accounts.ui;

import app.util.ValueUtils;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity;

public final class StatementAmountFocusListener implements View.OnFocusChangeListener {
    public final NewStatementActivity activity;

    public StatementAmountFocusListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Losing focus (b false) leaves the field untouched.
        if(b) {
            Double balance = ValueUtils.toDoubleOrZero(activity.openingBalanceField.getText().toString());
            if(balance == 0.0) {
                activity.openingBalanceField.setText("");
            }
        }
    }
}
