package core.app.forms.payer;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.communforms.payer.NewPayerFragment;
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import app.util.ValueUtils;

/**
 * Written from its caller (NewPayerFragment): opens the calculator on the goal amount; its result is written
 * back in the field.
 */
public final class CalculatorClickListener implements View.OnClickListener {
    public final NewPayerFragment fragment;

    public CalculatorClickListener(NewPayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.goalAmountInput.getText().toString()));
        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        calculator.resultListener = result -> fragment.goalAmountInput.setText(result.getString("value"));
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
