/*
 * Dialog that moves part of one budget section's amount to another. Its arguments give the source
 * and destination ids, the destination title and an upper limit. On OK the typed amount is
 * checked. A valid amount is subtracted from the source and added to the destination, each result
 * goes through roundTo2, and both are saved. The callback then refreshes the caller and the dialog
 * closes.
 */
package app.budget.section;

import app.backup2.Budget2;
import app.callbacks.RefreshCallback;
import app.db.BudgetSectionDao;
import app.dialogs.ContextFragment;
import app.format.AmountFormatter;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import app.util.ValueUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Locale;

public class TransferLimitDialog extends ContextFragment {
    /**
     * Largest amount a transfer may move, taken from the limitAmount argument.
     */
    public double limitAmount;
    public long sourceId;
    public long destinationId;
    public Locale locale;
    public AlertDialog.Builder builder;
    public EditText amountInput;
    public TextView titleView;
    public AppPreferences settingsStore;
    public Button cancelButton;
    public Button okButton;
    public String destinationTitle = "";
    /**
     * Must be set before a valid OK, because refresh is called on it with no null check.
     */
    public RefreshCallback callback;


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        builder = new AlertDialog.Builder(getActivity());
        LinearLayout dialogLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_transfer_limit, null);
        titleView = dialogLayout.findViewById(R.id.trf_title);
        amountInput = dialogLayout.findViewById(R.id.newBudgetDialogAmount);
        okButton = dialogLayout.findViewById(R.id.incomeDialogOK);
        cancelButton = dialogLayout.findViewById(R.id.incomeDialogCancel);

        settingsStore = new AppPreferences(getContext());
        // The locale from the stored currency formats the limit shown in the error message.
        locale = CurrencyUtils.toLocale(settingsStore.getCurrency());

        // Without arguments both ids and the limit stay 0 and the title stays empty.
        if (getArguments() != null) {
            limitAmount = getArguments().getDouble("limitAmount", 0);
            sourceId=getArguments().getLong("CategorySource",0);
            destinationId=getArguments().getLong("CategoryDestination",0);
            destinationTitle=getArguments().getString("CategoryDestinationTitle","");
            Log.v("TransferToCategory", "Category Source Destination: "+sourceId+" - "+destinationId);
        }
        titleView.setText(destinationTitle);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears a shown error, so an old message does not stay after the amount
                // is corrected.
                amountInput.setError(null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BudgetSectionDao databaseAccess = new BudgetSectionDao(context);

                double amount = 0;
                String itemAmount = amountInput.getText().toString();
                // The typed text is parsed and rounded to the currency's fraction digits before
                // any check runs.
                amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(settingsStore.getCurrency()),itemAmount);

                int validityCheck = 0;
                // A zero or negative amount fails validation.
                if ((amount <= 0) || (amount <= 0)) {
                    amountInput.setError(getString(R.string.budget_err_amnt));
                    validityCheck++;
                }

                Log.v("TestIfLimit",amount+">"+limitAmount);
                // The 0.0001 margin lets an amount equal to the limit pass despite floating-point
                // error; with a limit of 50, 50.00 is accepted and 50.01 is rejected.
                if (amount > limitAmount+0.0001) {

                    // The [xxamntxx] marker in the message is replaced with the limit formatted
                    // for the locale, with or without decimals as the settings say.
                    amountInput.setError(getString(R.string.budget_err_limit).replace("[xxamntxx]", AmountFormatter.format(limitAmount, locale, settingsStore.isDisplayDecimal())));

                    validityCheck++;
                }

                if (validityCheck == 0) {

                    // Both sections are read again from the database, so the new amounts start
                    // from the stored values.
                    Budget2 budgetSource = databaseAccess.findById((int) sourceId);
                    Budget2 budgetDestination = databaseAccess.findById((int) destinationId);
                    Log.v("PENNY_ISSUE","amount transfer "+amount);
                    if ((budgetSource != null) && (budgetDestination != null)) {
                        Log.v("PENNY_ISSUE","source.amount before "+budgetSource.amount);
                        // For example, a source of 100.00 and a destination of 20.00 with a
                        // transfer of 30.00 become 70.00 and 50.00.
                        budgetSource.amount = ValueUtils.roundTo2(budgetSource.amount - amount);
                        Log.v("PENNY_ISSUE","source.amount after "+budgetSource.amount);
                        Log.v("PENNY_ISSUE","destination.amount before "+budgetDestination.amount);
                        budgetDestination.amount = ValueUtils.roundTo2(budgetDestination.amount + amount);
                        Log.v("PENNY_ISSUE","destination.amount after "+budgetDestination.amount);
                    }
                    databaseAccess.update(budgetSource);
                    databaseAccess.update(budgetDestination);
                    RefreshCallback refreshCallback = callback;
                    new Bundle();
                    // The caller is refreshed before the dialog is cancelled.
                    refreshCallback.refresh();
                    getDialog().cancel();
                }
            }
        });


        builder.setView(dialogLayout);
        return builder.create();
    }
}
