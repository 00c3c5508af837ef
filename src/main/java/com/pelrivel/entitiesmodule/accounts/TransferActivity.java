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

import common.util.DateUtils;
import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;
import app.diagnostics.crash.CrashReporter;
import app.shared.data.repository.AccountRepository;
import app.shared.data.repository.RecurringRepository;
import app.shared.data.repository.TransactionRepository;
import app.shared.data.model.Account;
import app.shared.data.model.AccountItem;
import app.shared.data.model.RecurringSchedule;
import app.shared.data.model.TransactionModel;
import app.shared.data.prefs.AppPreferences;
import app.shared.entities.ArrayIds;
import app.shared.entities.LayoutIds;
import app.shared.entities.MenuIds;
import app.shared.entities.StringIds;
import app.shared.entities.ViewIds;
import app.shared.entities.listeners.DateClickListener;
import app.shared.entities.listeners.FromAccountClickListener;
import app.shared.entities.listeners.RecurringCheckedListener;
import app.shared.entities.listeners.RecurringOptionsClickListener;
import app.shared.entities.listeners.ToAccountClickListener;
import app.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating or editing a transfer between two accounts, either as a one-off transaction
 * or as a recurring schedule. Account choices come back through onFragmentInteraction and
 * onActivityResult and are held as ids, not just names.
 */
