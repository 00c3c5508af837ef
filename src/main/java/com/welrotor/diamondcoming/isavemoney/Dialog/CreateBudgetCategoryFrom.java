/*
 * Collects a budget category's title and optional amount in a dialog form and returns them through
 * OnCategoryUpdated. newInstance passes in the values being edited, and onViewCreated pre-fills
 * the fields from them. On save, the title must not be blank; title, position and parsed amount
 * then go into a Bundle for the listener, and the dialog is cancelled. The listener must be set
 * through setOnCategoryUpdated before saving, or the result is dropped.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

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

import com.welrotor.diamondcoming.isavemoney.R;
import common.format.DateUtils;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;

public class CreateBudgetCategoryFrom extends BaseForm {
    
    //Layout
    public TextInputLayout titleLayout;
    public EditText titleInput;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public Button saveButton;
    public Button skipButton;

    // Initial data
    public String initialTitle = "";
    public Double initialValue = 0.0;
    /**
     * Stays -1 when no "position" argument is given, and is returned unchanged on save so the
     * caller can match the result to the entry it passed in.
     */
    public int initialPosition = -1;

    // Update handler
    public OnCategoryUpdated updateListener;

    public CreateBudgetCategoryFrom() {
        // Required empty public constructor
    }

    /**
     * args may hold "title", "position" and "value"; onViewCreated falls back to "", -1 and 0 for
     * any missing key.
     */
    public static CreateBudgetCategoryFrom newInstance(Bundle args) {

        CreateBudgetCategoryFrom fragment = new CreateBudgetCategoryFrom();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_budget_category, container);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get controller
        titleLayout = view.findViewById(R.id.titleCategoryLayout);
        titleInput = view.findViewById(R.id.titleCategory);
        amountLayout = view.findViewById(R.id.amountCategoryLayout);
        amountInput = view.findViewById(R.id.amountCategory);
        saveButton = view.findViewById(R.id.btn_saveCategory);
        skipButton = view.findViewById(R.id.btn_skipCategory);

        // Without arguments the fields keep their defaults, which gives an empty form.
        if(getArguments()!= null) {
            initialTitle = getArguments().getString("title", "");
            initialPosition = getArguments().getInt("position", -1);
            initialValue = getArguments().getDouble("value", 0);
        }

        titleInput.setText(initialTitle);
        // A zero amount leaves the field empty rather than showing "0.0"; for example an initial
        // value of 12.5 is shown as "12.5" and 0 as blank.
        if(initialValue == 0 || initialValue == 0.0){
            amountInput.setText("");
        } else {
            amountInput.setText(String.valueOf(initialValue));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int errorCount = 0;
                // Only the title is required here; an empty amount still passes and reaches
                // DateUtils.parseDouble as an empty string.
                if (ViewHelper.trimmedLength(titleInput) <= 0) {
                    titleLayout.setErrorEnabled(true);
                    titleLayout.setEnabled(true);
                    titleLayout.setError(getString(R.string.new_category_please_enter_title));
                    errorCount++;
                }

                boolean everythingCorrect = false;
                // Any error adds one toast on top of the field errors and keeps the dialog open so
                // the user can correct the input.
                if (errorCount > 0) {
                    Toast.makeText(getActivity(), getString(R.string.new_category_correct_error_please), Toast.LENGTH_LONG).show();
                } else {
                    everythingCorrect = true;
                }

                if(everythingCorrect) {
                    // The result Bundle starts from DateButtonBinder.createBundle(134, "action").
                    // The fields are added under the same keys newInstance reads, so a result can
                    // be passed back in as arguments for a later edit.
                    Bundle result = DateButtonBinder.createBundle(134, "action");
                    result.putString("title", titleInput.getText().toString().trim());
                    result.putInt("position", initialPosition);
                    String amountReference = amountInput.getText().toString().trim();
                    result.putDouble("value", DateUtils.parseDouble(amountReference));
                    if (updateListener != null){
                        updateListener.onUpdate(result);
                    }
                    // The dialog closes after a successful save even when no listener is set.
                    getDialog().cancel();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping closes the dialog without calling the listener.
                getDialog().cancel();
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateField from BaseForm runs only once trimmedLength reports non-blank text,
                // so typing spaces alone does not call it.
                if (ViewHelper.trimmedLength(titleInput) > 0)
                    validateField(titleLayout);
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ViewHelper.trimmedLength(amountInput) > 0)
                    validateField(amountLayout);
            }
        });

        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);

        // Focus goes to the title when it is empty; with a title already filled in, it goes to the
        // amount instead.
        if (ViewHelper.textEquals(titleInput,"")){
            titleInput.requestFocus();
        } else {
            amountInput.requestFocus();
        }
        // Asks for the soft keyboard to show together with the focused field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    public void setOnCategoryUpdated(OnCategoryUpdated updateListener){
        this.updateListener = updateListener;
    }

    public interface OnCategoryUpdated {
        void onUpdate (Bundle category);
    }

}
