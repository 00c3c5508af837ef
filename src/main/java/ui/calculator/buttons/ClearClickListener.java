/*
 * Resets the calculator. It empties savedText and expression, zeroes the stored value, blanks the
 * pending operator and marks the next input as fresh. The display shows the zero value's text,
 * "0.0", with the cursor at its end. Expression stays empty, so display and expression differ
 * until the next edit.
 */
package ui.calculator.buttons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class ClearClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public ClearClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), 2130837544);
        anim.setTarget(this.calculator.keyButton16);
        anim.start();
        this.calculator.savedText = "";
        this.calculator.boxedValue = 0.0F;
        this.calculator.pendingOperator = ' ';
        this.calculator.display.setText(this.calculator.boxedValue.toString());
        this.calculator.display.setSelection(this.calculator.display.getText().length());
        this.calculator.freshInput = true;
        this.calculator.expression = "";
    }
}
