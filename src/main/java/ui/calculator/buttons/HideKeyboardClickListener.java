/*
 * Hides the soft keyboard from the calculator display's window when clicked. It needs a non-null
 * getActivity(), so it works only while the fragment is attached, and passes no hide flags.
 */
package ui.calculator.buttons;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class HideKeyboardClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public HideKeyboardClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.calculator.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.calculator.display.getWindowToken(), 0);

    }
}
