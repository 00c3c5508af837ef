package app.accounts.ui;

import android.os.Bundle;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

/**
 * The calculator's result goes into the statement row's amount field. Was
 * app.dispatch.TimeFormatResultListener 8's onResult.
 */
public final class RowCalculatorResultListener implements CalculatorDialogFragment.ResultListener {
    public final TransactionFormHolder holder;

    public RowCalculatorResultListener(TransactionFormHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Bundle bundle) {
        holder.amountField.setText(bundle.getString("value"));
    }
}
