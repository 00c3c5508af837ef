/*
 * Shows a calculator pad in a dialog and builds an expression string in its display field.
 * onCreateDialog reads the arguments (action, position and a starting value), shows that value in
 * plain notation and hides the soft keyboard. It sends the digit keys to this fragment's onClick,
 * while each operator, clear, delete, display, cancel and apply button gets its own handler object
 * built with this fragment. onClick passes the key label to addInput, which inserts text at the
 * cursor or replaces a selection. After an evaluation, marked by lastOperator '=', addInput
 * instead replaces or wraps the result. expression and the display text are set equal after every
 * insert, and freshInput decides whether addInput first reloads expression from the display.
 */
package com.pelrivel.ismbasescreens.calculator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.math.BigDecimal;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;
import app.core.widgets.calculator.ApplyClickListener;
import app.core.widgets.calculator.CancelClickListener;
import app.core.widgets.calculator.ClearClickListener;
import app.core.widgets.calculator.DeleteClickListener;
import app.core.widgets.calculator.DisplayClickListener;
import app.core.widgets.calculator.DivideClickListener;
import app.core.widgets.calculator.DotClickListener;
import app.core.widgets.calculator.EqualsClickListener;
import app.core.widgets.calculator.MinusClickListener;
import app.core.widgets.calculator.MultiplyClickListener;
import app.core.widgets.calculator.PlusClickListener;

public class Calculator extends DialogFragment implements View.OnClickListener {

    /* === INTERFACES === */
    public interface ResultListener {
        void onResult(Bundle resultData);
    }

    public ResultListener resultListener;

    /* === VARIABLES ===*/
    public double value = 0;
    /**
     * True until the first insert. While it is true, addInput keeps expression as it is (empty at
     * start) instead of reading the display, so the first key replaces the shown 0.0. It is set
     * false in onCreateDialog when the starting value is nonzero.
     */
    public boolean freshInput = true;
    public String initialText = "";

    /* Calculator precision */
    public int precision;

    /* Last operator pressed; '=' after an evaluation */
    public char lastOperator;

    /* Current expression */
    public String expression = "";
    /**
     * Float copy of the initial value. The display shows the double argument itself, so it keeps
     * its precision.
     */
    public Float lastValue = 0F;

    /* Position of Cursor if cursor is in middle of string */
    public int cursorPosition;

    /* Click handling */
    public int action;
    /**
     * Read from the arguments in onCreateDialog; getInt gives 0 for either key when it is absent.
     */
    public int position;


    // The field shown on screen
    public EditText displayField ;

    /**
     * A fixed string parsed in onCreateDialog, with a fallback to 10 if it is not an integer.
     */
    public String precisionSetting = "10";

    /* Buttons of the calculator pad */
    public Button plusButton;
    public Button minusButton;
    public Button multiplyButton;
    public Button divideButton;
    public Button equalsButton;
    public Button dotButton;
    public Button clearButton;
    public Button deleteButton;
    public Button cancelButton;
    public Button applyButton;

    public Button num0Button;
    public Button num1Button;
    public Button num2Button;
    public Button num3Button;
    public Button num4Button;
    public Button num5Button;
    public Button num6Button;
    public Button num7Button;
    public Button digit8Button;
    public Button digit9Button;


    /* Settings handler */
    public AppPreferences settingsHelper;

    /* Define constructors */
    public Calculator() {
        getContext();
    }

    /**
     * Creates a new calculator instance
     *
     * @param bundle    - the arguments
     * @param context   - the context
     * @return          - the new calculator
     */
    public static Calculator newInstance(Bundle bundle, Context context) {

        // The bundle becomes the fragment arguments, read in onCreateDialog under the keys action,
        // position and value.
        Calculator frag = new Calculator(context);
        frag.setArguments(bundle);
        return frag;
    }

    /***
     * Constructor
     * @param context
     */
    public Calculator (Context context) {

    }

