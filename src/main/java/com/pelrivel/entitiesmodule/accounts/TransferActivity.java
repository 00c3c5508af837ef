/*
 * Runs a form that records a money transfer between two accounts, either as a one-off transfer row
 * or as a recurring schedule that keeps the transfer as a JSON string. onCreate reads the "id" and
 * "recurring" extras, wires the inputs, and in edit mode loads either a schedule (parsing its
 * transactionStr into a Transfer) or a stored Transfer, then fills the fields. Account choices
 * arrive through onNotice, or through onActivityResult after a new account is created, and each
 * sets the visible name and the id field together. The save menu action checks the ids and amount,
 * then writes to the schedule table when isRecurringEdit is set and otherwise inserts or updates
 * the transfer.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelrivel.communforms.NewAccountActivity;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;
import app.dialogs.ContextFragment;
import app.backup2.Account2;
import app.backup2.NamedId;
import app.backup2.ReminderSchedule;
import app.backup2.Transfer;
import app.db.AccountDao;
import app.db.ScheduleDao;
import app.db.TransferDao;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.settings.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import com.app.forms.DateClickListener;
import app.shared.entities.listeners.FromAccountClickListener;
import app.shared.entities.listeners.RecurringCheckedListener;
import app.shared.entities.listeners.RecurringOptionsClickListener;
import app.shared.entities.listeners.ToAccountClickListener;
import app.navigation.PermissionActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are public because the listener classes are built with this activity and work on its
 * state.
 */
