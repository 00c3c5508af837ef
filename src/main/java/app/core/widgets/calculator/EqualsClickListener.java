/*
 * Evaluation is a static method so that ApplyClickListener can run it before passing the value on;
 * the '=' key only animates and calls it. On success the result replaces the display and the
 * expression, freshInput is cleared, lastOperator becomes '=' and the cursor goes to the end. On
 * failure only expression changes, to the display's text.
 */
package app.core.widgets.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Toast;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.pelrivel.ismbasescreens.calculator.Expression;
import com.welrotor.diamondcoming.isavemoney.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The calculator's '=' key: evaluates the display and shows the result; a malformed expression
 * leaves the display and shows a toast.
 */
public final class EqualsClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public EqualsClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), R.animator.property_color_animator);
        anim.setTarget(calculator.equalsButton);
        anim.start();
        evaluate(calculator);
    }

    /** The display's value; false (with a toast) when it is no expression. */
    public static boolean evaluate(final Calculator calculator) {
        calculator.expression = calculator.displayField.getText().toString();
        try {
            Expression expression = new Expression(calculator.expression);
            // For BigDecimal, MathContext(0) means unlimited precision.
            expression.mathContext = new MathContext(0);
            // Division keeps the calculator's precision.
            expression.addOperator(new Expression.Operator("/", 30, true) {
                @Override
                public BigDecimal apply(BigDecimal v1, BigDecimal v2) {
                    // Division rounds to calculator.precision significant digits: with a precision
                    // of 4, 1/3 gives 0.3333. Dividing by zero throws ArithmeticException, which
                    // the catch turns into the toast.
                    return v1.divide(v2, new MathContext(calculator.precision));
                }
            });
            // toPlainString keeps exponent notation off the display, so 1E+3 shows as 1000.
            calculator.displayField.setText(expression.eval().toPlainString());
        } catch (Exception e) {
            Toast.makeText(calculator.getContext(), calculator.getString(R.string.error_calculation_missing_arguments), Toast.LENGTH_SHORT).show();
            return false;
        }
        calculator.expression = calculator.displayField.getText().toString();
        calculator.freshInput = false;
        calculator.lastOperator = '=';
        calculator.displayField.setSelection(calculator.displayField.getText().length());
        return true;
    }
}
