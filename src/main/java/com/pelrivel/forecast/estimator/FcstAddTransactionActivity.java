/*
 * Screen for creating or editing a forecast income or expense entry stored as a Category2 row.
 * onCreate fills a new entry with defaults and wires the form widgets to listener classes that
 * each receive this activity. When an "id" extra names an existing row, onCreate loads it and
 * copies its recurrence, type and JSON payload into the form. The save menu item validates amount,
 * name and type, and packs name, amount and category into a JSON string in the data field. It then
 * updates the row, or inserts it under the first forecast period, before returning RESULT_OK.
 */
package com.pelrivel.forecast.estimator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import shared.base.data.dao.CategoryDao;
import shared.base.data.dao.ForecastStore;
import shared.base.data.model.Category2;
import shared.base.data.model.Period;
import shared.base.data.prefs.AppPreferences;
import shared.base.forecast.listeners.AmountTextWatcher;
import shared.base.forecast.listeners.CalculatorClickListener;
import shared.base.forecast.listeners.DateClickListener;
import shared.base.forecast.listeners.ExpenseCheckedListener;
import shared.base.forecast.listeners.IncomeCheckedListener;
import shared.base.forecast.listeners.NameTextWatcher;
import shared.base.forecast.listeners.OneTimeCheckedListener;
import shared.base.forecast.listeners.RecurringCheckedListener;
import shared.base.forecast.listeners.RecurringOptionsClickListener;
import shared.base.ui.TextShaderFactory;
import app.common.ui.BaseActivity;
import shared.base.ui.logging.ErrorLogger;
import shared.base.utils.FormatUtils;
import shared.helpers.text.builders.StringUtils;

/**
 * The widget fields and transaction are public, and every listener built in onCreate gets the
 * activity itself, giving those listeners access to the form and the entry.
 */
public class FcstAddTransactionActivity extends BaseActivity implements BaseForm.OnResultListener {

    // Layout items
    public RadioButton
            recurringRadio,oneTimeRadio,incomeRadio,expenseRadio;
    public TextView typeRequiredText;
    public EditText
            nameInput,amountInput,categoryInput;
    public ImageView calculatorIcon;
    public LinearLayout recurringOptions;
    public Button dateButton;// Shows selected date
    public TextView firstOccurrenceText, repeatText;

    // Math
    public Calendar calendar;
    /**
     * The entry being edited. Edit mode replaces it with the loaded row, and an income insert
     * replaces it with a fresh read.
     */
    public Category2 transaction;

    // Code definitions
    public static final int DEFAULT_FLAGS = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Preferences are set before any label is built, because the date and time texts below
        // take their formats from them.
        preferences = new AppPreferences(getApplicationContext());
        this.setPreferences(preferences);

        setContentView(R.layout.activity_fcst_add_transaction);

        Toolbar my_toolbar = findViewById(R.id.my_toolbar);
        this.setupToolbar(my_toolbar, getString(R.string.fcst_tnx_title));

        // Default values
        transaction = new Category2();
        // Defaults for a new entry: no repeat unit or interval (-1), no end date or occurrence
        // count, and a first occurrence at the current moment.
        transaction.belongsTo = 2;
        transaction.categoryType = 1;
        transaction.active = true;
        transaction.repeatUnit = -1;
        transaction.repeatInterval = -1;
        transaction.frequencyType = 0;
        transaction.endDate = 0L;
        transaction.occurrenceCount = 0;
        transaction.firstOccurrence = Calendar.getInstance().getTimeInMillis();

        // Assignments
        recurringRadio = findViewById(R.id.fcst_recurring_type);
        oneTimeRadio = findViewById(R.id.fcst_onetime);
        incomeRadio = findViewById(R.id.fcst_record_type_income);
        expenseRadio = findViewById(R.id.fcst_record_type_expense);
        typeRequiredText = findViewById(R.id.type_txn_required);
        nameInput = findViewById(R.id.tnx_name);
        amountInput = findViewById(R.id.tnx_balance);
        calculatorIcon = findViewById(R.id.calculator);
        categoryInput = findViewById(R.id.tnx_category);
        dateButton = findViewById(R.id.tnx_date);
        recurringOptions = findViewById(R.id.recurring_transaction_options);
        firstOccurrenceText = findViewById(R.id.first_goes_off);
        repeatText = findViewById(R.id.then_repeat);

        // Init
        recurringOptions.setVisibility(View.GONE);
        // Holds the chosen day. The entry's date field is derived from it only at save time.
        calendar = Calendar.getInstance();

        /** Getting parameters from the intent */
        long update_id = -1;
        if(this.getIntent() != null){
            // The "calendar_day" extra is a millisecond time and falls back to now when absent.
            calendar.setTimeInMillis(getIntent().getLongExtra("calendar_day", Calendar.getInstance().getTimeInMillis()));
            int position = getIntent().getIntExtra("position", -1);
            // A missing "id" leaves -1, which keeps the screen in create mode. The int extra is
            // widened into the long.
            update_id = getIntent().getIntExtra("id", -1);
        }

