package app.core.shared.category;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;

import app.format.FormatUtils;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** The calculator button opens the pad on the typed amount; its result replaces the amount. */
public final class CalculatorClickListener implements View.OnClickListener {
    public final NewCategoryFragment fragment;

    public CalculatorClickListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("action", 64);
        args.putDouble("value", FormatUtils.parseAmount(fragment.amountInput.getText().toString()));
        Calculator calculator = Calculator.newInstance(args, fragment.getContext());
        calculator.resultListener = result -> fragment.amountInput.setText(result.getString("value"));
        calculator.show(fragment.getChildFragmentManager(), "calculator");
    }
}
