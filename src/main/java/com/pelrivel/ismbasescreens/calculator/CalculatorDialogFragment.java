/*
 * Shows a calculator dialog that edits an arithmetic expression in a text display and reports the
 * evaluated value. Digit keys come back to onClick, which calls appendInput to insert text at the
 * caret or over the selection. Operator, clear, backspace, evaluate and dismiss keys go to
 * separate listener objects. Each of these gets this fragment and works on its public fields, such
 * as display, expression, freshInput and pendingOperator. onCreateDialog must run first, since it
 * reads the arguments, sets precision and display, and wires the keys. EqualsClickListener
 * evaluates the display, sends action, position and the formatted value to resultListener, and
 * closes the dialog.
 */
package com.pelrivel.ismbasescreens.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.math.BigDecimal;

import androidx.fragment.app.DialogFragment;

import app.settings.AppPreferences;

import com.pelrivel.ismbasescreens.R;

import ui.calculator.buttons.AddClickListener;
import ui.calculator.buttons.BackspaceClickListener;
import ui.calculator.buttons.ClearClickListener;
import ui.calculator.buttons.DecimalClickListener;
import ui.calculator.buttons.DismissClickListener;
import ui.calculator.buttons.DivideClickListener;
import ui.calculator.buttons.EvaluateClickListener;
import ui.calculator.buttons.HideKeyboardClickListener;
import ui.calculator.buttons.MultiplyClickListener;
import ui.calculator.buttons.SubtractClickListener;

