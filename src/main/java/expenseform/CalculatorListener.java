/*
 * Opens a calculator dialog seeded with the current amount and writes the dialog's result string
 * back into the amount field.
 */
package expenseform;

import app.callbacks.DateButtonBinder;

import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class CalculatorListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CalculatorListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle args = DateButtonBinder.createBundle(64, "action");
        // The amount field's text is parsed into a double and passed under "value", so the
        // calculator opens on the number already typed.
        args.putDouble("value", ValueUtils.parseDoubleSafe(form.amountField.getText().toString()));

        var dialog = CalculatorDialogFragment.newInstance(
                args
        );

        // The listener is attached before show(). The returned "value" string replaces the field
        // text exactly as the calculator formatted it.
        dialog.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                form.amountField.setText(bundle.getString("value"));
            }
        };

        dialog.show(form.getChildFragmentManager(), "calculator");
    }
}