    /**
     * Reads the arguments, fills the display and attaches the pad listeners. The returned dialog
     * has no builder buttons, since cancel and apply are buttons in the layout.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.settingsHelper = new AppPreferences(getContext());

        // The arguments are dereferenced here, before the null check further down, so a missing argument
        // bundle fails at this line.
        action = getArguments().getInt("action");
        position = getArguments().getInt("position", 0);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.calculator_pad, null);
        alert.setView(view);

        // Get the precision from the settings
        try {
            // precisionSetting holds "10", so this normally yields 10; a non-integer string falls
            // back to 10 and shows a toast.
            precision = Integer.parseInt(precisionSetting);
        } catch (Exception e) {
            precision = 10;
            Toast.makeText(getContext(), "The specified precision is not a integer, change this in the settings.", Toast.LENGTH_SHORT).show();
        }
        // The view on screen
        displayField = view.findViewById(R.id.editText1);

        // Read the initial value from the arguments
        Bundle bundle = getArguments();
        // value defaults to 0 when the key is absent.
        if ( bundle != null ) {
            value = bundle.getDouble("value", 0);
            // Both comparisons are against zero, and 0.0 == -0.0 in Java, so any zero start stays
            // fresh. A nonzero start, e.g. 12.5, sets freshInput false, so the first key edits
            // 12.5 at the cursor instead of replacing it.
            if ( value != 0 && value != -0 ) {
                freshInput = false;
            }
        }

        // Get the buttons
        num0Button = view.findViewById(R.id.pad_num0);
        num1Button = view.findViewById(R.id.pad_num1);
        num2Button = view.findViewById(R.id.pad_num2);
        num3Button = view.findViewById(R.id.pad_num3);
        num4Button = view.findViewById(R.id.pad_num4);
        num5Button = view.findViewById(R.id.pad_num5);
        num6Button = view.findViewById(R.id.pad_num6);
        num7Button = view.findViewById(R.id.pad_num7);
        digit8Button = view.findViewById(R.id.pad_num8);
        digit9Button = view.findViewById(R.id.pad_num9);
        plusButton = view.findViewById(R.id.pad_plus);
        minusButton = view.findViewById(R.id.pad_minus);
        multiplyButton = view.findViewById(R.id.pad_mul);
        divideButton = view.findViewById(R.id.pad_div);
        dotButton = view.findViewById(R.id.pad_dot);
        equalsButton = view.findViewById(R.id.pad_equal);
        clearButton = view.findViewById(R.id.pad_ce);
        deleteButton = view.findViewById(R.id.pad_del);
        cancelButton = view.findViewById(R.id.cancel_button);
        applyButton = view.findViewById(R.id.apply_button);


        lastValue = (float) value;
        // toPlainString avoids exponent notation: 1.0E10 is shown as 10000000000, and a zero value
        // as 0.0.
        displayField.setText(BigDecimal.valueOf(value).toPlainString());

        EditText editText1 = view.findViewById(R.id.editText1);
        Typeface current = Typeface.SANS_SERIF;
        displayField.setTypeface(current);

        Dialog dialog = alert.create();
        // Keeps the soft keyboard hidden so input comes from the pad keys rather than the system
        // keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /* Move cursor to the end of content */
        displayField.setSelection(displayField.getText().length());

