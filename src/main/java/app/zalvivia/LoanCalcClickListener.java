/*
 * Opens a calculator dialog seeded with the parsed loan amount field. The dialog's result string
 * is written back into the loan amount field.
 */
package app.zalvivia;

import app.callbacks.DateButtonBinder;

import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class LoanCalcClickListener implements View.OnClickListener {
    public final PayeeFragment fragment;

    public LoanCalcClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Uses the same action code and dialog tag as the balance calculator; only the field read
        // and written differs.
        Bundle bundle = DateButtonBinder.createBundle(6466, "action");
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.loanAmountEdit.getText().toString()));

        fragment.getContext();
        CalculatorDialogFragment newFragment = CalculatorDialogFragment.newInstance(bundle);
        newFragment.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // The returned string replaces the field text directly.
                fragment.loanAmountEdit.setText(bundle.getString("value"));
            }
        };

        newFragment.show(fragment.getChildFragmentManager(), "calculator");
    }
}
