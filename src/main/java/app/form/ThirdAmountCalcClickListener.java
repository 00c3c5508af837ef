/*
 * Lets the user work out the saving goal with a calculator dialog. The field's current text,
 * parsed to a double, is passed in under "value", and the dialog is shown on the fragment's child
 * fragment manager with the tag "calculator".
 */
package app.form;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class ThirdAmountCalcClickListener implements View.OnClickListener {
    public final AccountFormFragment fragment;

    public ThirdAmountCalcClickListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AccountFormFragment f = this.fragment;
        Bundle args = DateButtonBinder.createBundle(6466, "action");
        args.putDouble("value", ValueUtils.parseDoubleSafe(f.savingGoalInput.getText().toString()));
        f.getContext();
        CalculatorDialogFragment calc = CalculatorDialogFragment.newInstance(args);
        calc.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public final void onResult(Bundle result) {
                // The answer is read as a string under "value" and replaces the saving goal text
                // as it is, keeping the calculator's own formatting.
                f.savingGoalInput.setText(result.getString("value"));
            }
        };
        calc.show(f.getChildFragmentManager(), "calculator");
    }
}
