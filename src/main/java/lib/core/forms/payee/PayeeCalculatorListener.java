package lib.core.forms.payee;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.communforms.payee.NewPayeeFragment;
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import app.util.ValueUtils;

/**
 * Written from its caller (NewPayeeFragment): opens the calculator on the debt balance; its result is written
 * back in the field.
 */
public final class PayeeCalculatorListener implements View.OnClickListener {
    public final NewPayeeFragment fragment;

    public PayeeCalculatorListener(NewPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.debtBalanceField.getText().toString()));
        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        calculator.resultListener = result -> fragment.debtBalanceField.setText(result.getString("value"));
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
