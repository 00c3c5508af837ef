/*
 * Evaluates the display text when the equals key is pressed. The display text is copied into
 * expression, parsed with an added division operator and evaluated. The result replaces both
 * display and expression, and the cursor moves to the end. Afterwards pendingOperator is '=' and
 * freshInput is false. Any exception shows a toast from a string resource and leaves the display
 * as it was, though expression already holds the display text.
 */
package ui.calculator.buttons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;
import com.pelrivel.ismbasescreens.calculator.DivideOperator;
import com.pelrivel.ismbasescreens.calculator.Expression;

import java.math.MathContext;

public final class EvaluateClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public EvaluateClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), 2130837544);
        anim.setTarget(this.calculator.keyButton17);
        anim.start();
        this.calculator.expression = this.calculator.display.getText().toString();
        try {
            Expression expr = new Expression(this.calculator.expression);
            // In java.math a precision of 0 means unlimited precision, so this context does no
            // rounding.
            expr.mathContext = new MathContext(0);
            expr.addOperator(new DivideOperator(this.calculator, expr));
            this.calculator.display.setText(expr.eval().toPlainString());
            // Re-reading the display keeps expression and display holding the same result text,
            // which the other keys rely on.
            this.calculator.expression = this.calculator.display.getText().toString();
            this.calculator.freshInput = false;
            this.calculator.pendingOperator = '=';
            this.calculator.display.setSelection(this.calculator.display.getText().length());



        } catch (Exception e) {
            // there is an error, malformed expression
            Context context = this.calculator.getContext();
            Toast.makeText(context, context.getString(2132018014), Toast.LENGTH_SHORT).show();
        }

    }
}
