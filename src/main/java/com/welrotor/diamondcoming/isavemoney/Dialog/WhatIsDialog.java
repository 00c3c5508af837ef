/*
 * Shows read-only details of one transaction passed in the fragment arguments and, on save, hands
 * the item's list position back through the listener. onCreateDialog fills name, type and date
 * from the arguments. It then looks the transaction id up as an income to show its budget start
 * date and, for expense items, as an expense to show its category and budget start date. mContext
 * must be set in onAttach before onCreateDialog runs, and the listener through setListener before
 * save is tapped.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.core.ui.dialogs.BaseDialog;

/**
 * Dialog showing details about a selected transaction.
 */
public class WhatIsDialog extends BaseDialog {

    /**
     * Holds the category row, which only type 0 hides.
     */
    public ViewGroup categoryGroup;
    // Views
    public TextView nameView;
    public TextView typeView;
    public TextView categoryView;
    public TextView fromView;
    public TextView dateView;
    public Button cancelButton;
    public Button saveButton;

    /**
     * Read from the arguments and only echoed back to the listener on save.
     */
    public int position;
    public String [] months;
    /**
     * Used as the key for both the income and the expense lookups.
     */
    public int transactionId;
    public String valueName;
    public String valueDate;
    /**
     * A value of 1 marks an expense and 0 an income; it decides both the type label and whether
     * the category row shows.
     */
    public int valueType;

    public DialogListener listener;

    public AlertDialog.Builder dialogBuilder;

    // Define fragment as builder object
    public static WhatIsDialog newInstance(Bundle args) {
        WhatIsDialog dateDialog = new WhatIsDialog();
        dateDialog.setArguments(args);
        return dateDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Keeps the application context, which the type label and every repository in
            // onCreateDialog rely on.
            mContext = activity.getApplicationContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(getActivity());

        //inflate custom view
        LinearLayout contentView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_what_is_dailog, null);

        categoryGroup = contentView.findViewById(R.id.category_group);
        nameView = contentView.findViewById(R.id.item_name);
        typeView = contentView.findViewById(R.id.item_type);
        categoryView = contentView.findViewById(R.id.item_category);
        fromView = contentView.findViewById(R.id.item_from);
        dateView = contentView.findViewById(R.id.item_record_date);
        cancelButton = contentView.findViewById(R.id.cancel);
        saveButton = contentView.findViewById(R.id.save);

        months = getResources().getStringArray(R.array.months_array);

        // Without arguments, only the buttons are wired and every field keeps its layout text.
        if (getArguments() != null) {
            // Load the arguments
            transactionId = getArguments().getInt("transaction_id");
            valueName = getArguments().getString("value_name");
            valueType = getArguments().getInt("value_type");
            valueDate = getArguments().getString("value_date");
            position = getArguments().getInt("position");

            String logValues = new StringBuilder().append(transactionId)
                    .append("-")
                    .append(valueName)
                    .append("-")
                    .append(valueType)
                    .append("-")
                    .append(valueDate)
                    .append("-")
                    .append(position)
                    .toString();
            Log.v("LogVales", logValues);

            // Update value name
            nameView.setText(valueName);
            // Only value 1 gives the expense label; any other value, e.g. 0 or 2, gives the income
            // label.
            typeView.setText(mContext.getResources().getString(valueType == 1 ? R.string.about_item_expense : R.string.about_item_income));
            // Only type 0 hides the category row; any other value shows it.
            if (valueType == 0) {
                categoryGroup.setVisibility(View.GONE);
            } else {
                categoryGroup.setVisibility(View.VISIBLE);
            }
            dateView.setText(valueDate);

            // Income
            Payment money;
            // Sets fromView to the start date of the monthly budget the income belongs to; if the
            // income or its budget is missing, the field is left unchanged.
            MonthlyBudgetDao budgetCycleRepository = new MonthlyBudgetDao(mContext);
            IncomeRepository incomeRepository = new IncomeRepository(mContext);
            // The same transactionId is looked up as an income and, for an item of type 1, as an
            // expense item, whose budget date then replaces the income one.
            money = incomeRepository.getById(this.transactionId);
            if (money != null) {
                Budget budget = budgetCycleRepository.findBudget(money.monthlyBudgetId);
                if (budget != null) {
                    String dateLabel = DateFormatter.formatDate(budget.startDate, mContext);
                    fromView.setText(dateLabel);
                }

            }

            // Expenses
            MonthlyBudgetDao cycleRepo = new MonthlyBudgetDao(mContext);
            BudgetSectionDao expenseRepo = new BudgetSectionDao(mContext);
            ExpenseDao expenseItemRepository = new ExpenseDao(mContext);
            Budget2 service = null;
            // The expense is fetched for every type but used only for type 1; the budget section
            // found through its budgetSessionId supplies both the category title and the monthly
            // budget whose start date is shown.
            Expense2 expenseItem = expenseItemRepository.findById(this.transactionId);
            if (valueType == 1 && expenseItem != null) {
                service = expenseRepo.findById(expenseItem.budgetSessionId);
                if (service != null) {
                    // Set the category
                    categoryView.setText(service.title);

                    Budget budget = cycleRepo.findBudget(service.monthlyBudgetId);
                    if (budget != null) {
                        String dateLabel = DateFormatter.formatDate(budget.startDate, mContext);
                        fromView.setText(dateLabel);
                    }
                }
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying the listener.
                getDialog().cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bundle with the selected position
                Bundle bundle = new Bundle();
                // Returns the position received in the arguments, 0 if none was passed, so the
                // caller can find the item again.
                bundle.putInt("position", position);

                // The listener must be set through setListener before the dialog is shown.
                listener.onSave(bundle);

                // The dialog closes only after onSave has returned.
                getDialog().cancel();
            }
        });

        //setting custom layout to dialog
        dialogBuilder.setView(contentView);

        return dialogBuilder.create();
    }

    /**
     *  For the activity that implements listener to be notified
     */

    public void setListener(DialogListener listener){
        this.listener = listener;
    }

}
