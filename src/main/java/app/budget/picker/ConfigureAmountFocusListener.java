/*
 * When ConfigureBudgetActivity's amount field gains focus and its trimmed text parses to zero, the
 * field is emptied so typing starts fresh. For example, "0" is cleared while "40.5" stays, and
 * losing focus changes nothing.
 */
package app.budget.picker;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.budget.ConfigureBudgetActivity;

import app.util.ValueUtils;

public final class ConfigureAmountFocusListener implements View.OnFocusChangeListener {
    public final ConfigureBudgetActivity activity;

    public ConfigureAmountFocusListener(ConfigureBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ConfigureBudgetActivity activity = this.activity;
        String str = activity.amountEditText.getText().toString().trim();
        double amount = ValueUtils.parseDoubleSafe(str);
        if (hasFocus && (amount == 0.0 || amount == 0.0)) {
            activity.amountEditText.setText("");
        }
    }
}
