/*
 * After animating the CE key, every field the other keys read goes back to its starting state:
 * initialText, lastValue, lastOperator, freshInput and expression, with the cursor placed after
 * the shown text.
 */
package app.core.widgets.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The calculator's CE key: resets the expression; the display shows "0.0".
 */
public final class ClearClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public ClearClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), R.animator.property_color_animator);
        anim.setTarget(calculator.clearButton);
        anim.start();
        calculator.initialText = "";
        calculator.lastValue = 0.0F;
        calculator.lastOperator = ' ';
        // lastValue is the float 0.0, so its text is "0.0", the exact string DotClickListener
        // treats as a cleared display.
        calculator.displayField.setText(calculator.lastValue.toString());
        calculator.displayField.setSelection(calculator.displayField.getText().length());
        calculator.freshInput = true;
        calculator.expression = "";
    }
}
