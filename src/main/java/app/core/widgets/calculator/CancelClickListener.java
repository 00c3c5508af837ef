package app.core.widgets.calculator;

import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;

/**
 * The calculator's cancel button: closes the pad without a result.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public CancelClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        calculator.dismiss();
    }
}
