package lib.core.forms.account;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.communforms.account.NewAccountFragment;
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import app.util.ValueUtils;

/**
 * Written from its caller (NewAccountFragment): opens the calculator on the saving goal; its result is written
 * back in the field.
 */
public final class SavingGoalCalculatorListener implements View.OnClickListener {
    public final NewAccountFragment fragment;

    public SavingGoalCalculatorListener(NewAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ValueUtils.parseDoubleSafe(fragment.et_SavingGoal.getText().toString()));
        CalculatorDialogFragment calculator = CalculatorDialogFragment.newInstance(bundle);
        calculator.resultListener = result -> fragment.et_SavingGoal.setText(result.getString("value"));
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
