package app.core.features.category;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

import app.format.FormatUtils;

/** The calculator button opens the pad on the typed amount; its result replaces the amount. */
public final class CalculatorClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;

    public CalculatorClickListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("action", 64);
        args.putDouble("value", FormatUtils.parseAmount(activity.amountInput.getText().toString()));
        Calculator calculator = Calculator.newInstance(args, activity);
        calculator.resultListener = result -> activity.amountInput.setText(result.getString("value"));
        calculator.show(activity.getSupportFragmentManager(), "calculator");
    }
}
