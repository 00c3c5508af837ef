/*
 * After animating the point key, the display is copied into calculator.expression, and a point
 * gets through only if it passes four checks. The display must not be the cleared "0.0", the
 * current number must hold no point, the text must not end in one, and initialText must hold none.
 * A point that passes is added through addInput.
 */
package app.core.widgets.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Toast;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The calculator's point key: one point per number, written "0." right after an operator.
 */
public final class DotClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public DotClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), R.animator.property_color_animator);
        anim.setTarget(calculator.dotButton);
        anim.start();
        String expression = calculator.displayField.getText().toString();
        calculator.expression = expression;
        // "0.0" is what the display shows after a clear.
        if (expression.equals("0.0")) {
            return;
        }
        // The number after the last operator may hold only one point.
        for (int i = expression.length() - 1; i >= 0; i--) {
            char c = expression.charAt(i);
            // Scanning back stops at the first operator, so "1.5+2" takes a point but "1+2.5" does
            // not.
            if (c == '+' || c == '-' || c == '*' || c == '/') {
                break;
            }
            if (c == '.') {
                return;
            }
        }
        String point = ".";
        if (expression.length() > 0) {
            String last = expression.substring(expression.length() - 1);
            if (last.equals(".")) {
                return;
            }
            if (last.equals("+") || last.equals("*") || last.equals("-") || last.equals("/")) {
                // After an operator the point gets a leading zero, so "3+" becomes "3+0.".
                point = "0.";
            }
        }
        // A point anywhere in initialText blocks the key with a toast, whichever number the cursor
        // is in.
        if (calculator.initialText != null && calculator.initialText.contains(".")) {
            Toast.makeText(calculator.getContext(), "Only one point allowed.", Toast.LENGTH_SHORT).show();
            return;
        }
        calculator.addInput(point, false, false);
    }
}
