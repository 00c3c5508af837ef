/*
 * Handles the calculator key that finishes a calculation. It evaluates the display text as an
 * Expression, shows the plain result and marks the dialog as just evaluated. It then sends action,
 * position and a currency-formatted value to the dialog's resultListener and closes the dialog.
 * Evaluation errors show a toast and leave the dialog open.
 */
package com.pelrivel.ismbasescreens.calculator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.util.CurrencyUtils;

import com.pelrivel.ismbasescreens.R;

import java.math.MathContext;

/**
 * Evaluates the expression in the display and returns the result to the listener.
 */
public final class EqualsClickListener implements View.OnClickListener {

    public final CalculatorDialogFragment dialog;

    public EqualsClickListener(CalculatorDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {


        dialog.expression = dialog.display.getText().toString();

        String result = "";
        try {
            Expression exp = new Expression(dialog.expression);
            // MathContext(0) requests unlimited precision; the operator registered next divides
            // using the dialog's precision.
            exp.mathContext = new MathContext(0);

            exp.addOperator(new DivideOperatorAlt(dialog, exp));

            result =  exp.eval().toPlainString();


            dialog.display.setText(result);

            dialog.expression = dialog.display.getText().toString();
            // freshInput and pendingOperator '=' let the next digit key replace the result instead
            // of appending to it.
            dialog.freshInput = true;
            dialog.pendingOperator = '=';

            dialog.display.setSelection(dialog.display.getText().length());

        } catch (Exception mathEx) {
            // Any exception from parsing or evaluating ends here: nothing is sent and the dialog
            // stays open.
            Context thiscontext = dialog.getContext();
            String missingArgumentsMessage = thiscontext.getString(R.string.error_calculation_missing_arguments);
            Toast.makeText(thiscontext, missingArgumentsMessage, Toast.LENGTH_SHORT).show();
            return;
        }




        // Send the result back to the caller
        Bundle bundle = new Bundle();

        bundle.putInt("action", dialog.action);
        bundle.putInt("position", dialog.position);

        String item_value = dialog.display.getText().toString();


        try {
            // A result that does not parse as a double is sent as "0.0".
            Double.parseDouble(item_value);
        } catch (NumberFormatException ePT) {
            item_value = "0.0";
        }

        // Format the value with the currency's fraction digits
        int conversionResult_digits = CurrencyUtils.getFractionDigits(dialog.helper.getCurrency());
        // The value is formatted with the fraction digit count of the currency stored in the
        // preferences helper.
        String calculated_value_string = CurrencyUtils.formatNumber(conversionResult_digits, item_value);

        bundle.putString("value", calculated_value_string);

        // Inform the listener
        if(dialog.resultListener != null) {
            dialog.resultListener.onResult(bundle);
        }


        // The dialog closes whether or not a listener was set.
        dialog.dismiss();
    }
}
