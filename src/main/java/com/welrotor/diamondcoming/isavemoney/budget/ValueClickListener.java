/*
 * Opens a calculator dialog pre-filled with the amount typed on the configure screen and, when the
 * calculator returns, replaces the amount field's text with its result.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class ValueClickListener implements View.OnClickListener {

    public final ConfigureBudgetActivity activity;

    public ValueClickListener(ConfigureBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Code 6466 is passed with "action", the same value the clone screen's calculator button
        // uses.
        int requestCode = 6466;

        Bundle bundle = DateButtonBinder.createBundle(
                requestCode,
                "action"
        );

        // Parsed with ValueUtils.parseDoubleSafe so the calculator starts from the field's current
        // number.
        double currentValue = ValueUtils.parseDoubleSafe(
                activity.amountEditText.getText().toString()
        );

        bundle.putDouble("value", currentValue);

        CalculatorDialogFragment dialogFragment =
                CalculatorDialogFragment.newInstance(bundle);

        dialogFragment.resultListener =
                new CalculatorDialogFragment.ResultListener() {

                    @Override
                    public final void onResult(Bundle result) {

                        // The returned "value" string is set as-is; nothing is parsed or checked
                        // here.
                        activity.amountEditText.setText(
                                result.getString("value")
                        );
                    }
                };

        dialogFragment.show(
                activity.getSupportFragmentManager(),
                "calculator"
        );

    }
}