        // Set text
        StringUtils.setDateText(preferences, calendar.getTimeInMillis(), dateButton);


        // Events VIEW
        incomeRadio.setOnCheckedChangeListener(
                new IncomeCheckedListener(this));

        expenseRadio.setOnCheckedChangeListener(
                new ExpenseCheckedListener(this));

        // Its a situation of dates
        recurringRadio.setOnCheckedChangeListener(
                new RecurringCheckedListener(this));

        oneTimeRadio.setOnCheckedChangeListener(
            new OneTimeCheckedListener(this));

        // Each listener is built with this activity and works directly on its widgets and
        // transaction, not on copies.
        calculatorIcon.setOnClickListener(
                new CalculatorClickListener(this));

        dateButton.setOnClickListener(
                new DateClickListener(this));

        // Event on fly checking
        nameInput.addTextChangedListener(
                new NameTextWatcher(this));

        // Name and amount are watched as their text changes, in addition to the checks made on
        // save.
        amountInput.addTextChangedListener(
                new AmountTextWatcher(this));

        // Transaction first occurrence
        StringBuilder firstOccurrenceBuilder = new StringBuilder();
        // The label joins the formatted date, a "; " separator and the formatted time of
        // firstOccurrence.
        StringUtils.appendDate(preferences, transaction.firstOccurrence, firstOccurrenceBuilder, "; ");
        firstOccurrenceText.setText(
                firstOccurrenceBuilder
                        .append(FormatUtils.formatTime(transaction.firstOccurrence, preferences.getTimeFormat()))
                        .toString());
        // Repeat text update
        repeatText.setText(transaction.getRepeatText(getApplicationContext()));

        // Extra options from recurring transaction type
        recurringOptions.setOnClickListener(
                new RecurringOptionsClickListener(this));