public class TransferActivity
        extends BaseActivity
        implements
        BaseForm.FragmentInteractionListener {

    /**
     * Zero means no account chosen; save rejects any id that is not above zero.
     */
    public int fromAccountId = 0;
    public int toAccountId = 0;

    public Bundle listBundle;
    public ArrayList<AccountItem> accounts;

    public EditText fromAccount;
    public EditText toAccount;

    public Button creationDateButton;
    public EditText amountInput;
    public EditText commentInput;
    public AppPreferences settings;

    /**
     * Zero means a new transfer; any other value is the id of the transaction or recurring entry
     * being edited.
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
     * Decides at save time whether the form is written as a recurring entry or as a plain
     * transaction.
     */
    public boolean isRecurringEdit;
    public RecurringSchedule recurringItem;
    public TextView thenRepeatText;
    public TextView firstGoesOff;
    public LinearLayout transactionDateWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        setTheme(settings);

        setContentView(LayoutIds.activity_transfer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave the defaults, so the screen opens in create mode.
            transactionId = extras.getLong("id");
            isRecurring = extras.getBoolean("recurring");
        }

        // toolbar
        Toolbar toolbar = findViewById(ViewIds.my_toolbar);
        String title = getString(StringIds.transfer_title);

        // Edit mode, change title
        if (transactionId != 0) {
            if (isRecurring)
                title = getString(StringIds.update_recurring);
            else
                title = getString(StringIds.transfer_title_edit);
        }

        menuBarSetting(toolbar, title);

        String[] days = getResources().getStringArray(ArrayIds.scheduler_week_day);

        // The preferences are built a second time here; both instances read the same stored
        // settings.
        settings = new AppPreferences(getApplicationContext());

        // The locale is applied before any dates are formatted below, so they use the user's
        // locale.
        DateUtils.applyLocale(settings.getLocale());

        fromLayout = (TextInputLayout)findViewById(ViewIds.fromLayout);
        fromAccount = (EditText)findViewById(ViewIds.from_account);

        toLayout = (TextInputLayout)findViewById(ViewIds.toLayout);
        toAccount = (EditText)findViewById(ViewIds.to_account);

        amountLayout = (TextInputLayout)findViewById(ViewIds.amountLayout);
        amountInput = (EditText)findViewById(ViewIds.amount);

        creationDateButton = (Button) findViewById(ViewIds.pick_creationdate);
        recurringCheckBox = (CheckBox) findViewById(ViewIds.checkbox_recurring);
        recurringOptions = (LinearLayout) findViewById(ViewIds.recurring_transaction_options);
        firstGoesOff = (TextView) findViewById(ViewIds.first_goes_off);
        thenRepeatText = (TextView) findViewById(ViewIds.then_repeat);
        transactionDateWrapper = (LinearLayout) findViewById(ViewIds.transactionDateWrapper);

        String[] types = getApplicationContext().getResources().getStringArray(ArrayIds.scheduler_type);

        recurringItem = new RecurringSchedule();
        recurringItem.startTime = Calendar.getInstance().getTimeInMillis();

        isRecurringEdit = false;

        Calendar rCreated = Calendar.getInstance();

        TextView currencyLabel = (TextView) findViewById(ViewIds.currencyLabel);
        commentInput = (EditText)findViewById(ViewIds.comment);

        // The locale is expected as "language_country". A value without an underscore makes the
        // index 1 lookup throw, and then the hint simply keeps no currency symbol.
        try {
            String[] currencyLocale = settings.getLocale().split("_");
            Currency currency = Currency.getInstance(new Locale(currencyLocale[0], currencyLocale[1]));
            amountLayout.setHint(amountLayout.getHint() + " (" + currency.getSymbol() + ")");
        }
        catch (Exception e) {
            CrashReporter.report(e);
        }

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

        amountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Validation runs only once there is text, so clearing the field does not show an
                // error while the user types.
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

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                double amount = DateUtils.parseInput(amountInput.getText().toString().trim());
                // When the field gains focus and holds a zero amount, it is cleared so the user
                // does not have to delete the "0.0" first.
                if (hasFocus && (amount == 0 || amount == 0.00)) {
                    amountInput.setText("");
                }
            }
        });


        // The account list bundle must exist before the pickers open, because the click listeners
        // use it.
        loadAccounts();
        fromAccount.setOnClickListener(new FromAccountClickListener(this));
        toAccount.setOnClickListener(new ToAccountClickListener(this));

        // Date field
        transactionDate = Calendar.getInstance();
        creationDateButton.setOnClickListener(new DateClickListener(this));

        DateButtonBinder.bindDate(settings, transactionDate.getTimeInMillis(), creationDateButton);

        // Recurring rate
        recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(this));

        // These defaults apply to a new recurring entry. Editing an existing recurring entry
        // replaces recurringItem entirely with the stored one.
        recurringItem.scheduleType = 2;
        recurringItem.frequency = 1;
        recurringItem.dayOfWeek = -1;
        recurringItem.dayOfMonth = -1;
        recurringItem.weekOfMonth = 0;
        recurringItem.endType = 0;
        recurringItem.endDate = 0;
        recurringItem.nextRunTime = Calendar.getInstance().getTimeInMillis();

        recurringOptions.setOnClickListener(new RecurringOptionsClickListener(this));

        if (transactionId != 0) {
            try {
                TransactionRepository tr = new TransactionRepository(getApplicationContext());
                AccountRepository accountRepository = new AccountRepository(getApplicationContext());

                TransactionModel transaction;

                if (isRecurring) {
                    RecurringRepository rr = new RecurringRepository(getApplicationContext());
                    // A recurring entry keeps its transaction inside a JSON string, so the form is
                    // filled by parsing that JSON rather than by reading a stored transaction.
                    recurringItem = rr.getRecurring((int) transactionId);
                    transaction = new TransactionModel();
                    JSONObject json = new JSONObject(recurringItem.json);
                    transaction.fromJson(json);
                    // The recurring checkbox is locked, so an existing recurring entry cannot be
                    // turned into a plain transaction.
                    recurringCheckBox.setEnabled(false);

                } else {
                    transaction = tr.getTransaction((int) transactionId);
                    // A plain transaction can never be made recurring while editing, so the
                    // checkbox is hidden.
                    recurringCheckBox.setVisibility(View.GONE);
                }

                // This check only helps in the plain case; in the recurring case the model is
                // always newly created and is never null.
                if (transaction == null) {
                    Toast.makeText(this, StringIds.update_income_error, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                fromAccountId = (int)transaction.fromAccountId;
                toAccountId = (int)transaction.toAccountId;

                Account fromItem = accountRepository.getAccount(fromAccountId);
                if (fromItem != null)
                    fromAccount.setText(fromItem.name);

                Account toItem = accountRepository.getAccount(toAccountId);
                if (toItem != null)
                    toAccount.setText(toItem.name);


                amountInput.setText(Double.toString(transaction.amount));
                commentInput.setText(transaction.comment);
                // The stored date is in seconds and Calendar uses milliseconds. For example, 1000
                // becomes 1000000 ms.
                transactionDate.setTimeInMillis(transaction.date * 1000L);
                creationDateButton.setText(DateUtils.formatDate(transactionDate.getTimeInMillis(), settings.getDateFormat()));

                isRecurringEdit = isRecurring;

                if (isRecurring) {
                    recurringOptions.setVisibility(View.VISIBLE);
                    // For a recurring entry, the schedule's next run time takes the place of the
                    // single transaction date.
                    transactionDateWrapper.setVisibility(View.GONE);

                    recurringCheckBox.setChecked(true);
                    thenRepeatText.setText(recurringItem.getRepeatDescription(getApplicationContext()));

                    try {
                        firstGoesOff.setText(DateUtils.formatDate(recurringItem.nextRunTime, settings.getDateFormat()) + "; " + DateUtils.formatTime(recurringItem.nextRunTime, settings.getTimeFormat()));
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }

                } else {
                    recurringOptions.setVisibility(View.GONE);
                    transactionDateWrapper.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // If the recurring JSON is malformed, the screen stays open but some fields are
                // left unfilled.
                ViewHelper.logError(e, "jsonTrace");
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {

        int action = bundle.getInt("action", 0);

        // 91: "from" account picked, 92: "to" account picked
        if (action == 91) {
            if (bundle.getBoolean("create", false)) {
                Intent intent = new Intent(this, NewAccountActivity.class);
                startActivityForResult(intent, 102);
            }
            else {
                fromAccount.setText(bundle.getString("value"));
                // The key comes as a long and is cut down to the int account id used throughout
                // this screen.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled account creation leaves the earlier selection as it was.
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode==102) {
                fromAccount.setText(data.getStringExtra("value"));
                fromAccountId = (int)data.getLongExtra("key", 0);
                validateField(fromLayout);
                // The list is reloaded so the new account also shows up in later picker dialogs.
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
     * Rebuilds the picker bundle from the repository each time it is called. The "createButton"
     * entry is a string resource id, and the picker uses it to offer a "new account" option.
     */
    public final void loadAccounts() {
        listBundle = new Bundle();

        AccountRepository ar = new AccountRepository(getApplicationContext());
        ArrayList<Account> dbAccounts = ar.getAccounts();
        accounts = new ArrayList<>();

        for (Account item: dbAccounts) {
            accounts.add(new AccountItem(item.name, item.id));
        }

        listBundle.putParcelableArrayList("listItems", accounts);
        listBundle.putString("title", getString(StringIds.new_expense_pick_account));
        listBundle.putInt("createButton", StringIds.new_account_title);
    }

    /* ***************
       event handlers
       ***************
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // 0 is the value of RESULT_CANCELED.
            setResult(0, new Intent());
            finish();
            return true;
        }

        if (itemId == ViewIds.action_save) {
            closeKeyboard();

            int validErrors = 0;

            // All checks run before anything is saved, so every invalid field shows its error at
            // once, not only the first one.
            if (fromAccountId <= 0) {
                fromLayout.setErrorEnabled(true);
                fromLayout.setError(getString(StringIds.transfer_select_account));
                validErrors++;
            }

            if (toAccountId <= 0) {
                toLayout.setErrorEnabled(true);
                toLayout.setError(getString(StringIds.transfer_select_account));
                validErrors++;
            }

            // The accounts are compared only when both ids are valid, so an unselected pair is not
            // also reported as "same account".
            if (fromAccountId > 0 && toAccountId > 0 && fromAccountId == toAccountId) {
                toLayout.setErrorEnabled(true);
                toLayout.setError(getString(StringIds.transfer_in_diferent));
                validErrors++;
            }

            try {
                // Only an empty field is rejected here. Text that is present but not a number goes
                // straight to parseAmount.
                if (amountInput.getText().toString().equals("")) {
                    amountLayout.setEnabled(true);
                    amountLayout.setError(getString(StringIds.required));
                    validErrors++;
                }
            } catch (Exception e) {
                Log.v("Exception", e.getMessage());
            }

            if (validErrors > 0) {
                String error_msg = getString(StringIds.new_expense_correct_error_please);
                Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show();
            } else {
                TransactionRepository tr = new TransactionRepository(getApplicationContext());
                TransactionModel model = new TransactionModel();

                // When editing, the stored model is loaded first so that fields this form does not
                // show are kept; the fields below then overwrite it. A new transfer starts from an
                // empty model.
                if (transactionId != 0 && isRecurringEdit) {
                    try {
                        model.fromJson(new JSONObject(recurringItem.json));
                    } catch (JSONException e) {
                        CrashReporter.report(e);
                    }
                }
                else if (transactionId != 0 && !isRecurringEdit) {
                    model = tr.getTransaction((int)transactionId);
                }

                model.fromAccountId = fromAccountId;
                model.toAccountId = toAccountId;
                // Type 0 is what this screen always stores for a transfer.
                model.type = 0;

                model.comment = commentInput.getText().toString().trim();
                // If the comment is blank, a comment is built from a template by putting the two
                // account names into its [account_from] and [account_to] placeholders.
                if (ViewHelper.trimmedLength(commentInput) <= 0) {
                    String transferPhrase = getString(StringIds.transfer_comment)
                            .replace("[account_from]", fromAccount.getText().toString())
                            .replace("[account_to]", toAccount.getText().toString());
                    model.comment = transferPhrase;
                }

                model.amount = DateUtils.parseAmount(amountInput.getText().toString().trim());
                // The date is stored in whole seconds, the reverse of the multiply by 1000L done
                // when loading.
                model.date = (int)(transactionDate.getTimeInMillis() / 1000);

                if (isRecurringEdit) {
                    RecurringRepository rr = new RecurringRepository(getApplicationContext());

                    // -1 marks a schedule that has not been saved yet, so it is inserted.
                    // Otherwise the existing row is updated with the new JSON.
                    if (recurringItem.recurringId == -1) {
                        recurringItem.transactionId = model.id;
                        recurringItem.type = 4;
                        // The transfer is kept as JSON inside the schedule, the same form that
                        // onCreate parses when editing.
                        recurringItem.json = model.toJson().toString();

                        long newRecurringId = rr.addRecurring(recurringItem);
                        recurringItem.recurringId = newRecurringId;
                        // This flag tells other screens that stored data has changed.
                        settings.setDataChanged(true);

                        Toast.makeText(this, StringIds.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else {
                        Log.v("Repeat", "Yes repeat ..");
                        recurringItem.json = model.toJson().toString();
                        rr.updateRecurring(recurringItem);
                        settings.setDataChanged(true);

                        Toast.makeText(this, StringIds.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    if (transactionId != 0) {
                        model.id = transactionId;
                        tr.updateTransaction(model);
                    }
                    else {
                        model.id = tr.addTransaction(model);
                    }

                    // For an update, model.id is the existing id, so the save always counts as a
                    // success. Only an insert can return -1.
                    if (model.id != -1) {
                        Toast.makeText(this, StringIds.alert_save_success, Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        // On failure the screen stays open so the user can try again.
                        Toast.makeText(this, StringIds.alert_error_save, Toast.LENGTH_LONG).show();
                    }
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        closeKeyboard();
    }
}
