/*
 * When CloneBudgetActivity's amount field gains focus and its trimmed text parses to zero, the
 * field is emptied so typing starts fresh. For example, "0.00" is cleared while "12.5" stays, and
 * losing focus changes nothing.
 */
package app.budget.picker;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;

import app.util.ValueUtils;

public final class CloneAmountFocusListener implements View.OnFocusChangeListener {
    public final CloneBudgetActivity activity;

    public CloneAmountFocusListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        CloneBudgetActivity activity = this.activity;
        String str = activity.amountEditText.getText().toString().trim();
        double amount = ValueUtils.parseDoubleSafe(str);
        if (hasFocus && (amount == 0.0 || amount == 0.0)) {
            activity.amountEditText.setText("");
        }
    }
}
