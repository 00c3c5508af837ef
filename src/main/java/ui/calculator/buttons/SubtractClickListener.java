/*
 * Handles the '-' key. It plays the key animation on its button, then sets '-' as the pending
 * operator before calling appendInput. The guard reads the calculator's expression string, not the
 * display.
 */
package ui.calculator.buttons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class SubtractClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public SubtractClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), 2130837544);
        anim.setTarget(this.calculator.keyButton12);
        anim.start();
        // An empty expression skips the guard, so '-' is accepted as the first input. For example
        // "7" is accepted, while "7." and "7+" are refused.
        if (this.calculator.expression.length() > 0) {
            // do not enter '-' if last character is a point or an operator
            String last = this.calculator.expression.substring(this.calculator.expression.length() - 1);
            if (last.equals(".")) {
                return;
            }
            if (last.equals("+") ||
                    last.equals("*") ||
                    last.equals("-") ||
                    last.equals("/")) {
                return;
            }
        }

        this.calculator.pendingOperator = '-';
        this.calculator.appendInput("-", true);

    }
}
