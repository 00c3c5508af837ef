package lib.core.forms.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import app.util.ValueUtils;

/**
 * Written from its callers (the older account, payee and payer form fragments): opens the
 * calculator on an amount field (balance, saving goal, credit limit, debt, goal); its result is
 * written back to the field.
 */
public final class AmountCalculatorListener implements View.OnClickListener {
    public final FragmentManager fragments;
    public final EditText amount;

    public AmountCalculatorListener(FragmentManager fragments, EditText amount) {
        this.fragments = fragments;
        this.amount = amount;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(amount.getText().toString()));
        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        calculator.resultListener = result -> amount.setText(result.getString("value"));
        calculator.show(fragments, "calculator");
    }
}
