/*
 * A titleless dialog form for entering or editing a budget category's title and optional amount.
 * newInstance stores the bundle whose "title", "position" and "value" entries prefill the two
 * fields in onViewCreated. On save, a nonblank title is the only requirement. A result bundle
 * holding the trimmed title, the unchanged position and the parsed amount then goes to
 * resultListener, and the dialog is cancelled. Skip cancels without any callback.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class CreateBudgetCategoryFrom extends BaseForm {

    /**
     * Prefill state read from the arguments. Position defaults to -1 and is sent back unchanged in
     * the result.
     */
    public String categoryTitle = "";
    public Double amountValue = 0d;
    public int position = -1;

    public Button saveButton;
    public Button skipButton;
    public EditText titleField;
    public EditText amountField;

    /**
     * The bundle becomes the arguments, read back in onViewCreated, with
     * keys "title", "position" and "value".
     */
    public static CreateBudgetCategoryFrom newInstance(Bundle arguments) {
        CreateBudgetCategoryFrom f = new CreateBudgetCategoryFrom();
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
        return inflater.inflate(R.layout.new_budget_category, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleField = view.findViewById(R.id.titleCategory);
        amountField = view.findViewById(R.id.amountCategory);
        saveButton = view.findViewById(R.id.btn_saveCategory);
        skipButton = view.findViewById(R.id.btn_skipCategory);

        // Get arguments
        if (getArguments() != null) {
            // Missing keys fall back to an empty title, position -1 and amount 0, which are the
            // same values the fields start with.
            categoryTitle = getArguments().getString("title", "");
            position = getArguments().getInt("position", -1);
            amountValue = getArguments().getDouble("value", 0);
        }

        titleField.setText(categoryTitle);

        // A zero amount, whether absent or passed as 0, shows as an empty field rather than "0.0".
        // Any other value is shown through String.valueOf, so 12.5 appears as "12.5".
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
                        if (titleField.getText().toString().trim().length() <= 0) {
                            titleField.setError(getString(R.string.new_category_please_enter_title));
                            mandatoryFieldsComplete = false;
                        }

                        if (mandatoryFieldsComplete == false) {
                            Toast toast = Toast.makeText(requireActivity(), getString(R.string.new_category_correct_error_please), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // The result bundle comes from DateButtonBinder.createBundle with 134
                            // and "action" (the income form passes 133). It then gets the same
                            // three keys the form was opened with.
                            Bundle args = DateButtonBinder.createBundle(134, "action");
                            args.putString("title", titleField.getText().toString().trim());
                            args.putInt("position", position);
                            // With the amount optional here, whatever CurrencyUtils.parseRounded
                            // returns for empty text is what ends up under "value".
                            Double value = CurrencyUtils.parseRounded(2, amountField.getText().toString().trim());
                            args.putDouble("value", value);
                            // The listener runs before the dialog is cancelled. With no listener
                            // set, saving only closes the dialog.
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
                        // Skip gives the caller no bundle, since resultListener is never called.
                        getDialog().cancel();
                    }
                }
        );


        // Clears the title error as soon as the text has a nonblank character; typing only spaces
        // keeps it.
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

        // Clears any error on the amount field once it holds nonblank text.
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

        // This window change runs after the views are bound and only changes how the dialog looks.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Focus goes to the title when it is empty and to the amount otherwise. The soft input
        // mode set next asks for the keyboard to be shown.
        if (titleField.getText().toString().equals("")) {
            titleField.requestFocus();
        } else {
            amountField.requestFocus();
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Assigned by the caller after newInstance. It is a plain field and is not stored in the
     * arguments bundle.
     */
    public ResultListener resultListener;

    public interface ResultListener {
        public void onResult(Bundle bundle);
    }

}
