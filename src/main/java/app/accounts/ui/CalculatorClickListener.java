/*
 * Opens a calculator dialog seeded with the amount currently typed into one transaction form row.
 * The dialog's result goes back to that same row through a RowCalculatorResultListener. Each click
 * builds a fresh argument bundle and a fresh dialog.
 */
package app.accounts.ui;

import app.util.ValueUtils;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class CalculatorClickListener implements View.OnClickListener {
    public final TransactionFormHolder owner;
    public final FragmentManager fragmentManager;

    public CalculatorClickListener(TransactionFormHolder owner, Context context, FragmentManager fragmentManager) {
        this.owner = owner;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View view) {
        Bundle calculatorArgs = new Bundle();
        calculatorArgs.putInt("action", 64);

        // The value comes from the row's field text at click time, not from owner.amount, so the
        // dialog starts from exactly what is on screen.
        double value = ValueUtils.parseDoubleSafe(owner.amountField.getText().toString());

        calculatorArgs.putDouble("value", value);

        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(calculatorArgs);
        // The result listener is set after newInstance and before show, so it is in place before
        // the dialog can return a value.
        calculator.resultListener = new RowCalculatorResultListener(owner);
        calculator.show(fragmentManager, "calculator");
    }
}
