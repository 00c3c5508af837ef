/*
 * Opens a calculator dialog seeded with the number currently typed in the clone screen's amount
 * field and writes the dialog's result text back into that field.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class CloneValueClickListener implements View.OnClickListener {

    public final CloneBudgetActivity activity;

    public CloneValueClickListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        int requestCode = 6466;

        Bundle bundle = DateButtonBinder.createBundle(
                requestCode,
                "action"
        );

        // The field's text is parsed with ValueUtils.parseDoubleSafe before being passed as the
        // calculator's starting "value".
        bundle.putDouble(
                "value",
                ValueUtils.parseDoubleSafe(
                        activity.amountEditText.getText().toString()
                )
        );

        CalculatorDialogFragment dialogFragment =
                CalculatorDialogFragment.newInstance(bundle);

        dialogFragment.resultListener = new CalculatorDialogFragment.ResultListener() {

            @Override
            public final void onResult(Bundle result) {

                // The result is copied as the returned string, not reparsed, so the field shows
                // exactly what the calculator sent.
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
