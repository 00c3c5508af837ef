package app.core.widgets.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The calculator's '*' key: appends '*' unless the expression ends in a point or an operator.
 */
public final class MultiplyClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public MultiplyClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), R.animator.property_color_animator);
        anim.setTarget(calculator.multiplyButton);
        anim.start();
        if (calculator.expression.length() > 0) {
            String last = calculator.expression.substring(calculator.expression.length() - 1);
            if (last.equals(".") || last.equals("+") || last.equals("*") || last.equals("-") || last.equals("/")) {
                return;
            }
        }
        calculator.lastOperator = '*';
        // After a result the operator continues it instead of starting a new expression.
        calculator.addInput("*", false, true);
    }
}
