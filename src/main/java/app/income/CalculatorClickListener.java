/*
 * Opens a calculator dialog seeded with the current amount, then writes the dialog's result string
 * back into the amount field.
 */
package app.income;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class CalculatorClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public CalculatorClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(75, "action");
        NewIncomeFragment fragment = this.fragment;
        // The untrimmed amount text goes to parseDoubleSafe, which decides what unparsable text
        // becomes.
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.amountInput.getText().toString()));
        fragment.getContext();
        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        // The result is copied as text, not re-parsed, so whatever the dialog stores under value
        // appears in the field unchanged.
        calculator.resultListener = result -> {
            this.fragment.amountInput.setText(result.getString("value"));
        };
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