        // ------------------------------------------------------------------------------------------------
        // --- Listeners
        // ------------------------------------------------------------------------------------------------
        // Number keys
        num0Button.setOnClickListener(this);
        num1Button.setOnClickListener(this);
        num2Button.setOnClickListener(this);
        num3Button.setOnClickListener(this);
        num4Button.setOnClickListener(this);
        num5Button.setOnClickListener(this);
        num6Button.setOnClickListener(this);
        num7Button.setOnClickListener(this);
        this.digit8Button.setOnClickListener(this);
        this.digit9Button.setOnClickListener(this);
        // Operators and the like
        this.minusButton.setOnClickListener(new MinusClickListener(this));
        // Each of these handlers is constructed with this fragment, which gives it access to the
        // public fields and to addInput.
        this.multiplyButton.setOnClickListener(new MultiplyClickListener(this));
        this.divideButton.setOnClickListener(new DivideClickListener(this));
        this.dotButton.setOnClickListener(new DotClickListener(this));
        this.plusButton.setOnClickListener(new PlusClickListener(this));
        this.clearButton.setOnClickListener(new ClearClickListener(this));
        this.equalsButton.setOnClickListener(new EqualsClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        // The Output field
        this.displayField.setOnClickListener(new DisplayClickListener(this));
        // Buttons to apply or cancel the calculation entirely
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.applyButton.setOnClickListener(new ApplyClickListener(this));

        return dialog;
    }

