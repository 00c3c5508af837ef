package app.core.widgets.calculator;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;

import app.util.CurrencyUtils;

/**
 * The calculator's apply button: evaluates the display and hands the value (with the "action" and
 * "position" it was opened with) to the result listener, rounded to the currency's digits.
 */
public final class ApplyClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public ApplyClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        if (!EqualsClickListener.evaluate(calculator)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", calculator.action);
        bundle.putInt("position", calculator.position);
        String value = calculator.displayField.getText().toString();
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            value = "0.0";
        }
        int digits = CurrencyUtils.getFractionDigits(calculator.settingsHelper.getCurrency());
        bundle.putString("value", CurrencyUtils.formatNumber(digits, value));
        if (calculator.resultListener != null) {
            calculator.resultListener.onResult(bundle);
        }
        calculator.dismiss();
    }
}
