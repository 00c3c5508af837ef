package app.core.widgets.calculator;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrivel.ismbasescreens.calculator.Calculator;

/**
 * A tap on the calculator's display keeps the system keyboard hidden: entry is through the pad.
 */
public final class DisplayClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public DisplayClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) calculator.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(calculator.displayField.getWindowToken(), 0);
    }
}