public class CalculatorDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the bundle built by EqualsClickListener, holding the caller's action and position
     * ints and the result as the string "value".
     */
    public interface ResultListener {
        void onResult(Bundle result);
    }


    /**
     * Significant digits used by the division operators; it stays 0 until onCreateDialog sets it
     * to 10.
     */
    public int precision;
    public AppPreferences helper;
    /**
     * Optional; when null the result is still computed but not delivered.
     */
    public ResultListener resultListener;

    /**
     * The text the user edits; its caret and selection decide where input goes.
     */
    public EditText display;
    public Float boxedValue = 0F;

    /**
     * action and position are read from the arguments and copied back unchanged into the result
     * bundle.
     */
    public int action;
    public int position;

    /**
     * Starting value from the "value" argument; when it is non-zero, the first key edits the
     * display text instead of replacing it.
     */
    public double initialValue = 0.0;
    // When true the expression is not reloaded from the display before the next input
    public boolean freshInput = true;
    public String savedText = "";
    /**
     * Working copy of the display text; appendInput builds the new text here and then writes it to
     * the display.
     */
    public String expression = "";

    public Button keyButton01,
            keyButton02, keyButton03, keyButton04, keyButton05,  keyButton06,
            keyButton07, keyButton08, keyButton09, keyButton10,  keyButton11,
            keyButton12, keyButton13, keyButton14, keyButton15,  keyButton16,
            keyButton17, keyButton18, keyButton19, keyButton20;

    /**
     * Holds '=' right after an evaluation so the next digit can replace the shown result;
     * appendInput resets it to a space.
     */
    public char pendingOperator;
    /**
     * Scratch copy of the caret position, taken from the display inside appendInput.
     */
    public int cursorPosition;


    // Required empty public constructor
    public CalculatorDialogFragment() { getContext(); }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param args the fragment arguments.
     * @return A new instance of fragment CalculatorDialogFragment.
     */
    public static CalculatorDialogFragment newInstance(Bundle args) {
        // These assignments repeat the field initializers. The arguments should carry "action",
        // "position" and "value", which onCreateDialog reads.
        CalculatorDialogFragment fragment = new CalculatorDialogFragment();
        fragment.initialValue = 0.0;
        fragment.freshInput = true;
        fragment.savedText = "";
        fragment.expression = "";
        fragment.boxedValue = 0F;
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inserts number at the display's caret or over its selection and moves the caret past it.
     * After an evaluation, a digit at the end replaces the result unless append is true. Needs
     * display, so it must run after onCreateDialog. Example: with "1234" and characters 1 to 3
     * selected, pressing 9 gives "194" with the caret at 2.
     */
    public void appendInput(String number, Boolean append) {

        int length = number.length();

        // While freshInput is true the display text is ignored and expression keeps its old value.
        // With an initial value of 0.0 the display shows "0.0" but expression is empty, so a first
        // 7 gives "7". With 12.5 the text is reloaded and 7 gives "12.57".
        if(!freshInput) {
            expression = display.getText().toString();
        }

        // Only the first input after the dialog opens or after an evaluation skips the reload.
        freshInput = false;


        // An empty expression simply becomes the input, with the caret placed after it.
        if(expression.length() == 0) {
            // Append digit to screen
            expression += number;


            display.setText(expression);


            display.setSelection(length);


        } else {

            // Path taken when no evaluation has just happened; pendingOperator starts as the null
            // character, so the first input also goes this way.
            if(pendingOperator != '=') {

                // Is there any text selected?
                if (display.getSelectionStart() == display.getSelectionEnd()) {
                    // Insertion at the caret. Example: "12" with the caret at 2 and input "3"
                    // gives "123". The caret was at the old end (2 = 3 - 1), so it moves to the
                    // end, 3.
                    cursorPosition = display.getSelectionStart();

                    // Nothing is selected
                    // normal number adding way
                    String subString = expression.substring(0, cursorPosition);
                    subString += number;
                    subString += expression.substring(cursorPosition);
                    expression = subString;
                    display.setText(expression);

                    // Cursor was at the end of the text
                    if(cursorPosition == (display.getText().length()-1)) {
                        // Move cursor to the end
                        display.setSelection(display.getText().length());


                    } else {

                        // Move cursor one character forward - Do not use current selection position, because it does not move
                        display.setSelection(cursorPosition + length);
                    }



                } else {
                    // Get user selection for substring
                    int selectionStart = display.getSelectionStart();
                    // The selected range is replaced by the input, and the caret is placed right
                    // after the inserted text.
                    int selectionEnd = display.getSelectionEnd();

                    String subString = expression.substring(0, selectionStart);
                    subString += number;
                    subString += expression.substring(selectionEnd);
                    expression = subString;

                    display.setText(expression);

                    // Move cursor one character forward
                    // Do not use current selection position, this does not work
                    display.setSelection(selectionStart + length);

                }



            } else {

                // New number after an =
                if(pendingOperator == '=') {

                    // Cleared at once so that only the first input after an evaluation gets the
                    // replace treatment.
                    pendingOperator = ' ';

                    cursorPosition = display.getSelectionStart();


                    // Cursor at the end of the text and nothing selected
                    if(cursorPosition == expression.length() && display.getSelectionStart() == display.getSelectionEnd()) {
                        // onClick passes false, so a digit after '=' starts a new number: a result
                        // of "5" followed by 7 shows "7", while append true would give "57".
                        if(!append) {
                            // Replace display with new number
                            expression = number;
                            display.setText(expression);
                            display.setSelection(length);
                        } else {
                            // Append digit to screen
                            expression += number;
                            display.setText(expression);
                            display.setSelection(expression.length());
                        }
                    } else {

                        // Is there any text selected ?
                        if (display.getSelectionStart() == display.getSelectionEnd()) {
                            // With the caret inside the result or a selection present, input is
                            // inserted or replaces the selection as on the normal path, so the
                            // result is edited rather than discarded.
                            cursorPosition = display.getSelectionStart();

                            // Nothing is selected
                            // normal number adding way
                            String sub = expression.substring(0, cursorPosition);
                            sub += number;
                            sub += expression.substring(cursorPosition);
                            expression = sub;
                            display.setText(expression);


                            if(cursorPosition == (display.getText().length()-1)) {
                                // Move cursor to the end
                                display.setSelection(display.getText().length());

                            } else {
                                // Move cursor one character forward - Do not use current selection position, because it does not move
                                display.setSelection(cursorPosition + length);
                            }




                        } else {
                            // Get user selection for substring
                            int start = display.getSelectionStart();
                            int end = display.getSelectionEnd();

                            String sub = expression.substring(0, start);
                            sub += number;
                            sub += expression.substring(end);
                            expression = sub;

                            display.setText(expression);

                            // Move cursor one character forward
                            // Do not use current selection position, this does not work
                            display.setSelection(start + length);

                        }


                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        // The cast assumes v is a Button, which holds for the digit keys wired to this listener
        // below; the button's label is the text inserted.
        Button button10 = (Button) v;

        Log.v("TAGS_VIEW", "TAGS_VIEW: " + button10.getText());

        // The press animation is inflated anew for each click and aimed at the key that was
        // pressed.
        AnimatorSet onClickAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.on_click_effect);

        onClickAnimation.setTarget(v);
        onClickAnimation.start();


        // append false makes a digit replace a just-evaluated result instead of extending it.
        appendInput(button10.getText().toString(), false);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The preferences helper is kept for EqualsClickListener, which reads the currency from
        // it.
        helper = new AppPreferences(getContext());

        // Retrieve arguments
        action = getArguments().getInt("action");
        // position falls back to 0; both values are only passed through to the result bundle.
        position = getArguments().getInt("position", 0);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();


        // Inflated with no parent because the AlertDialog supplies its own container through
        // setView.
        LinearLayout mainLinearLayout = (LinearLayout) inflater.inflate(R.layout.activity_calculator, null);

        builder.setView(mainLinearLayout);

        try {
            // precision sets 10 significant digits for division: 1 / 3 evaluates to 0.3333333333
            // and 2 / 3 to 0.6666666667.
            precision = Integer.parseInt("10");
        } catch (Exception e) {
            precision = 10;
            Toast.makeText(getContext(), getString(R.string.ism_calculator_error_wrong_setting_precision), Toast.LENGTH_SHORT).show();
        }

        display = mainLinearLayout.findViewById(R.id.calc_display);


        if (getArguments() != null) {
            // The "value" argument defaults to 0.0 when it is absent.
            initialValue = getArguments().getDouble("value", 0.0);
            // A non-zero starting value is edited instead of replaced
            if ((initialValue != 0.0) && (initialValue != 0.0)) {
                freshInput = false;
            }
        }

        keyButton01 = mainLinearLayout.findViewById(R.id.calc_keys_1);
        keyButton02 = mainLinearLayout.findViewById(R.id.calc_keys_2);
        keyButton03 = mainLinearLayout.findViewById(R.id.calc_keys_3);
        keyButton04 = mainLinearLayout.findViewById(R.id.calc_keys_4);
        keyButton05 = mainLinearLayout.findViewById(R.id.calc_keys_5);

        keyButton06 = mainLinearLayout.findViewById(R.id.calc_keys_6);
        keyButton07 = mainLinearLayout.findViewById(R.id.calc_keys_7);
        keyButton08 = mainLinearLayout.findViewById(R.id.calc_keys_8);
        keyButton09 = mainLinearLayout.findViewById(R.id.calc_keys_9);
        keyButton10 = mainLinearLayout.findViewById(R.id.calc_keys_10);

        keyButton11 = mainLinearLayout.findViewById(R.id.calc_keys_add);
        keyButton12 = mainLinearLayout.findViewById(R.id.calc_keys_subtract);
        keyButton13 = mainLinearLayout.findViewById(R.id.calc_keys_multiply);
        keyButton14 = mainLinearLayout.findViewById(R.id.calc_keys_divide);
        keyButton15 = mainLinearLayout.findViewById(R.id.calc_keys_decimal);

        keyButton16 = mainLinearLayout.findViewById(R.id.calc_clear); // clear key
        keyButton17 = mainLinearLayout.findViewById(R.id.calc_evaluate); // evaluate key
        keyButton18 = mainLinearLayout.findViewById(R.id.calc_backspace); // erase key
        keyButton19 = mainLinearLayout.findViewById(R.id.calc_dismiss);

        keyButton20 = mainLinearLayout.findViewById(R.id.calc_closure);

        boxedValue = (float) initialValue;

        // toPlainString avoids exponent notation, so 1.0E7 shows as 10000000, 12.5 as "12.5" and 0
        // as "0.0".
        display.setText(BigDecimal.valueOf(initialValue).toPlainString());

        final EditText oldAmountText = mainLinearLayout.findViewById(R.id.calc_display);

        display.setTypeface(Typeface.SANS_SERIF);

        Dialog dialog = builder.create();
        // Keeps the system keyboard hidden, so input comes only from the on-screen keys while the
        // display still shows a caret and selection.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Caret at the end, so a preloaded value is extended by the first digit.
        display.setSelection(display.getText().length());


        // Keypad Buttons
        keyButton01.setOnClickListener(this);
        keyButton02.setOnClickListener(this);
        keyButton03.setOnClickListener(this);
        keyButton04.setOnClickListener(this);
        keyButton05.setOnClickListener(this);
        keyButton06.setOnClickListener(this);
        keyButton07.setOnClickListener(this);
        keyButton08.setOnClickListener(this);
        keyButton09.setOnClickListener(this);
        keyButton10.setOnClickListener(this);

        // Operator keys get their own listener objects that hold this fragment and use it to read
        // and change its display and state.
        keyButton12.setOnClickListener(new SubtractClickListener(this));
        keyButton13.setOnClickListener(new MultiplyClickListener(this));
        keyButton14.setOnClickListener(new DivideClickListener(this));
        keyButton15.setOnClickListener(new DecimalClickListener(this));

        keyButton11.setOnClickListener(new AddClickListener(this));

        // Non-keypad buttons
        keyButton16.setOnClickListener(new ClearClickListener(this));
        keyButton17.setOnClickListener(new EvaluateClickListener(this));
        keyButton18.setOnClickListener(new BackspaceClickListener(this));

        display.setOnClickListener(new HideKeyboardClickListener(this));

        keyButton19.setOnClickListener(new DismissClickListener(this));
        // calc_closure runs EqualsClickListener, which evaluates, returns the result and
        // dismisses; calc_evaluate has its own EvaluateClickListener.
        keyButton20.setOnClickListener(new EqualsClickListener(this));

        return dialog;
    }


}
