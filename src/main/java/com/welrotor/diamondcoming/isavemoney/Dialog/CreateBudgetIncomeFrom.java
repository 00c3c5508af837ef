/*
 * Dialog form for a budget income entry. It takes an existing title, amount and position as
 * arguments and pre-fills its fields. On save it requires both a title and an amount, then returns
 * them in a Bundle to the OnIncomeUpdated listener and cancels. Unlike the category form, the
 * amount is mandatory here. The listener is set through setOnIncomeUpdated, and neither skipping
 * nor a failed save calls it.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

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

import com.welrotor.diamondcoming.isavemoney.R;
import common.format.DateUtils;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;

public class CreateBudgetIncomeFrom extends BaseForm {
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
     * -1 when the caller passes no position; returned unchanged in the result.
     */
    public int initialPosition = -1;


    // Update handler
    public OnIncomeUpdated updateListener;

    public CreateBudgetIncomeFrom() {
        // Required empty public constructor
    }

    /**
     * args may hold "title", "position" and "value"; onViewCreated reads each with a default of
     * "", -1 and 0.
     */
    public static CreateBudgetIncomeFrom newInstance(Bundle args) {

        CreateBudgetIncomeFrom fragment = new CreateBudgetIncomeFrom();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_budget_income, container);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v("SequenceLoad", "onCreateView");
        // Get data controller
        titleLayout = view.findViewById(R.id.titleLayout);
        titleInput = view.findViewById(R.id.title);
        amountLayout = view.findViewById(R.id.amountLayout);
        amountInput = view.findViewById(R.id.amount);
        saveButton = view.findViewById(R.id.btn_save);
        skipButton = view.findViewById(R.id.btn_skip);

        // Requests the keyboard early; the same mode is set again at the end of this method, after
        // focus is chosen.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        );

        if(getArguments()!= null) {
            initialTitle = getArguments().getString("title", "");
            initialPosition = getArguments().getInt("position", -1);
            initialValue = getArguments().getDouble("value", 0);
        }

        titleInput.setText(initialTitle);
        // Zero shows an empty amount field, so arguments without a value open blank; a value of
        // 250.0 shows as "250.0".
        if(initialValue == 0 || initialValue == 0.0){
            amountInput.setText("");
        } else {
            amountInput.setText(String.valueOf(initialValue));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int errorCount = 0;
                // Title and amount are checked separately so both errors can show at once;
                // errorCount ends between 0 and 2.
                if (ViewHelper.textEquals(titleInput,"")) {
                    titleLayout.setErrorEnabled(true);
                    titleLayout.setEnabled(true);
                    titleLayout.setError(getString(R.string.new_income_please_enter_title));
                    errorCount++;
                }
                if (ViewHelper.textEquals(amountInput,"")) {
                    amountLayout.setErrorEnabled(true);
                    amountLayout.setEnabled(true);
                    amountLayout.setError(getString(R.string.new_income_please_enter_amount));
                    errorCount++;
                }

                boolean everythingCorrect = false;
                // Any failed check keeps the dialog open and adds a toast to the field errors.
                if (errorCount > 0) {
                    Toast.makeText(getActivity(), getString(R.string.new_income_correct_error_please), Toast.LENGTH_LONG).show();
                } else {
                    everythingCorrect = true;
                }

                if(everythingCorrect) {
                    // createBundle gets 133 here, where the category form passes 134. Title,
                    // position and parsed amount are added under the same keys the arguments use.
                    Bundle result = DateButtonBinder.createBundle(133, "action");
                    result.putString("title", titleInput.getText().toString().trim());
                    result.putInt("position", initialPosition);
                    String amountReference = amountInput.getText().toString().trim();
                    // The amount text is trimmed before parsing, so " 40 " is parsed as "40".
                    result.putDouble("value", DateUtils.parseDouble(amountReference));
                    if (updateListener != null){
                        updateListener.onUpdate(result);
                    }
                    // Closes after the listener returns; with no listener set, the entered values
                    // are discarded.
                    getDialog().cancel();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling the listener.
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
                // Passes the title layout to BaseForm's validateField once non-blank text is
                // typed; blank text does not call it.
                if (ViewHelper.trimmedLength(titleInput)>0)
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
                // Same rule for the amount layout.
                if (ViewHelper.trimmedLength(amountInput)>0)
                    validateField(amountLayout);

            }
        });

        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        // The cursor starts in the title when it is empty and in the amount when a title was
        // passed in.
        if (ViewHelper.textEquals(titleInput,"")){
            titleInput.requestFocus();
        } else {
            amountInput.requestFocus();
        }

        //For the keyboard to be shown automatically
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setOnIncomeUpdated(OnIncomeUpdated updateListener){
        this.updateListener = updateListener;
    }

    public interface OnIncomeUpdated {
        void onUpdate (Bundle income);
    }

}
