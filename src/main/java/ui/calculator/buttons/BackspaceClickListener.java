/*
 * Handles the delete key. It plays the key animation, edits the calculator's expression string and
 * then pushes it back to the display. With a bare cursor it removes the character before the
 * cursor, and with a selection it removes the selected range. The display's cursor positions are
 * used as indexes into expression, so the two must hold the same text for the edit to land where
 * the user sees it.
 */
package ui.calculator.buttons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import java.util.Objects;

public final class BackspaceClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public BackspaceClickListener(CalculatorDialogFragment calculator) {
        this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), 2130837544);
        anim.setTarget(this.calculator.keyButton18);
        anim.start();
        // Either end past 0 is enough to continue. With both ends at 0 there is nothing before the
        // cursor, and the press changes nothing.
        boolean hasSelect = this.calculator.display.getSelectionStart() > 0;
        if(hasSelect | this.calculator.display.getSelectionEnd() > 0) {
            if (this.calculator.display.getSelectionStart() == this.calculator.display.getSelectionEnd()) {
                // An empty expression with the cursor past 0 happens after Clear, when the display
                // shows "0.0" but expression is "". The delete then just blanks the display.
                if (this.calculator.expression.length() != 0) {
                    try {
                        // The start here is at least 1, because both ends are equal and the outer
                        // check keeps one of them above 0. For example "12+3" with the cursor at 2
                        // becomes "1+3" with the cursor at 1.
                        this.calculator.cursorPosition = this.calculator.display.getSelectionStart();
                        // remove the character before the cursor
                        String before = this.calculator.expression.substring(0, this.calculator.cursorPosition - 1);
                        String after = this.calculator.expression.substring(this.calculator.cursorPosition);
                        this.calculator.expression = before + after;
                        // update the displayed text
                        this.calculator.display.setText(this.calculator.expression);
                        // Both branches move the cursor one place left. At the end of "12+3"
                        // (position 4) the text becomes "12+", its length is 3, and the cursor
                        // goes to 3.
                        if(this.calculator.cursorPosition == this.calculator.display.getText().length()+1) {
                            this.calculator.display.setSelection(this.calculator.display.getText().length());
                        } else {
                            this.calculator.display.setSelection(this.calculator.cursorPosition - 1);
                        }
                    } catch (Exception e) {
                        Objects.toString(this.calculator.display.getText());
                        e.getMessage();
                    }
                } else {
                    // the screen is blank, display the empty string
                    this.calculator.display.setText(this.calculator.expression);
                }
            } else {
                // For example "123+4" with positions 1 to 3 selected becomes "1+4", with the
                // cursor at 1.
                try {
                    int start = this.calculator.display.getSelectionStart();
                    int end = this.calculator.display.getSelectionEnd();
                    // remove the selected text
                    String before = this.calculator.expression.substring(0, start);
                    String after = this.calculator.expression.substring(end);
                    this.calculator.expression = before + after;
                    // update the displayed text
                    this.calculator.display.setText(this.calculator.expression);
                    this.calculator.display.setSelection(start);
                } catch (Exception e) {
                    this.calculator.display.getSelectionStart();
                    Objects.toString(this.calculator.display.getText());
                    e.getMessage();
                }
            }
        }

    }
}
