/*
 * Opens a calculator dialog seeded with the number in the fragment's amount field and writes the
 * dialog's result back into that field. The dialog is shown as a child of the fragment.
 */
package app.budget.section;

import android.os.Bundle;
import android.view.View;

import app.callbacks.DateButtonBinder;
import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class CalculatorClickListener implements View.OnClickListener {
    public final NewSectionFragment fragment;
    public CalculatorClickListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        Bundle calcArgs = DateButtonBinder.createBundle(64, "action");
        NewSectionFragment f = this.fragment;
        // The current text is parsed with parseDoubleSafe before it is passed as the starting
        // value.
        calcArgs.putDouble("value", ValueUtils.parseDoubleSafe(f.amountInput.getText().toString()));
        f.getContext();
        CalculatorDialogFragment dialog = CalculatorDialogFragment.newInstance(calcArgs);
        dialog.resultListener = new CalculatorDialogFragment.ResultListener() {
            @Override
            public final void onResult(Bundle bundle) {
                // The returned "value" string is written as is, replacing the amount text.
                CalculatorClickListener.this.fragment.amountInput.setText(bundle.getString("value"));
            }
        };
        dialog.show(f.getChildFragmentManager(), "calculator");
    }
}
