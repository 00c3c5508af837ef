/*
 * Dialog fragment form that moves an amount from the budget named in its arguments to the budget
 * currently set in AppSettings. onCreateDialog inflates the form and pre-fills the description
 * from a template holding the source budget name. Fields are validated when focus changes and
 * again on save. A valid save writes two Income records through ExpenseDao2: a negative one dated
 * at the source budget's end and a positive one dated at the target budget's start. It then hands
 * a Bundle with "saved" set to true to positiveListener and closes. Create it through newInstance
 * with a Bundle holding "budgetID" and "budgetName".
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import support.utils.AppUtils;

import shared.app.common.listeners.OnSelectedListener;
import shared.app.data.dao.BudgetDao;
import shared.app.data.dao.ExpenseDao2;
import shared.app.data.model.Budget;
import shared.app.data.model.Income;
import shared.app.data.prefs.AppSettings;

public class TransferFundsDialog extends BaseForm {

    /**
     * These defaults stay in place when the fragment has no arguments.
     */
    public int budgetId = 0;
    public String budgetName = "";
    /**
     * Supplies the id of the target budget when saving.
     */
    public AppSettings budgetRepository;
    public AlertDialog.Builder dialogBuilder;

    public TextInputLayout nameLayout;
    public TextInputLayout amountLayout;
    public EditText nameInput;
    public TextView monthLabel;
    public EditText amountInput;

    public Button saveButton;
    public Button cancelButton;
    /**
     * Must be set through setPositiveListener before a valid save, because the save handler calls
     * it with no null check.
     */
    public OnSelectedListener positiveListener = null;

    public static TransferFundsDialog newInstance(Bundle arguments){
        TransferFundsDialog myFragment = new TransferFundsDialog();
        myFragment.setArguments(arguments);
        return myFragment;
    }

    public void setPositiveListener(OnSelectedListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.fragment_funds_transfer,null);

        nameLayout = (TextInputLayout) contentView.findViewById(R.id.nameLayout);
        nameInput = (EditText) contentView.findViewById(R.id.name);

        monthLabel = (TextView) contentView.findViewById(R.id.labelCurrentMonth);

        amountLayout = (TextInputLayout) contentView.findViewById(R.id.amountLayout);
        amountInput = (EditText) contentView.findViewById(R.id.amount);

        saveButton =  contentView.findViewById(R.id.save);
        cancelButton =  contentView.findViewById(R.id.cancel);

        budgetRepository = new AppSettings(getAppContext());

        // The keys are case-sensitive: "budgetID" and "budgetName" must match what the caller put
        // in the Bundle.
        if (getArguments() != null) {
            budgetId = getArguments().getInt("budgetID", 0);
            budgetName = getArguments().getString("budgetName", "");
        }
        
        monthLabel.setText(budgetName);
        // The "[budget]" placeholder in the template is replaced with the source budget name.
        nameInput.setText(getAppContext().getString(R.string.transfer_funds_comment).replace("[budget]", budgetName));
        // Places the cursor after the pre-filled text so the user can append to it.
        nameInput.setSelection(nameInput.getText().length());

        // validateField is called both when the field gains focus and when it loses focus; the
        // boolean is ignored.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateField(nameLayout);
            }
        });

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateField(amountLayout);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing anything or calling positiveListener.
                TransferFundsDialog.this.getDialog().cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before returning, so one tap can show both errors.
                int errorCount = 0;
                if(TextUtils.isEmpty(nameInput.getText().toString())) {
                    errorCount++;
                    nameLayout.setEnabled(true);
                    nameLayout.setError(getString(R.string.transfer_funds__form_des_error));
                }
                
                // Any text that parses to zero or less is rejected, including a negative amount.
                double amount = AppUtils.toDouble(amountInput.getText().toString());
                if (amount <= 0 || amount <= 0) {
                    errorCount++;
                    amountLayout.setEnabled(true);
                    amountLayout.setError(getString(R.string.transfer_funds__form_amount_error));
                }

                // Nothing is written unless both checks pass.
                if (errorCount == 0) {
                    ExpenseDao2 db = new ExpenseDao2(getAppContext());
                    Income income = new Income();
                    Income expense = new Income();
                    // The destination is whichever budget the settings mark as current, narrowed
                    // from long to int.
                    int newBudgetId = (int)budgetRepository.getCurrentBudgetId();

                    /* the negative entry that takes the funds out of this budget */
                    expense.budgetId = budgetId;
                    expense.name = nameInput.getText().toString();
                    // The entered amount is negated for the outgoing record, so 50 becomes -50.
                    double transferAmount = AppUtils.toDouble(amountInput.getText().toString()) * -1.0;
                    expense.amount = transferAmount;
                    expense.comment = getAppContext().getString(R.string.transfer_funds_comment_to)
                            .replace("[budget]", budgetName);
                    // Passing false picks the source budget's end date. Dividing the millisecond
                    // value by 1000 turns it back into seconds before the int cast.
                    expense.date = (int) (getMonthTimestamp(budgetId, false) / 1000L);
                    db.add(expense);

                    /*the income for the new budget*/
                    income.budgetId = newBudgetId;
                    income.name = nameInput.getText().toString();
                    // Multiplying by 1.0 leaves the amount positive, mirroring the negated
                    // outgoing record.
                    income.amount = AppUtils.toDouble(amountInput.getText().toString()) * 1.0;
                    income.comment = getAppContext().getString(R.string.transfer_funds_comment)
                            .replace("[budget]", budgetName);
                    // Passing true picks the target budget's start date, so the incoming funds
                    // land at the start of that budget.
                    income.date = (int) (getMonthTimestamp(newBudgetId, true) / 1000L);
                    db.add(income);

                    Bundle b = new Bundle();
                    b.putBoolean("saved", true);

                    // The listener is called before the dialog closes, so the host can refresh
                    // while the fragment is still attached.
                    positiveListener.onSelected(b);
                    TransferFundsDialog.this.getDialog().cancel();
                }
            }
        });

        dialogBuilder.setView(contentView);
        return dialogBuilder.create();
    }

    // Budget bounds are stored in seconds; returns the start or end in milliseconds.
    public long getMonthTimestamp(int budgetId, boolean firstMonth) {
        Budget pageBudget = new BudgetDao(getAppContext()).getBudget(budgetId);
        // Multiplying by 1000L does the arithmetic in long. A seconds value near 1.7 billion would
        // overflow int once multiplied by 1000.
        long timestampStart = pageBudget.startDate * 1000L;
        long timestampEnd = pageBudget.endDate * 1000L;
        if (firstMonth) return timestampStart;
        return timestampEnd;
    }
}