    /**
     * Shared by the ten digit keys. It plays the colour animator on the pressed key, then inserts
     * the key's own label, so the layout's button text decides what is typed.
     */
    @Override
    public void onClick(View v) {
        Log.v("TAGS_VIEW", "TAGS_VIEW: " + ((Button) v).getText());

        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                R.animator.property_color_animator);
        set.setTarget(v);
        set.start();
        String inputValue = ((Button) v).getText().toString();
        this.addInput(inputValue, false, false);
    }

    /*****
     * Manage state on a configuration change
     * @param outState  - Bundle with the contents to be saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is written; fields such as expression are not put in the
        // bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Inserts the given text into the display
     *
     * @param text              - The button pressed
     * @param openParentheses   - Whether a parentheses was opened or not
     * @param autoComplete      - Whether to append to the last result instead of replacing it
     */

    public void addInput(String text, Boolean openParentheses, Boolean autoComplete) {
        // Inserts text into expression and the display and moves the cursor. With openParentheses,
        // a ')' is added right after text and the cursor lands between them. There are three
        // cases: an empty expression, the first insert after an evaluation (lastOperator '='), and
        // an ordinary edit that inserts at the cursor or replaces the selected range.
        int inputLength = text.length();
        // Once input is no longer fresh, expression is reloaded from the display on every call, so
        // it starts from whatever the field now holds.
        if ( !freshInput ) {
            expression = displayField.getText().toString();
        }
        freshInput = false;

        // Empty case: text 7 gives 7 with the cursor after it. With openParentheses, text ( gives
        // () with the cursor at 1.
        if (expression.length() == 0) {

            if (!openParentheses) {
                expression = expression + text;
                displayField.setText(expression);
                displayField.setSelection(inputLength);

            } else {
                expression += text + ')';
                displayField.setText(expression);
                displayField.setSelection(inputLength);

            }
        } else {

            // lastOperator is reset at once, so only the first key after an evaluation takes this
            // path.
            if (lastOperator == '=') {
                lastOperator = ' ';

                /* Set the cursor position */
                cursorPosition = displayField.getSelectionStart();

                /* If user has not moved cursor before clicking on buttons */
                if (cursorPosition == expression.length()
                        && displayField.getSelectionStart() == displayField.getSelectionEnd()) {
                    // Cursor still at the end with no selection. A plain key replaces the result
                    // (42 then 7 gives 7). autoComplete appends to it (42 then 7 gives 427, cursor
                    // at the end). openParentheses wraps it: text ( around 42 gives (42) with the
                    // cursor at 3, before the closing bracket.
                    if (!openParentheses) {
                        if (!autoComplete) {
                            expression = text;
                            displayField.setText(text);
                            displayField.setSelection(inputLength);

                        } else {
                            expression = expression + text;
                            displayField.setText(expression);
                            displayField.setSelection(expression.length());
                        }
                    } else {
                        int existingExpressionLength = expression.length();
                        expression = text + expression + ")";
                        displayField.setText(expression);
                        displayField.setSelection(inputLength + existingExpressionLength);
                    }
                } else {

                    /* If cursor have been placed by the user */
                    /* Check if a selection has been made */
                    if (displayField.getSelectionStart() == displayField.getSelectionEnd()) {
                        // The cursor was moved after the evaluation, so the text is inserted there
                        // like an ordinary edit and the result is not replaced.
                        cursorPosition = displayField.getSelectionStart();

                        if (!openParentheses) {
                            expression = expression.substring(0, cursorPosition) + text
                                    + expression.substring(cursorPosition);
                            displayField.setText(expression);
                            if (cursorPosition == displayField.getText().length() - 1) {
                                displayField.setSelection(displayField.getText().length());
                            } else {
                                displayField.setSelection(cursorPosition + inputLength);
                            }

                        } else {
                            expression = expression.substring(0, cursorPosition) + text + ")"
                                    + expression.substring(cursorPosition);
                            displayField.setText(expression);
                            displayField.setSelection(cursorPosition + inputLength);

                        }

                    }

                    /* If characters have been selected by user */
                    else {
                        // A selection is replaced by text; e.g. 1234 with 1 to 3 selected and key
                        // 9 becomes 194 with the cursor at 2.
                        int selectionStart = displayField.getSelectionStart();
                        int selectionEnd = displayField.getSelectionEnd();
                        if (!openParentheses) {
                            expression = expression.substring(0, selectionStart) + text
                                    + expression.substring(selectionEnd);
                            displayField.setText(expression);
                            displayField.setSelection(selectionStart + inputLength);
                        } else {
                            expression = expression.substring(0, selectionStart) + text + ")"
                                    + expression.substring(selectionEnd);
                            displayField.setText(expression);
                            displayField.setSelection(selectionStart + inputLength);
                        }

                    }
                }
            } else {

                /* If user has not moved cursor before clicking on buttons */

                if (displayField.getSelectionStart() == displayField.getSelectionEnd()) {
                    // Ordinary edit with no selection: text is inserted at the cursor, e.g. 12
                    // with the cursor at 1 and key 5 gives 152 with the cursor at 2.
                    cursorPosition = displayField.getSelectionStart();

                    if (!openParentheses) {
                        expression = expression.substring(0, cursorPosition) + text
                                + expression.substring(cursorPosition);
                        displayField.setText(expression);
                        // Moves the cursor just past the inserted text. For example, 12.5 with the
                        // cursor at 4 and key 3 becomes 12.53; 4 equals the new length minus 1, so
                        // the cursor goes to 5, the end.
                        if (cursorPosition == displayField.getText().length() - 1) {
                            displayField.setSelection(displayField.getText().length());
                        } else {
                            displayField.setSelection(cursorPosition + inputLength);
                        }
                    } else {
                        // With openParentheses the bracket pair is inserted at the cursor: 12 with
                        // the cursor at 2 and text ( gives 12() with the cursor at 3, inside the
                        // brackets.
                        expression = expression.substring(0, cursorPosition) + text + ")"
                                + expression.substring(cursorPosition);
                        displayField.setText(expression);
                        displayField.setSelection(cursorPosition + inputLength);
                    }
                }

                /* If characters have been selected by user */
                else {
                    // Same replacement as after an evaluation: the selected range is dropped and
                    // text, plus ')' when openParentheses is set, takes its place, with the cursor
                    // just after text.
                    int selectionStart = displayField.getSelectionStart();
                    int selectionEnd = displayField.getSelectionEnd();

                    if (!openParentheses) {
                        expression = expression.substring(0, selectionStart) + text
                                + expression.substring(selectionEnd);
                        displayField.setText(expression);
                        displayField.setSelection(selectionStart + inputLength);

                    } else {
                        expression = expression.substring(0, selectionStart) + text + ")"
                                + expression.substring(selectionEnd);
                        displayField.setText(expression);
                        displayField.setSelection(selectionStart + inputLength);
                    }
                }
            }

        }

    }

}
