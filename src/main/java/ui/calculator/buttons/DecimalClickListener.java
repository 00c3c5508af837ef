/*
 * Handles the point key. It plays the key animation, copies the display text into expression, and
 * adds a point only when the last number has none. A trailing operator makes it pass "0." instead
 * of ".". A point anywhere in savedText blocks the key with a toast. When savedText is null, "0.1"
 * is joined onto expression directly and appendInput is not called.
 */
package ui.calculator.buttons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Toast;

import text.StringConcat;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class DecimalClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public DecimalClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), 2130837544);
        anim.setTarget(this.calculator.keyButton15);
        anim.start();

        this.calculator.expression = this.calculator.display.getText().toString();
        // After Clear the display reads "0.0", so the key does nothing on a cleared calculator.
        if (this.calculator.expression.equals("0.0")) {
            return;
        }
        if (this.calculator.expression.length() > 0) {
            // the number after the last operator may hold only one point
            boolean validate = true;
            boolean operatorFound = false;
            // Scans from the end toward index 0. A point seen before any operator belongs to the
            // last number and blocks a second one; for example, "1.5+2" is allowed and "1+2.5" is
            // not.
            for (int i = this.calculator.expression.length() -1; i >= 0; i--) {
                if (this.calculator.expression.charAt(i) == '+' ||
                        this.calculator.expression.charAt(i) == '-' ||
                        this.calculator.expression.charAt(i) == '*' ||
                        this.calculator.expression.charAt(i) == '/') {
                    operatorFound = true;
                }
                if (this.calculator.expression.charAt(i) == '.' && !operatorFound) {
                    validate = false;
                }
            }
            // When the scan finds a point in the last number, the press is dropped without any
            // message.
            if (!validate) {
                return;
            }
        }

        String decimalValue = ".";
        if (this.calculator.expression.length() > 0) {
            // user trying to enter a '.'
            String last = this.calculator.expression.substring(this.calculator.expression.length() - 1);
            if (last.equals(".")) {
                return;
            }
            if (last.equals("+") ||
                    last.equals("*") ||
                    last.equals("-") ||
                    last.equals("/")) {
                // A point right after an operator gets a leading zero. For example "3*" leads to
                // "0." being passed on rather than ".".
                decimalValue = "0.";
            }
        }

        // This check runs whatever expression holds; a single point in savedText is enough to
        // refuse the key.
        if (this.calculator.savedText != null) {
            for (int count = 0; count < this.calculator.savedText.length(); count++) {
                if (this.calculator.savedText.charAt(count) == '.') {
                    Toast.makeText(this.calculator.getContext(), "Only one point allowed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Only a non-null savedText reaches appendInput, which is called with false as its second
        // argument.
        if (this.calculator.savedText == null) {
            this.calculator.expression = StringConcat.concat(new StringBuilder(), this.calculator.expression, "0.1");
        } else {
            this.calculator.appendInput(decimalValue, false);
        }

    }
}
