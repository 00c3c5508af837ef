/*
 * Dialog that moves an amount of money from one budget section to another. onCreateDialog reads
 * the source and destination ids, the destination title and the largest allowed amount from the
 * arguments, and takes the display locale from the stored currency. On Save the typed amount is
 * parsed to the currency's fraction digits and must be above zero and no more than limitAmount.
 * When both checks pass, the amount is taken from the source and added to the destination, both
 * rows are written back, transferListener receives an empty Bundle and the dialog closes.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.Locale;

import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.format.FormatUtils;
import app.permissions2.BundleCallback;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import app.util.ValueUtils;

public class TransferToCategory extends BaseForm {

    public EditText amountInput;
    public TextView categoryNameView;
    /**
     * Shown as the destination name. It stays empty when there are no arguments or no title.
     */
    public String destinationTitle = "";

    public AlertDialog.Builder builder;
    public Button saveButton;
    public Button cancelButton;

    public long sourceId;
    public long destinationId;
    /**
     * Upper bound for one transfer, read from the arguments. It is 0 when absent, and then every
     * positive amount exceeds it.
     */
    public double limitAmount;
    public Locale locale;
    public AppPreferences categoryHelper;
    /**
     * Receives an empty Bundle after each completed transfer. It is called without a null check,
     * so it has to be set before Save is pressed.
     */
    public BundleCallback transferListener;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.category_fundstransfer, null);

        categoryNameView = dialogLayout.findViewById(R.id.categoryName);
        amountInput = dialogLayout.findViewById(R.id.amount);
        saveButton = dialogLayout.findViewById(R.id.save);
        cancelButton = dialogLayout.findViewById(R.id.cancel);
        categoryHelper = new AppPreferences(context);

        // This locale is used only to format limitAmount inside the over-limit error message.
        locale = CurrencyUtils.toLocale(categoryHelper.getCurrency());

        Bundle data = getArguments();
        if (data != null) {
            limitAmount = getArguments().getDouble("limitAmount", 0);
            // Both ids default to 0 when missing and are narrowed to int when rows are looked up.
            sourceId = getArguments().getLong("CategorySource", 0);
            destinationId = getArguments().getLong("CategoryDestination", 0);
            destinationTitle = getArguments().getString("CategoryDestinationTitle", "");

            Log.v("TransferToCategory", "Category Source Destination: " + sourceId + " - " + destinationId);
        }

        categoryNameView.setText(destinationTitle);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                amountInput.setError(null);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BudgetSectionDao repository = new BudgetSectionDao(context);

                // The amount is read to the currency's fraction digits.
                double amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(categoryHelper.getCurrency()), amountInput.getText().toString());

                int error = 0;
                // An amount of zero or less gets the amount error.
                if (amount <= 0 || amount <= 0) {
                    amountInput.setError(getString(R.string.transfer_funds__form_amount_error));
                    error++;
                }
                Log.v("TestIfLimit", amount + ">" + limitAmount);
                // Example: with limitAmount 50 and an input of 60, the error text shows 50,
                // formatted for the locale, in place of "[amount]".
                if (amount > limitAmount) {
                    amountInput.setError(getString(R.string.transfer_funds_max_amount).replace("[amount]", FormatUtils.formatAmount(limitAmount, locale)));
                    error++;
                }

                if (error == 0) {
                    // Each section is loaded by its id narrowed to int, just before the balances
                    // change.
                    Budget2 source = repository.findById((int) sourceId);
                    Budget2 destination = repository.findById((int) destinationId);

                    Log.v("PENNY_ISSUE", "amount transfer " + amount);

                    if (source != null && destination != null) {
                        Log.v("PENNY_ISSUE", "source.amount before " + source.amount);
                        // Example: source 100 and destination 20 with amount 30 become 70 and 50.
                        // Each result goes through ValueUtils.roundTo2 before it is stored.
                        source.amount = ValueUtils.roundTo2(source.amount - amount);
                        Log.v("PENNY_ISSUE", "source.amount after " + source.amount);
                        Log.v("PENNY_ISSUE", "destination.amount before " + destination.amount);
                        destination.amount = ValueUtils.roundTo2(destination.amount + amount);
                        Log.v("PENNY_ISSUE", "destination.amount after " + destination.amount);
                    }

                    // Source is written before destination in two separate update calls, and the
                    // listener is called only after both.
                    repository.update(source);
                    repository.update(destination);

                    transferListener.onResult(new Bundle());
                    getDialog().cancel();
                }
            }
        });

        builder.setView(dialogLayout);
        return builder.create();
    }

}
