/*
 * Opens a calculator dialog seeded with the payee fragment's balance field. The dialog's result
 * string is written back into that same field.
 */
package app.zalvivia;

import app.callbacks.DateButtonBinder;

import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.os.Bundle;
import android.view.View;

public final class BalanceCalcClickListener implements View.OnClickListener {
    public final PayeeFragment fragment;

    public BalanceCalcClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(6466, "action");
        // The field text is parsed before it goes into the bundle, so the calculator receives a
        // double rather than the raw string.
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.balanceEdit.getText().toString()));

        fragment.getContext();
        CalculatorDialogFragment newFragment = CalculatorDialogFragment.newInstance(bundle);
        // The result listener is set on the dialog instance, not passed through the bundle. The
        // returned string replaces the field text as is.
        newFragment.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                fragment.balanceEdit.setText(bundle.getString("value"));
            }
        };

        // The child fragment manager makes the payee fragment the owner of the dialog.
        newFragment.show(fragment.getChildFragmentManager(), "calculator");
    }
}
