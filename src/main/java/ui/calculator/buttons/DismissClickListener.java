/*
 * Closes the calculator dialog on click. It holds only the dialog reference and runs no animation
 * or state change.
 */
package ui.calculator.buttons;

import android.view.View;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class DismissClickListener implements View.OnClickListener {
    public final CalculatorDialogFragment calculator;
    public DismissClickListener(CalculatorDialogFragment calculator) { this.calculator = calculator;
    }
    @Override
    public void onClick(View v) {this.calculator.dismiss();
    }
}
