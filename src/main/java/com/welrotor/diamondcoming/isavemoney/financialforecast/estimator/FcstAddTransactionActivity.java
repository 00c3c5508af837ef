/*
 * Adds or edits one forecast transaction, kept in the `transaction` field as a RecurringItem, with
 * the chosen due date held in `calendar`. onCreate fills in defaults for a new item, reads the day
 * and id extras, and wires the radios, fields and listeners. If a stored id is given, it loads
 * that item and fills the form from its fields and its JSON `transactionStr`. On Save,
 * onOptionsItemSelected checks amount, name and type, then writes name, amount and category back
 * as JSON. It updates the row, or inserts it into the first active forecast, and then finishes
 * with RESULT_OK.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator;

import android.content.Context;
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

import android.text.TextUtils;

import app.backup2.Forecast;
import app.backup2.RecurringItem;
import app.callbacks.DateButtonBinder;
import app.db.ForecastDao;
import app.db.ForecastItemDao;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import app.format.DateFormatter;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Transaction screen.</p>
 */
public class FcstAddTransactionActivity  extends PermissionActivity implements BaseForm.NoticeDialogListener {

    public static final int DEFAULT_TYPE = 0;
    public RadioButton recurringRadio;
    public RadioButton oneTimeRadio;
    public RadioButton incomeRadio;
    public RadioButton expenseRadio;
    public TextView typeRequiredText;
    public EditText nameEdit;
    public EditText amountEdit;
    public ImageView calculatorImage;
    public EditText categoryEdit;
    public Button dateButton;
    public LinearLayout recurringOptions;
    public TextView firstGoesOffText;
    public TextView thenRepeatText;
    /**
     * Due date picked for a one-time item; it is saved as seconds (millis / 1000) into dueDate and
     * rebuilt with dueDate * 1000 when an item is loaded.
     */
    public Calendar calendar;
    /**
     * Item being built or edited; its id decides on Save whether the row is updated (id > -1) or
     * inserted.
     */
    public RecurringItem transaction;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        applyTheme(themeSettings = new AppPreferences(getApplicationContext()));
        setContentView(R.layout.activity_fcst_add_transaction);
        setupToolbar((Toolbar) findViewById(R.id.my_toolbar), getString(R.string.fcst_tnx_title));

        // Defaults for a new item: next occurrence is now, -1 for the weekday and monthly option,
        // and zero limits and counts; a loaded item replaces all of these.
        transaction = new RecurringItem();
        transaction.scheduleType = 2;
        transaction.step = 1;
        transaction.enabled = true;
        transaction.weeklyDay = -1;
        transaction.monthlyOption = -1;
        transaction.maxOccurrences = 0;
        transaction.dateLimit = 0;
        transaction.eventCount = 0;
        transaction.nextOccurred = Calendar.getInstance().getTimeInMillis();

        recurringRadio = findViewById(R.id.fcst_recurring_type);
        oneTimeRadio = findViewById(R.id.fcst_onetime);
        incomeRadio = findViewById(R.id.fcst_record_type_income);
        expenseRadio = findViewById(R.id.fcst_record_type_expense);
        typeRequiredText = findViewById(R.id.type_txn_required);
        nameEdit = findViewById(R.id.tnx_name);
        amountEdit = findViewById(R.id.tnx_balance);
        calculatorImage = findViewById(R.id.calculator);
        categoryEdit = findViewById(R.id.tnx_category);

        dateButton = findViewById(R.id.tnx_date);
        recurringOptions =  findViewById(R.id.recurring_transaction_options);
        firstGoesOffText = findViewById(R.id.first_goes_off);
        thenRepeatText = findViewById(R.id.then_repeat);
        // Hidden until the item is recurring; edit mode shows it when status is 1.
        recurringOptions.setVisibility(View.GONE);
        // Stays -1 unless an id extra is passed, so -1 means a new transaction.
        long transactionId = -1;
        calendar = Calendar.getInstance();
        if (getIntent() != null) {
            // With no calendar_day extra the date falls back to now;
            // FcstCalendarActivity.openAddTransaction passes the tapped day here.
            calendar.setTimeInMillis(getIntent().getLongExtra("calendar_day", Calendar.getInstance().getTimeInMillis()));
            getIntent().getIntExtra("position", -1);
            // The id is put as an int by openAddTransaction, so it is read as an int and widened
            // to long.
            transactionId = getIntent().getIntExtra("id", -1);

        }
        // Shows the starting date; it is bound again after an existing item moves `calendar`.
        DateButtonBinder.bindDate(this.themeSettings, calendar.getTimeInMillis(), this.dateButton);

