/*
 * Opens a calculator dialog seeded with the number in the payee fragment's goal field, and writes
 * the dialog's result back into that field. The dialog is shown on the fragment's child fragment
 * manager, so it belongs to the fragment rather than the activity.
 */
package app.payee.ui;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class GoalCalculatorClickListener implements View.OnClickListener {

    public final PayeeFragment fragment;

    public GoalCalculatorClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(6466, "action");
        bundle.putDouble("value",
                ValueUtils.parseDoubleSafe(fragment.goalInput.getText().toString()));
        fragment.getContext();

        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        calculator.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                // The result is set as the string the dialog returns under "value"; it is not
                // parsed or reformatted here.
                fragment.goalInput.setText(result.getString("value"));
            }
        };
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
