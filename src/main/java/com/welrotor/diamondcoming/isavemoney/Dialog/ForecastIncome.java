/*
 * Builds the dialog for entering a forecast income, either a new entry or one passed in the
 * arguments for editing. onCreate loads the preferences used to format dates and times.
 * onCreateDialog then inflates the layout and prepares a RecurringItem with default schedule
 * values, or swaps in the edited one. It fills the name, amount, date and recurrence summary from
 * that item, and the item's status decides between the one-time and recurring layouts. Clicks and
 * text changes go to listener objects that receive this dialog instance and so can reach its
 * public fields, such as transaction and calendar.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.backup2.RecurringItem;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.modules.core.ui.dialogs.ShareNegativeListener;
import app.settings.AppPreferences;

public class ForecastIncome extends BaseForm {

    public LinearLayout recurringOptions;

    public RadioButton oneTimeRadio, recurringRadio;

    public Button cancelButton;
    public Button saveButton;

    /**
     * The item the form works on: a fresh RecurringItem with default schedule values, replaced by
     * the item from the arguments when one is passed, so reads of this field after onCreateDialog
     * return whichever object was kept.
     */
    public RecurringItem transaction;

    public TextInputLayout nameLayout, amountLayout, transactionDateLayout;

    public EditText nameInput, amountInput, transaction_date;

    public AlertDialog.Builder dialogBuilder;

    public TextView firstGoesOffText, thenRepeatText;

    public AppPreferences settings;

    /**
     * Holds the due date shown in the date field: minDateMillis for a new entry, or the edited
     * item's dueDate.
     */
    public Calendar calendar;
    public long minDateMillis;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Defaults to the current time and is replaced below when arguments exist; Bundle.getLong
        // returns 0 when "minDate" is absent, so a bundle without that key puts the date at epoch
        // 0 rather than now.
        minDateMillis = Calendar.getInstance().getTimeInMillis();

        RecurringItem editedTransaction = null;

        if (getArguments() != null) {
            minDateMillis = getArguments().getLong("minDate");
            // Null when no "item" parcel was passed, which keeps the dialog in create mode.
            editedTransaction = getArguments().getParcelable("item");
        }

        transaction = new RecurringItem();

        dialogBuilder = new AlertDialog.Builder(requireActivity());

        final LinearLayout item = (LinearLayout) requireActivity().getLayoutInflater().inflate(R.layout.forecast_income, null);

        cancelButton = item.findViewById(R.id.cancel_button);
        saveButton = item.findViewById(R.id.save_button);
        oneTimeRadio = item.findViewById(R.id.onetime_income);
        recurringRadio = item.findViewById(R.id.recurring_income);

        transactionDateLayout = item.findViewById(R.id.transaction_dateLayout);

        nameInput = item.findViewById(R.id.name);
        nameLayout = item.findViewById(R.id.nameLayout);
        amountInput = item.findViewById(R.id.amount);
        amountLayout = item.findViewById(R.id.amountLayout);
        transaction_date = item.findViewById(R.id.transaction_date);
        transactionDateLayout = item.findViewById(R.id.transaction_dateLayout);

        recurringOptions = item.findViewById(R.id.recurring_transaction_options);
        firstGoesOffText = item.findViewById(R.id.first_goes_off);
        thenRepeatText = item.findViewById(R.id.then_repeat);

        LinearLayout moreOptionsButton = item.findViewById(R.id.more_options_button);
        TextView moreOptionsText = item.findViewById(R.id.more_options_text);
        LinearLayout moreOptions = item.findViewById(R.id.more_options);

        // default recurrence settings for a new entry
        transaction.scheduleType = 2;
        transaction.step = 1;
        transaction.weeklyDay = -1;
        transaction.monthlyOption = -1;
        transaction.transactionType = 0;
        transaction.dateLimit = 0;
        transaction.maxOccurrences = 0;
        // nextOccurred comes from the clock, not from minDateMillis, so for a new entry the
        // first-run text below shows the current moment.
        transaction.nextOccurred = Calendar.getInstance().getTimeInMillis();

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDateMillis);

        // settings is built in onCreate, which the fragment runs before onCreateDialog; if it were
        // created later, this call would hit a null reference.
        transaction_date.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), settings.getDateFormat()));
        // For a new entry the due date equals the minimum date passed in, or now when no arguments
        // were given.
        transaction.dueDate = calendar.getTimeInMillis();

        if (editedTransaction != null) {
            // The edited item replaces the new one wholesale, so all defaults above, including
            // dueDate and nextOccurred, give way to its own values.
            transaction = editedTransaction;
            calendar.setTimeInMillis(transaction.dueDate);
            transaction_date.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), settings.getDateFormat()));
            // Status 1 selects the recurring layout and hides the single date field; any other
            // value selects one-time and is rewritten to 0, e.g. an item with status 3 leaves the
            // dialog with status 0.
            if (transaction.status == 1) {
                recurringRadio.setChecked(true);
                recurringOptions.setVisibility(View.VISIBLE);
                transactionDateLayout.setVisibility(View.GONE);
                transaction.status = 1;
            } else {
                oneTimeRadio.setChecked(true);
                recurringOptions.setVisibility(View.GONE);
                transactionDateLayout.setVisibility(View.VISIBLE);
                transaction.status = 0;
            }
            try {
                // transactionStr is parsed as JSON with "name" and "amount" keys read in that
                // order; getString throws on a missing key, so a string with a name but no amount
                // fills the name, then logs the exception and leaves the amount empty.
                JSONObject contentJson = new JSONObject(transaction.transactionStr);
                nameInput.setText(contentJson.getString("name"));
                amountInput.setText(contentJson.getString("amount"));
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }

        TextView firstGoesOffView = firstGoesOffText;
        StringBuilder firstGoesOffString = new StringBuilder();
        // Builds "date; time" for the first run from nextOccurred, using the user's date and time
        // formats.
        firstGoesOffString.append(FormatUtils.formatDate(transaction.nextOccurred, settings.getDateFormat())).append("; ");
        firstGoesOffString.append(FormatUtils.formatTime(transaction.nextOccurred, settings.getTimeFormat()));
        firstGoesOffView.setText(firstGoesOffString.toString());
        // The repeat summary comes from the item itself, so it reflects either the defaults or the
        // edited schedule.
        thenRepeatText.setText(transaction.describe(context));

        // Each listener is given this dialog instance, through which it can reach the public
        // views, transaction and calendar fields set above.
        oneTimeRadio.setOnClickListener(new ForecastOneTimeClickListener(this));

        recurringRadio.setOnClickListener(new ForecastRecurringClickListener(this));

        cancelButton.setOnClickListener(new ShareNegativeListener(this));

        saveButton.setOnClickListener(new ForecastSaveClickListener(this));

        recurringOptions.setOnClickListener(new ForecastRecurringOptionsClickListener(this));

        transaction_date.setOnClickListener(new ForecastDateClickListener(this));

        nameInput.addTextChangedListener(new ForecastNameWatcher(this));

        amountInput.addTextChangedListener(new ForecastAmountWatcher(this));

        dialogBuilder.setView(item);

        return dialogBuilder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the formats read there are available; context is
        // inherited from BaseForm.
        settings = new AppPreferences(context);
    }
}
