/*
 * After animating the DEL key, text is cut straight out of the display at its selection, and
 * calculator.expression and cursorPosition are kept in step with the result.
 */
package app.core.widgets.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.EditText;

import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The calculator's DEL key: deletes the character before the cursor, or the selected range.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public DeleteClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(calculator.getContext(), R.animator.property_color_animator);
        anim.setTarget(calculator.deleteButton);
        anim.start();
        EditText display = calculator.displayField;
        int start = display.getSelectionStart();
        int end = display.getSelectionEnd();
        // The expression is read again from the display first, so the cut works on what is shown.
        calculator.expression = display.getText().toString();
        // Nothing is deleted when the cursor sits at the start with no selection, or when the
        // display is empty.
        if (end <= 0 || calculator.expression.length() == 0) {
            return;
        }
        // With no selection the character before the cursor goes; a selection goes whole.
        if (start == end) {
            start = end - 1;
        }
        calculator.cursorPosition = start;
        // For "12+3" with the cursor at 4, start becomes 3 and the result is "12+"; a selection
        // from 1 to 3 gives "13".
        calculator.expression = calculator.expression.substring(0, start) + calculator.expression.substring(end);
        display.setText(calculator.expression);
        display.setSelection(start);
    }
}