        // If there is a requirement to update
        if(update_id != -1){

            // Gets the database row
            CategoryDao dao = new CategoryDao(getApplicationContext());
            Category2 exists = dao.getById(update_id);
            // When no row matches, the defaults stay, yet the title still switches to edit mode
            // below.
            if(exists != null){

                transaction = exists;
                transaction.active = true;

                // Update calendar
                calendar.setTimeInMillis(transaction.date * 1000L);
                // The stored date is in seconds, so it is multiplied by 1000 for the millisecond
                // calendar before the button label is refreshed.
                StringUtils.setDateText(preferences, calendar.getTimeInMillis(), dateButton);

                // Sets definition
                // If is recurring it will have a first occurrence date
                if(transaction.isRecurring()){
                    // A recurring entry hides the single-date button and shows the recurrence
                    // options. Their first-occurrence label is rebuilt from the loaded row.
                    recurringRadio.setChecked(true);
                    recurringOptions.setVisibility(View.VISIBLE);
                    dateButton.setVisibility(View.GONE);
                    transaction.recurring = 1;

                    StringBuilder updatedOccurrenceBuilder = new StringBuilder();
                    StringUtils.appendDate(preferences, transaction.firstOccurrence, updatedOccurrenceBuilder, "; ");
                    firstOccurrenceText.setText(
                            updatedOccurrenceBuilder
                                    .append(FormatUtils.formatTime(transaction.firstOccurrence, preferences.getTimeFormat()))
                                    .toString());
                }
                else{
                    // A one-time entry shows the date button instead and clears the recurring
                    // flag.
                    oneTimeRadio.setChecked(true);
                    recurringOptions.setVisibility(View.GONE);
                    dateButton.setVisibility(View.VISIBLE);
                    transaction.recurring = 0;
                }

                // recordType 0 marks income. Any other value is shown as expense.
                if(transaction.recordType ==0){
                    incomeRadio.setChecked(true);
                }
                else{
                    expenseRadio.setChecked(true);
                }

                // Process data to table
                try {
                    // The data field holds a JSON object with name, amount and category. Bad JSON
                    // or a missing key is logged, and filling stops at that point, leaving later
                    // fields as they were.
                    JSONObject json = new JSONObject(transaction.data); //json with all info
                    nameInput.setText(json.getString("name"));
                    amountInput.setText(json.getString("amount"));
                    categoryInput.setText(json.getString("category"));

                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }

            // Apply title
            this.getSupportActionBar().setTitle(getString(R.string.fcst_tnx_title_edit));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that carries the save action.
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // close activity on back arrow button
        int id = item.getItemId();
        // The back arrow closes the screen without saving.
        if ( id == android.R.id.home ) { finish(); }

        /**
         * on save action
         */
        if (id == R.id.action_save) {

            // Each failed check bumps this counter and marks its field, so all errors show at
            // once. Any non-zero total blocks saving and keeps the screen open.
            int check_errors = 0;
            // Validations
            if(TextShaderFactory.isEmpty(amountInput.getText().toString())){
                check_errors++;
                amountInput.setError(getApplicationContext().getString(R.string.generic_error_required).replace("[field_name]", getApplicationContext().getString(R.string.fsct_tnx_amount)));
            }
            else if(Pattern.matches("^(0+)|(0+\\.0+)|(0*\\.0+)|(0+\\.0*)$",amountInput.getText().toString())){
                // The pattern must match the whole text and catches amounts made only of zeros.
                // "0", "000", "0.00", ".0" and "0." are rejected, while "0.5" or "10" pass.
                check_errors++;
                amountInput.setError(getApplicationContext().getString(R.string.generic_error_notbezero).replace("[field_name]", getApplicationContext().getString(R.string.fsct_tnx_amount)));
            }
            if(TextShaderFactory.isEmpty(nameInput.getText().toString())){
                // The name field is re-enabled so the missing name can be typed in.
                nameInput.setEnabled(true);
                check_errors++;
                nameInput.setError(getApplicationContext().getString(R.string.generic_error_required).replace("[field_name]", getApplicationContext().getString(R.string.fsct_tnx_name)));
            }

            // Either income or expense must be picked. typeRequiredText reveals the message
            // otherwise.
            if(!incomeRadio.isChecked() && !expenseRadio.isChecked()){
                check_errors++;
                typeRequiredText.setVisibility(View.VISIBLE);
            }

            //Set type of transaction according to dialog user input
            if (recurringRadio.isChecked()) {transaction.recurring = 1; } else {transaction.recurring = 0; }

            // Storing date as timestamp
            transaction.date = calendar.getTimeInMillis() / 1000L;

            // The recurring flag and the date are written into transaction before this check, even
            // when validation fails. The date is kept in whole seconds: 90500 ms becomes 90,
            // because integer division drops the remainder.
            if(check_errors <= 0){
                JSONObject json = new JSONObject();

                // The income and expense branches differ only in recordType and in whether the
                // saved row is read back after an insert.
                if(incomeRadio.isChecked()) {
                    transaction.recordType = 0;

                    try {
                        json.put("name", nameInput.getText().toString());
                        // The stored amount is what FormatUtils.parseAmount returns for the typed
                        // text, not the raw string.
                        json.put("amount", FormatUtils.parseAmount(amountInput.getText().toString()));
                        json.put("category", categoryInput.getText().toString());
                    } catch (JSONException ex) {
                        ErrorLogger.log(ex);
                    }

                    transaction.data = json.toString();

                    // Save transaction
                    CategoryDao dao = new CategoryDao(getApplicationContext());

                    // Update operation
                    if(transaction.id > -1){
                        // An id above -1 means the row already exists, as when it was loaded in
                        // onCreate, so it is overwritten in place.
                        dao.update(transaction);
                    }
                    // Create new operation
                    else{
                        // Gets the current list
                        ForecastStore store = new ForecastStore(getApplicationContext());
                        ArrayList<Period> periods_list = store.getPeriods();

                        // A new entry is inserted only when at least one forecast period exists,
                        // and it is tied to the first period the store returns. With no period,
                        // nothing is written.
                        if(periods_list.size() > 0){

                            // If there is at leas one period
                            // Take first item to association
                            transaction.periodId = periods_list.get(0).id;

                            // Save transaction
                            transaction.id = dao.insert(this.transaction);

                            // Refresh object with updated data
                            transaction = dao.getById(transaction.id);
                        }
                    }
                }
                /**
                 * EXPENSES
                 */
                else if(expenseRadio.isChecked()){
                    transaction.recordType = 1;

                    try {
                        json.put("name", nameInput.getText().toString());
                        json.put("amount", FormatUtils.parseAmount(amountInput.getText().toString()));
                        json.put("category", categoryInput.getText().toString());
                    } catch (JSONException ex) {
                        ErrorLogger.log(ex);
                    }

                    transaction.data = json.toString();

                    // Save transaction
                    CategoryDao dao = new CategoryDao(getApplicationContext());

                    // Update operation
                    if(transaction.id > -1){
                        dao.update(transaction);
                    }
                    // Create new operation
                    else{
                        // Gets the current list
                        ForecastStore store = new ForecastStore(getApplicationContext());
                        ArrayList<Period> periods_list = store.getPeriods();

                        // Same period rule as for income. Here the inserted id is kept, but the
                        // object is not re-read.
                        if(periods_list.size() > 0){

                            // If there is at leas one period
                            // Take first item to association
                            transaction.periodId = periods_list.get(0).id;

                            // Save transaction
                            transaction.id = dao.insert(this.transaction);
                        }
                    }
                }

                // The result intent carries no extras, only RESULT_OK.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }
        // Reached for every item, including after finish(), so the base class still receives the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Required by BaseForm.OnResultListener. Notices from forms are ignored here.
     */
    @Override
    public void onNotice(Bundle arguments) { }

}
