/*
 * A titleless dialog form for entering or editing an income entry, where both a title and an
 * amount are required. newInstance stores the bundle whose "title", "position" and "value" entries
 * prefill the fields in onViewCreated. Save validates both fields at once, marking each empty one
 * with an error and showing a toast. When both are filled, it sends the trimmed title, the
 * unchanged position and the parsed amount to resultListener, then cancels the dialog. Skip
 * cancels with no callback.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import app.callbacks.DateButtonBinder;
import app.util.CurrencyUtils;

public class CreateBudgetIncomeFrom extends BaseForm {

    public EditText amountField;
    public EditText titleField;
    public Button saveButton;
    public Button skipButton;

    /**
     * Prefill state from the arguments; a position of -1 means none was given, and it is returned
     * as is.
     */
    public String categoryTitle = "";
    public Double amountValue = 0d;
    public int position = -1;

    /**
     * The arguments bundle is read in onViewCreated with keys "title",
     * "position" and "value".
     */
    public static CreateBudgetIncomeFrom newInstance(Bundle arguments) {
        CreateBudgetIncomeFrom f = new CreateBudgetIncomeFrom();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title: the window feature has to be asked for before the dialog gets its content,
        // which the dialog fragment does for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_budget_income, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Log.v("SequenceLoad","onCreateView");

        titleField = view.findViewById(R.id.title);
        amountField = view.findViewById(R.id.amount);
        saveButton = view.findViewById(R.id.btn_save);
        skipButton = view.findViewById(R.id.btn_skip);

        // Asks for the keyboard to be visible as soon as the views are bound. The same request is
        // repeated once focus has been chosen.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Get arguments
        if (getArguments() != null) {
            categoryTitle = getArguments().getString("title", "");
            position = getArguments().getInt("position", -1);
            // Absent keys leave an empty title, position -1 and amount 0.
            amountValue = getArguments().getDouble("value", 0);
        }

        titleField.setText(categoryTitle);

        // An amount of 0 is shown as an empty field so the hint, not "0.0", appears. A value such
        // as 40.0 is written as "40.0".
        if (amountValue == 0 || amountValue == 0d) {
            amountField.setText("");
        } else {
            amountField.setText(String.valueOf(amountValue));
        }

        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean mandatoryFieldsComplete = true;

                        // Validate Title field
                        if (titleField.getText().toString().trim().equals("")) {
                            titleField.setError(getString(R.string.new_income_please_enter_title));
                            mandatoryFieldsComplete = false;
                        }
                        // Validate Amount field
                        if (amountField.getText().toString().equals("")) {
                            amountField.setError(getString(R.string.new_income_please_enter_amount));
                            mandatoryFieldsComplete = false;
                        }

                        if (mandatoryFieldsComplete == false) {
                            Toast toast = Toast.makeText(requireActivity(), getString(R.string.new_income_correct_error_please), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // Built from DateButtonBinder.createBundle with 133 and "action",
                            // where the category form uses 134. It is filled with the same keys
                            // the form reads on opening.
                            Bundle args = DateButtonBinder.createBundle(133, "action");
                            args.putString("title", titleField.getText().toString().trim());
                            args.putInt("position", position);
                            // The trimmed amount text goes to CurrencyUtils.parseRounded with 2 as
                            // its first argument, and the result is stored under "value".
                            Double value = CurrencyUtils.parseRounded(2, amountField.getText().toString().trim());
                            args.putDouble("value", value);

                            // The caller is notified before the dialog closes. A null listener
                            // means the entry is simply dropped when the dialog closes.
                            if (resultListener != null) {
                                resultListener.onResult(args);
                            }

                            getDialog().cancel();
                        }

                    }
                }
        );

        skipButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing without saving; resultListener is not called.
                        getDialog().cancel();
                    }
                }
        );

        // Removes the title error once the field holds nonblank text.
        titleField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (titleField.getText().toString().trim().length() > 0) {
                    // remove error
                    titleField.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Removes the amount error once the field holds nonblank text, so a corrected field stops
        // showing the message before the next save.
        amountField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (amountField.getText().toString().trim().length() > 0) {
                    // remove error
                    amountField.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // A prefilled title moves focus straight to the amount field; an empty one starts on the
        // title.
        if (titleField.getText().toString().equals("")) {
            titleField.requestFocus();
        } else {
            amountField.requestFocus();
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }



    /**
     * Set by the caller after newInstance. It lives only on this instance and is not part of the
     * arguments.
     */
    public ResultListener resultListener;

    public interface ResultListener {
        public void onResult(Bundle bundle);
    }
}