public class TransferActivity
        extends PermissionActivity
        implements
        BaseForm.NoticeDialogListener, ContextFragment.NoticeListener {

    /**
     * Zero means no account has been picked yet. Save rejects any id of 0 or less, and rejects
     * equal ids when both are set.
     */
    public int fromAccountId = 0;
    public int toAccountId = 0;

    /**
     * Rebuilt from scratch on every loadAccounts call, so it always matches the latest account
     * list.
     */
    public Bundle listBundle;
    public ArrayList<NamedId> accounts;

    public EditText fromAccount;
    public EditText toAccount;

    public Button creationDateButton;
    public EditText amountInput;
    public EditText commentInput;
    public AppPreferences settings;

    /**
     * Zero means a new transfer. Any other value is the row id of a transfer, or of a schedule
     * when isRecurring is true.
     */
    public long transactionId = 0L;
    public boolean isRecurring = false;

    public TextInputLayout fromLayout;
    public TextInputLayout toLayout;
    public TextInputLayout amountLayout;

    public Calendar transactionDate;

    public CheckBox recurringCheckBox;
    public LinearLayout recurringOptions;
    /**
     * Decides on save whether the schedule table or the transfer table is written. In edit mode it
     * is copied from isRecurring.
     */
    public boolean isRecurringEdit;
    /**
     * Starts as a default schedule built in onCreate and is replaced by the stored row when a
     * recurring entry is edited.
     */
    public ReminderSchedule recurringItem;
    public TextView thenRepeatText;
    public TextView firstGoesOff;
    public LinearLayout transactionDateWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        applyTheme(settings);

        setContentView(R.layout.activity_transfer);

        Bundle extras = getIntent().getExtras();
        // With no extras, transactionId stays 0 and the screen opens in create mode.
        if (extras != null) {
            transactionId = extras.getLong("id");
            isRecurring = extras.getBoolean("recurring");
        }

        // toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        String title = getString(R.string.transfer_title);

        // Edit mode, change title
        if (transactionId != 0) {
            if (isRecurring)
                title = getString(R.string.update_recurring);
            else
                title = getString(R.string.transfer_title_edit);
        }

        setupToolbar(toolbar, title);

        String[] days = getResources().getStringArray(R.array.scheduler_week_day);

        settings = new AppPreferences(getApplicationContext());

        CurrencyUtils.toLocale(settings.getCurrency());

        fromLayout = findViewById(R.id.fromLayout);
        fromAccount = findViewById(R.id.from_account);

        toLayout = findViewById(R.id.toLayout);
        toAccount = findViewById(R.id.to_account);

        amountLayout = findViewById(R.id.amountLayout);
        amountInput = findViewById(R.id.amount);

        creationDateButton = findViewById(R.id.pick_creationdate);
        recurringCheckBox = findViewById(R.id.checkbox_recurring);
        recurringOptions = findViewById(R.id.recurring_transaction_options);
        firstGoesOff = findViewById(R.id.first_goes_off);
        thenRepeatText = findViewById(R.id.then_repeat);
        transactionDateWrapper = findViewById(R.id.transactionDateWrapper);

        String[] types = getApplicationContext().getResources().getStringArray(R.array.scheduler_type);

        recurringItem = new ReminderSchedule();
        recurringItem.lastOccurred = Calendar.getInstance().getTimeInMillis();

        isRecurringEdit = false;

        Calendar rCreated = Calendar.getInstance();

        TextView currencyLabel = findViewById(R.id.currencyLabel);
        commentInput = findViewById(R.id.comment);

        try {
            // The currency setting is split on "_" into language and country, so "en_US" gives
            // Locale("en", "US"). A value with no "_" throws, the exception is reported, and the
            // hint is left without a symbol.
            String[] currencyLocale = settings.getCurrency().split("_");
            Currency currency = Currency.getInstance(new Locale(currencyLocale[0], currencyLocale[1]));
            amountLayout.setHint(amountLayout.getHint() + " (" + currency.getSymbol() + ")");
        }
        catch (Exception e) {
            ErrorLogger.report(e);
        }

        // Validation runs on both gaining and losing focus, because hasFocus is ignored.
        fromAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                validateField(fromLayout);
            }
        });
        toAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                validateField(toLayout);
            }
        });

        // Validation only runs once the field has non-blank text, so clearing the field does not
        // trigger it from this watcher.
        amountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (ViewHelper.trimmedLength(amountInput) > 0) {
                    validateField(amountLayout);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        fromAccount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (ViewHelper.trimmedLength(fromAccount) > 0) {
                    validateField(fromLayout);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        toAccount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (ViewHelper.trimmedLength(toAccount) > 0) {
                    validateField(toLayout);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // On focus gain, a value that parses to zero is cleared so the user can type over it. For
        // example, "0.0" loaded in edit mode is emptied, while "12.5" is kept.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                double amount = ValueUtils.parseDoubleSafe(amountInput.getText().toString().trim());
                if (hasFocus && (amount == 0 || amount == 0.00)) {
                    amountInput.setText("");
                }
            }
        });


        // Fills accounts and listBundle before the account fields get their click listeners.
        loadAccounts();
        fromAccount.setOnClickListener(new FromAccountClickListener(this));
        toAccount.setOnClickListener(new ToAccountClickListener(this));

        // Date field
        transactionDate = Calendar.getInstance();
        creationDateButton.setOnClickListener(new DateClickListener(getSupportFragmentManager(), transactionDate, settings, creationDateButton, "transfer_date"));

        DateButtonBinder.bindDate(settings, transactionDate.getTimeInMillis(), creationDateButton);

        // Recurring rate
        recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(this));

        // Defaults for a brand-new schedule: step 1, weekly and monthly options set to -1, zero
        // counts and limits, and the next occurrence set to now.
        recurringItem.scheduleType = 2;
        recurringItem.step = 1;
        recurringItem.weeklyDay = -1;
        recurringItem.monthlyOption = -1;
        recurringItem.eventCount = 0;
        recurringItem.maxOccurrences = 0;
        recurringItem.dateLimit = 0;
        recurringItem.nextOccurred = Calendar.getInstance().getTimeInMillis();

        recurringOptions.setOnClickListener(new RecurringOptionsClickListener(this));

        // Edit mode. Only a JSONException is caught here; the form stays open with whatever was
        // already filled.
        if (transactionId != 0) {
            try {
                TransferDao tr = new TransferDao(getApplicationContext());
                AccountDao accountRepository = new AccountDao(getApplicationContext());

                Transfer transaction;

                if (isRecurring) {
                    ScheduleDao rr = new ScheduleDao(getApplicationContext());
                    // The stored transfer lives inside the schedule as JSON, so it is rebuilt from
                    // transactionStr. The checkbox is disabled so a recurring entry cannot be
                    // turned into a one-off one here.
                    recurringItem = rr.findById((int) transactionId);
                    transaction = new Transfer();
                    JSONObject json = new JSONObject(recurringItem.transactionStr);
                    transaction.fromJson(json);
                    recurringCheckBox.setEnabled(false);

                } else {
                    // A stored one-off transfer hides the recurring option entirely.
                    transaction = tr.findById((int) transactionId);
                    recurringCheckBox.setVisibility(View.GONE);
                }

                // Only the one-off path can give null here, because the recurring path builds its
                // Transfer with new. finish plus return stops the rest of onCreate.
                if (transaction == null) {
                    Toast.makeText(this, R.string.update_income_error, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                fromAccountId = (int)transaction.fromAccount;
                toAccountId = (int)transaction.toAccount;

                // If an account row no longer exists, its text stays blank but the id is still set
                // from the transfer.
                Account2 fromItem = accountRepository.findById(fromAccountId);
                if (fromItem != null)
                    fromAccount.setText(fromItem.name);

                Account2 toItem = accountRepository.findById(toAccountId);
                if (toItem != null)
                    toAccount.setText(toItem.name);


                amountInput.setText(Double.toString(transaction.amount));
                commentInput.setText(transaction.comment);
                // Transfer dates are stored in seconds and Calendar needs milliseconds, so 86400
                // becomes 86400000.
                transactionDate.setTimeInMillis(transaction.transactionDate * 1000L);
                creationDateButton.setText(FormatUtils.formatDate(transactionDate.getTimeInMillis(), settings.getDateFormat()));

                isRecurringEdit = isRecurring;

                if (isRecurring) {
                    recurringOptions.setVisibility(View.VISIBLE);
                    // A recurring entry shows its schedule text and first occurrence in place of
                    // the single date field.
                    transactionDateWrapper.setVisibility(View.GONE);

                    recurringCheckBox.setChecked(true);
                    thenRepeatText.setText(recurringItem.describe(getApplicationContext()));

                    try {
                        // A formatting failure only leaves the first-occurrence line empty; the
                        // rest of the form still loads.
                        firstGoesOff.setText(FormatUtils.formatDate(recurringItem.nextOccurred, settings.getDateFormat()) + "; " + FormatUtils.formatTime(recurringItem.nextOccurred, settings.getTimeFormat()));
                    } catch (Exception e) {
                        ErrorLogger.report(e);
                    }

                } else {
                    recurringOptions.setVisibility(View.GONE);
                    transactionDateWrapper.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // If the schedule JSON is bad, the screen still stays in recurring edit mode, so a
                // later save writes to the schedule table.
                isRecurringEdit = isRecurring;
                ViewHelper.logError(e, "jsonTrace");
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNotice(Bundle bundle) {

        // A missing action defaults to 0, which matches neither branch, so the bundle is ignored.
        int action = bundle.getInt("action", 0);

        // 91: "from" account picked, 92: "to" account picked
        if (action == 91) {
            // "create" means the user asked for a new account instead of picking one. Request
            // codes 102 (from) and 103 (to) tell onActivityResult which field to fill.
            if (bundle.getBoolean("create", false)) {
                Intent intent = new Intent(this, NewAccountActivity.class);
                startActivityForResult(intent, 102);
            }
            else {
                fromAccount.setText(bundle.getString("value"));
                fromAccountId = (int)bundle.getLong("key");
                validateField(fromLayout);
            }
        }

        if (action == 92) {
            if (bundle.getBoolean("create", false)) {
                Intent intent = new Intent(this, NewAccountActivity.class);
                startActivityForResult(intent, 103);
            }
            else {
                toAccount.setText(bundle.getString("value"));
                toAccountId = (int)bundle.getLong("key");
                validateField(toLayout);
            }
        }
    }

    /** The schedule dialog answers through its own listener (RecurringOptionsClickListener). */
    @Override
    public void onDialogAction(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled account creation changes nothing. On OK, the result uses the same "value" and
        // "key" names as onNotice.
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode==102) {
                fromAccount.setText(data.getStringExtra("value"));
                // A missing key defaults to 0, which save then rejects as "no account selected".
                fromAccountId = (int)data.getLongExtra("key", 0);
                validateField(fromLayout);
                // The list is reloaded so the new account appears the next time a picker is
                // opened.
                loadAccounts();
            }
            if(requestCode==103) {
                toAccount.setText(data.getStringExtra("value"));
                toAccountId = (int)data.getLongExtra("key", 0);
                validateField(toLayout);
                loadAccounts();
            }
        }
    }

    /**
     * Maps every stored account to a NamedId of name and id, in the order listAccounts returns
     * them. With no accounts, the bundle carries an empty list. "createButton" holds a string
     * resource id, not text.
     */
    public final void loadAccounts() {
        listBundle = new Bundle();

        AccountDao ar = new AccountDao(getApplicationContext());
        ArrayList<Account2> dbAccounts = ar.listAccounts();
        accounts = new ArrayList<>();

        for (Account2 item: dbAccounts) {
            accounts.add(new NamedId(item.name, item.id));
        }

        listBundle.putParcelableArrayList("listItems", accounts);
        listBundle.putString("title", getString(R.string.new_expense_pick_account));
        listBundle.putInt("createButton", R.string.new_account_title);
    }

    /* ***************
       event handlers
       ***************
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }

        if (itemId == R.id.action_save) {
            hideKeyboard();

            // Every check below runs, even after an earlier one fails, so all faulty fields show
            // their errors at once.
            int validErrors = 0;

            if (fromAccountId <= 0) {
                fromLayout.setErrorEnabled(true);
                fromLayout.setError(getString(R.string.transfer_select_account));
                validErrors++;
            }

            if (toAccountId <= 0) {
                toLayout.setErrorEnabled(true);
                toLayout.setError(getString(R.string.transfer_select_account));
                validErrors++;
            }

            // The same-account error is only shown when both ids are set, so an unpicked field
            // gets just the "select account" message.
            if (fromAccountId > 0 && toAccountId > 0 && fromAccountId == toAccountId) {
                toLayout.setErrorEnabled(true);
                toLayout.setError(getString(R.string.transfer_in_diferent));
                validErrors++;
            }

            try {
                // Only an exactly empty string counts as missing here. Text made only of spaces
                // passes this check and is trimmed before parsing.
                if (amountInput.getText().toString().equals("")) {
                    amountLayout.setEnabled(true);
                    amountLayout.setError(getString(R.string.required));
                    validErrors++;
                }
            } catch (Exception e) {
                Log.v("Exception", e.getMessage());
            }

            if (validErrors > 0) {
                String error_msg = getString(R.string.new_expense_correct_error_please);
                Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show();
            } else {
                TransferDao tr = new TransferDao(getApplicationContext());
                // In edit mode this blank model is replaced by the stored transfer, so any fields
                // the form does not touch keep their saved values.
                Transfer model = new Transfer();

                if (transactionId != 0 && isRecurringEdit) {
                    try {
                        model.fromJson(new JSONObject(recurringItem.transactionStr));
                    } catch (JSONException e) {
                        ErrorLogger.report(e);
                    }
                }
                else if (transactionId != 0 && !isRecurringEdit) {
                    model = tr.findById((int)transactionId);
                }

                model.fromAccount = fromAccountId;
                model.toAccount = toAccountId;
                model.type = 0;

                model.comment = commentInput.getText().toString().trim();
                // A blank comment is replaced by a template with both account names filled in. For
                // example, "Cash" and "Bank" go into [account_from] and [account_to].
                if (ViewHelper.trimmedLength(commentInput) <= 0) {
                    String transferPhrase = getString(R.string.transfer_comment)
                            .replace("[account_from]", fromAccount.getText().toString())
                            .replace("[account_to]", toAccount.getText().toString());
                    model.comment = transferPhrase;
                }

                model.amount = AppUtils.parseAmount(amountInput.getText().toString().trim());
                // Converts milliseconds back to the seconds format used in storage, so 86400000
                // becomes 86400, cast to int.
                model.transactionDate = (int)(transactionDate.getTimeInMillis() / 1000);

                if (isRecurringEdit) {
                    ScheduleDao rr = new ScheduleDao(getApplicationContext());

                    // A schedule with id -1 is inserted, and any other id is updated in place.
                    // Either way, the transfer is stored as a JSON snapshot in transactionStr.
                    if (recurringItem.id == -1) {
                        recurringItem.transactionId = model.id;
                        // Type 4 is written into the schedule together with the snapshot.
                        recurringItem.transactionType = 4;
                        recurringItem.transactionStr = model.toJson().toString();

                        long newRecurringId = rr.insert(recurringItem);
                        recurringItem.id = newRecurringId;
                        // The flag is set on both insert and update of a schedule.
                        settings.setNewRecurringTransactionAdded(true);

                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else {
                        Log.v("Repeat", "Yes repeat ..");
                        recurringItem.transactionStr = model.toJson().toString();
                        rr.update(recurringItem);
                        settings.setNewRecurringTransactionAdded(true);

                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // An edit keeps transactionId as the row id. A new transfer takes the id
                    // returned by insert, and -1 is treated as a failed save below.
                    if (transactionId != 0) {
                        model.id = transactionId;
                        tr.update(model);
                    }
                    else {
                        model.id = tr.insert(model);
                    }

                    if (model.id != -1) {
                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        // The activity stays open after a failed save so the input is not lost.
                        Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
                    }
                }
            }

            // The save action counts as handled even when validation fails, and the form stays
            // open for correction.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen is no longer visible, for example after finish or
        // when the app is sent to the background.
        hideKeyboard();
    }
}