        // Income and expense share one listener class, so either change is handled the same way.
        this.incomeRadio.setOnCheckedChangeListener(new IncomeCheckedListener(this));
        this.expenseRadio.setOnCheckedChangeListener(new IncomeCheckedListener(this));
        this.recurringRadio.setOnCheckedChangeListener(new RecurringCheckedListener(this));
        this.oneTimeRadio.setOnCheckedChangeListener(new OneTimeCheckedListener(this));

        calculatorImage.setOnClickListener(new AmountCalculatorClickListener(this));
        dateButton.setOnClickListener(new DateClickListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        StringBuilder firstGoesOff = new StringBuilder();
        // Label is the date and time of nextOccurred joined by "; ", both in the user's chosen
        // formats.
        firstGoesOff.append(DateFormatter.formatDate(transaction.nextOccurred, this.themeSettings.getDateFormat())).append("; ");
        this.firstGoesOffText.setText(firstGoesOff.append(DateFormatter.formatTime(transaction.nextOccurred, this.themeSettings.getTimeFormat())).toString());
        // Repeat summary is built by the item from its schedule fields, so it reflects the
        // defaults until an item is loaded.
        this.thenRepeatText.setText(this.transaction.describe(getApplicationContext()));
        this.recurringOptions.setOnClickListener(new RecurringOptionsClickListener(this));

        if (transactionId != -1) {
            RecurringItem existing = new ForecastItemDao(getApplicationContext()).getForecastItemById(transactionId);
            if (existing != null) {
                // The stored item replaces the defaults completely; enabled is forced on again
                // whatever was stored.
                this.transaction = existing;
                this.transaction.enabled = true;
                // dueDate is in seconds; for example 1700000000 becomes 1700000000000 ms.
                this.calendar.setTimeInMillis(existing.dueDate * 1000L);
                DateButtonBinder.bindDate(this.themeSettings, calendar.getTimeInMillis(), this.dateButton);

                // Status 1 is recurring, matching Save, which sets status 1 only when the
                // recurring radio is checked; recurring items show the schedule instead of the
                // date button.
                if (this.transaction.status == 1) {
                    this.recurringRadio.setChecked(true);
                    this.recurringOptions.setVisibility(View.VISIBLE);
                    this.dateButton.setVisibility(View.GONE);

                    this.transaction.status = 1;
                    //date
                    StringBuilder editedGoesOff = new StringBuilder();
                    editedGoesOff.append(DateFormatter.formatDate(this.transaction.nextOccurred, this.themeSettings.getDateFormat())).append("; ");
                    // The label is refreshed from the loaded item's nextOccurred, since the one
                    // set above used the default.
                    this.firstGoesOffText.setText(editedGoesOff.append(DateFormatter.formatTime(this.transaction.nextOccurred, this.themeSettings.getTimeFormat())).toString());
                } else {
                    this.oneTimeRadio.setChecked(true);
                    this.recurringOptions.setVisibility(View.GONE);
                    this.dateButton.setVisibility(View.VISIBLE);
                    this.transaction.status = 0;
                }

                // Type 0 is income and anything else is shown as expense; Save writes 0 or 1.
                if( this.transaction.transactionType == 0) {
                    this.incomeRadio.setChecked(true);
                } else {
                    this.expenseRadio.setChecked(true);
                }

                // Fields are read in order, so a missing key or bad JSON throws at that key, is
                // logged, and leaves it and later fields empty.
                try {
                    JSONObject obj = new JSONObject(this.transaction.transactionStr);
                    this.nameEdit.setText(obj.getString("name"));
                    this.amountEdit.setText(obj.getString("amount"));
                    this.categoryEdit.setText(obj.getString("category"));
                } catch (JSONException e) {
                    ErrorLogger.report(e);
                }

            }
            // The edit title is set whenever an id was passed, even if no stored item was found.
            getSupportActionBar().setTitle(getString(R.string.fcst_tnx_title_edit));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home finishes without setResult, so the caller gets RESULT_CANCELED and does not reload.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_save) {
            // Every check runs before deciding, so all invalid fields show their errors at once.
            int numberErrors = 0;
            if(TextUtils.isEmpty(amountEdit.getText().toString())) {
                Context ctx = getApplicationContext();
                String error = ctx.getString(R.string.generic_error_required)
                        .replace("[xxfieldnamexx]", ctx.getString(R.string.fsct_tnx_amount));
                amountEdit.setError(error);
                numberErrors++;
            } else if (Pattern.matches("^(0+)|(0+\\.0+)|(0*\\.0+)|(0+\\.0*)$", amountEdit.getText().toString())){
                // amount consisting only of zeros
                Context ctx = getApplicationContext();
                String error = ctx.getString(R.string.generic_error_notbezero)
                        .replace("[xxfieldnamexx]", ctx.getString(R.string.fsct_tnx_amount));
                amountEdit.setError(error);
                numberErrors++;
            }

            if(TextUtils.isEmpty(nameEdit.getText().toString())) {
                nameEdit.setEnabled(true);
                Context ctx = getApplicationContext();
                String error = ctx.getString(R.string.generic_error_required)
                        .replace("[xxfieldnamexx]", ctx.getString(R.string.fsct_tnx_name));
                nameEdit.setError(error);
                numberErrors++;
            }

            //type
            if (!incomeRadio.isChecked() && !expenseRadio.isChecked()) {
                typeRequiredText.setVisibility(View.VISIBLE);
                numberErrors++;
            }

            // Status and due date are set before the error check, so a failed save still leaves
            // them on the item.
            this.transaction.status = recurringRadio.isChecked() ? 1 : 0;
            this.transaction.dueDate = calendar.getTimeInMillis() / 1000;

            // if no errors create transaction
            if(numberErrors > 0) {
                // With any error the screen stays open and nothing is written.
                return super.onOptionsItemSelected(item);
            }

            if (incomeRadio.isChecked()) {
                transaction.transactionType = 0;
                JSONObject values = new JSONObject();
                try {
                    values.put("name", nameEdit.getText().toString());
                    // The amount text is turned into a number by AppUtils.parseAmount before it is
                    // stored in the JSON.
                    values.put("amount", AppUtils.parseAmount(amountEdit.getText().toString()));
                    values.put("category", categoryEdit.getText().toString());
                } catch (JSONException e) {
                    ErrorLogger.report(e);
                }
                this.transaction.transactionStr = values.toString();
                ForecastItemDao tnxRepo = new ForecastItemDao(getApplicationContext());
                // A loaded item keeps its stored id, so editing updates that row.
                if (this.transaction.id > -1) {
                    tnxRepo.updateItem(this.transaction);
                } else {
                    ForecastDao fcstRepo = new ForecastDao(getApplicationContext());
                    ArrayList<Forecast> forecasts = fcstRepo.getActiveForecasts();
                    // A new item is attached to the first active forecast through `order`; with no
                    // active forecast nothing is inserted, but the screen still returns RESULT_OK.
                    if (forecasts.size() > 0) {
                        this.transaction.order = forecasts.get(0).scheduleId;
                        this.transaction.id = tnxRepo.insertItem(this.transaction);
                        // After insert the item is read back by its new id, so `transaction` holds
                        // the stored copy.
                        this.transaction = tnxRepo.getForecastItemById(this.transaction.id);
                    }
                }
            } else if (expenseRadio.isChecked()) {
                // Expense branch mirrors income but writes type 1, and after insert it keeps the
                // id without reading the item back.
                transaction.transactionType = 1;
                JSONObject values = new JSONObject();
                try {
                    values.put("name", nameEdit.getText().toString());
                    values.put("amount", AppUtils.parseAmount(amountEdit.getText().toString()));
                    values.put("category", categoryEdit.getText().toString());
                } catch (JSONException e) {
                    ErrorLogger.report(e);
                }
                this.transaction.transactionStr = values.toString();
                ForecastItemDao tnxRepo = new ForecastItemDao(getApplicationContext());
                if (this.transaction.id > -1) {
                    tnxRepo.updateItem(this.transaction);
                } else {
                    ForecastDao fcstRepo = new ForecastDao(getApplicationContext());
                    ArrayList<Forecast> forecasts = fcstRepo.getActiveForecasts();
                    if (forecasts.size() > 0) {
                        this.transaction.order = forecasts.get(0).scheduleId;
                        this.transaction.id = tnxRepo.insertItem(this.transaction);
                    }
                }
            }

            // RESULT_OK makes FcstCalendarActivity reload its days when the request code is 770.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onNotice(Bundle bundle) {

    }
}
