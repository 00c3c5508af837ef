/*
 * Runs a form that creates or edits an income, stored either as a single Payment through
 * IncomeRepository or as a recurring ReminderSchedule whose transactionStr holds the Payment as
 * JSON. onCreate reads the "id" and "recurring" extras, takes date bounds from the current budget
 * period, binds the views and their listener objects, and loads account and payer lists into
 * picker argument bundles. When editing, it fills the form from the stored record. Pickers report
 * back through onNotice, keyed by an "action" int, and sub-screens through onActivityResult; both
 * update the shared accountId, payerId, title and amount, while labelId and calendar are filled
 * when editing. The save menu item checks the title, copies the form into a Payment, writes it or
 * the schedule, and finishes with RESULT_OK.
 */
package com.pelrivel.sharedfeatures.incomeforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;


import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.common.features.R;
import app.common.features.income.AccountClickListener;
import app.common.features.income.AddLabelListener;
import app.common.features.income.CalculatorClickListener;
import app.common.features.income.CreationDateListener;
import app.common.features.income.PayerClickListener;
import app.common.features.income.RecurringCheckListener;
import app.common.features.income.RecurringOptionsClickListener;
import app.common.features.income.SuggestionClickListener;
import app.core.features.expenseform.AmountFocusListener;
import app.core.features.expenseform.ClearInputClickListener;
import app.core.features.expenseform.CreationTimeClickListener;
import app.core.features.expenseform.HelpClickListener;
import app.core.features.expenseform.RestartRunnable;
import app.core.features.expenseform.SpeechClickListener;
import app.core.features.expenseform.TitleFocusListener;
import app.core.features.expenseform.TitleTextWatcher;
import com.app.forms.MoreOptionsClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.ExpenseRecord;
import app.backup2.NamedId;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.SavingGoal;
import app.backup2.StringListHolder;
import app.db.AccountDao;
import app.db.IncomeRepository;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.db.PayerDao;
import app.db.ScheduleDao;
import app.format.FormatUtils;
import app.list.StringSuggestionAdapter;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.suggestions.SuggestionWatcher;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import com.pelrivel.communforms.NewAccountActivity;
import com.pelrivel.communforms.NewPayerActivity;

/**
 * Serves as the SuggestionWatcher callback through filterSuggestions and as the dialog callback
 * through onNotice. Several listener objects are built with this activity as their argument, and
 * the form state is kept in public fields.
 */
public class NewIncomeActivity extends PermissionActivity
        implements SuggestionWatcher.SuggestionListener, BaseForm.NoticeDialogListener {

    public CustomAutoCompleteView titleInput;
    public TextInputLayout titleLayout;
    public EditText amountInput;
    public ImageView calculatorButton;
    public TextInputLayout amountLayout;
    public Button dateButton;
    public Button timeButton;
    public EditText commentInput;
    public EditText payerInput;
    public EditText accountInput;
    public ImageView speechButton;
    public ImageView suggestionButton;
    public ImageView dismissHelpButton;
    public RelativeLayout helpPanel;
    public TextView helpInstructionText;
    public TextView needHelpText;
    public TextView recurringHelpText;
    public TextView recurringBodyText;
    /**
     * Holds the chosen transaction date and time. The same instance is passed to
     * CreationTimeClickListener, and at save its milliseconds are divided by 1000 to give the
     * stored seconds.
     */
    public Calendar calendar;
    /**
     * Rebuilt from scratch by loadAccounts and loadPayers on every call.
     */
    public Bundle accountPickerArgs;
    public Bundle payerPickerArgs;

    /**
     * 0 means nothing is chosen. The picker bundles offer a clear button only when the matching id
     * is non-zero.
     */
    public int accountId = 0;
    public int payerId = 0;
    /**
     * 0 means a new entry. Otherwise it is the income row id, or the schedule id when isRecurring
     * is true.
     */
    public long incomeId = 0;
    public boolean isRecurring = false;

    public ArrayList<NamedId> accountItems;
    public ArrayList<NamedId> payerItems;
    public StringSuggestionAdapter suggestionAdapter;
    public AppPreferences preferences;

    public CheckBox recurringCheckBox;
    public LinearLayout recurringOptions;
    public TextView firstGoesOffText;
    public TextView thenRepeatText;
    public LinearLayout moreOptionsButton;
    public TextView moreOptionsText;
    public LinearLayout moreOptions;
    public LinearLayout transactionDateWrapper;
    public ImageView clearInputButton;
    public LinearLayout floatingIcons;
    public Button addLabelButton;
    /**
     * -1 until a stored record with an existing label is loaded. It is copied into Payment.labelId
     * at save.
     */
    public int labelId = -1;

    /**
     * The title's text changed: the autocomplete suggestions
     */
    @Override
    public void filterSuggestions(CharSequence s) {
        // Collects at most five case-insensitive substring matches in the order of sampleIncomes,
        // which onCreate sorts alphabetically.
        String[] incomes = new String[5];

        int x = 0;
        for (String i : sampleIncomes) {
            try {
                // A null query or a null entry is skipped. The x < 5 check and the break below
                // both keep the index inside the five-slot array.
                if (s != null && i != null && x < 5) {
                    if (i.toLowerCase().contains(s.toString().toLowerCase())) {
                        incomes[x++] = i;
                    }
                }
            } catch (NullPointerException e) {
                Log.v("Pointernull", e.getMessage());
            }
            if (x > 4) break;
        }

        // Only the filled slots are handed to the adapter. With two matches, x is 2 and the
        // adapter gets a two-element array with no trailing nulls; with no match it gets an empty
        // one.
        suggestionAdapter = new StringSuggestionAdapter(this,
                Arrays.copyOfRange(incomes, 0, x));
        titleInput.setAdapter(suggestionAdapter);
    }


    public String[] sampleIncomes;
    /**
     * Shown in the dropdown before the first query replaces the adapter.
     */
    public String[] placeholderSuggestions = {"Please search..."};

    /**
     * Static, so it is shared by all instances. It is reloaded on each onCreate and passed to
     * SpeechClickListener.
     */
    public static AnimatorSet alphaAnimator;
    /**
     * Bounds of the current budget period in milliseconds. Both stay 0 for recurring entries,
     * which are not tied to a period.
     */
    public long minDate = 0;
    public long maxDate = 0;
    /**
     * Filled in onCreate from ArrayUtils.loadCurrencies. Each holder's label becomes one entry of
     * suggestionItems.
     */
    public ArrayList<StringListHolder> sampleIncomeList = new ArrayList<>();
    /**
     * Entries are addressed by list position. Action 89 in onNotice sends that position as "key".
     */
    public ArrayList<NamedId> suggestionItems;

    /**
     * Function onActivityResult
     * Reads the result of speech recognition and of the new account / new payer forms
     *
     * @param requestCode
     * @param resultCode
     * @param data        - Returned result
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back with any other code leave the form unchanged.
        if (resultCode == RESULT_OK) {
            // Request 22 carries speech recognition results. Only the first entry of
            // EXTRA_RESULTS, the recognizer's top guess, replaces the title.
            if (requestCode == 22) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                String text = matches.get(0);
                titleInput.setText(text);
            }
            // 102 and 103 come back from the new account and new payer screens started in
            // onNotice. The list is reloaded after the id is set, so the picker
            // arguments include the new entry and the "clear" button.
            if (requestCode == 102) {
                accountInput.setText(data.getStringExtra("value"));
                // The returned long key is narrowed to int to match the accountId field.
                accountId = (int) data.getLongExtra("key", 0);
                loadAccounts();
            }
            if (requestCode == 103) {
                payerInput.setText(data.getStringExtra("value"));
                payerId = (int) data.getLongExtra("key", 0);
                loadPayers();

            }
        }
        // Every result, including those handled above, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Function onCreate
     * This function is called when activity is created. Main function.
     *
     * @param savedInstanceState - Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getApplicationContext());
        // applyTheme runs before setContentView, so whatever it sets is already in place when the
        // layout is inflated.
        applyTheme(preferences);
        setContentView(R.layout.activity_new_income);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        sampleIncomes = getResources().getStringArray(R.array.sample_incomes);
        getResources().getStringArray(R.array.scheduler_week_day);
        // Sorting makes the five-item suggestion limit in filterSuggestions keep the alphabetically
        // first matches.
        Arrays.sort(sampleIncomes);

        // Its labels are turned into suggestionItems further down.
        sampleIncomeList = ArrayUtils.loadCurrencies(getApplicationContext().getResources());

        //── ☆ GETINTENT CONSTRUCTION ☆ ─────────────────────────────────────
        // Get data from intents - if this is a call to update an existing one...
        //──────────────────────────────────────────────────────────────────────
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys read as 0 and false, so a launch without extras opens a blank
            // new-income form.
            incomeId = extras.getLong("id");
            isRecurring = extras.getBoolean("recurring");
        }
        Log.v("Payment", "Payment ID: " + incomeId);

        //── ☆ ANIMATIONS CONSTRUCTION ☆ ────────────────────────────────────
        // Preload alpha animation
        //──────────────────────────────────────────────────────────────────────
        alphaAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                R.animator.property_alpha_animator);

        //── ☆ CHANGETITLE CONSTRUCTION ☆ ───────────────────────────────────
        // Depending whether a new income is created or an existing one is edited,
        // change the title of the activity
        //──────────────────────────────────────────────────────────────────────
        if (incomeId != 0) {
            if (isRecurring) {
                actionBar.setTitle(getString(R.string.update_recurring));
            } else {
                actionBar.setTitle(getString(R.string.update_income_title));
            }

        } else {
            actionBar.setTitle(getString(R.string.new_income_title));
        }

        //── ☆ DB CONSTRUCTION ☆ ────────────────────────────────────────────
        // Loads the preferences and the current budget period
        //──────────────────────────────────────────────────────────────────────
        preferences = new AppPreferences(getApplicationContext());
        String current_currency = preferences.getCurrency();
        Locale cc = CurrencyUtils.toLocale(current_currency);

        // The stored preference value is narrowed to int and used as the budget id for the lookup
        // below.
        int BPid = (int) preferences.getRecentlyOpenedAccountId();
        MonthlyBudgetDao budgetPeriodDB = new MonthlyBudgetDao(getApplicationContext());
        Budget budgetPeriod = budgetPeriodDB.findBudget(BPid);
        this.calendar = Calendar.getInstance();

        // Recurring entries don't depend on the current budget period
        if (!isRecurring) {
            // Without a budget, a RestartRunnable is posted 2 ms later and onCreate returns before
            // any view is bound or listener attached.
            if (budgetPeriod == null) {
                new Handler().postDelayed(new RestartRunnable(this), 2);
                return;
            } else {
                // Budget dates are in seconds, so they are scaled to milliseconds; for example,
                // 1,700,000,000 becomes 1,700,000,000,000.
                this.minDate = budgetPeriod.startDate * 1000L;
                this.maxDate = budgetPeriod.endDate * 1000L;
                Log.v("MiniMaxDate-i", FormatUtils.formatDate(this.minDate, preferences.getDateFormat()) + " : "
                        + FormatUtils.formatDate(this.maxDate, preferences.getDateFormat()));
            }
        }


        getResources().getStringArray(R.array.scheduler_type);

        // A schedule with id 0 is inserted at save. Editing a recurring entry replaces this object
        // with the stored one, whose id is non-zero.
        this.schedule = new ReminderSchedule();
        schedule.insertDate = Calendar.getInstance().getTimeInMillis();
        schedule.id = 0;
        this.recurringEnabled = false;

        //── ☆ PAGE BINDING CONSTRUCTION ☆ ──────────────────────────────────
        // Binds all objects from xml to variables
        //──────────────────────────────────────────────────────────────────────
        this.titleInput = findViewById(R.id.title);
        this.amountInput = findViewById(R.id.amount);
        this.calculatorButton = findViewById(R.id.calculator);
        this.commentInput = findViewById(R.id.comment);
        this.timeButton = findViewById(R.id.pick_creationtime);
        this.dateButton = findViewById(R.id.pick_creationdate);
        this.payerInput = findViewById(R.id.payer);
        this.accountInput = findViewById(R.id.account);
        this.titleLayout = findViewById(R.id.titleLayout);
        this.amountLayout = findViewById(R.id.amountLayout);
        this.speechButton = findViewById(R.id.speech_item);
        this.suggestionButton = findViewById(R.id.suggestion_item);
        this.dismissHelpButton = findViewById(R.id.dismiss_help);
        this.helpPanel = findViewById(R.id.blue_help);
        this.helpInstructionText = findViewById(R.id.text_instruct_2);
        this.needHelpText = findViewById(R.id.need_help);
        this.recurringHelpText = findViewById(R.id.recurring_transaction);
        this.recurringBodyText = findViewById(R.id.recurring_transaction_body);
        TextView currencyLabel = findViewById(R.id.currencyLabel);

        this.recurringCheckBox = findViewById(R.id.checkbox_recurring);
        this.recurringOptions = findViewById(R.id.recurring_transaction_options);
        this.firstGoesOffText = findViewById(R.id.first_goes_off);
        this.thenRepeatText = findViewById(R.id.then_repeat);

        this.moreOptionsButton = findViewById(R.id.more_options_button);
        this.moreOptionsText = findViewById(R.id.more_options_text);
        this.moreOptions = findViewById(R.id.more_options);
        this.transactionDateWrapper = findViewById(R.id.transactionDateWrapper);
        this.clearInputButton = findViewById(R.id.clear_input);

        this.floatingIcons = findViewById(R.id.floating_icons);
        LinearLayout add_label_group = findViewById(R.id.add_label_group);
        this.addLabelButton = findViewById(R.id.add_label);

        // The clear button receives the title field it acts on.
        clearInputButton.setOnClickListener(new ClearInputClickListener(titleInput));
        addLabelButton.setOnClickListener(new AddLabelListener(this));


        //── ☆ SET CURRENCY CONSTRUCTION ☆ ──────────────────────────────────
        // Appends the currency symbol to the amount hint
        //──────────────────────────────────────────────────────────────────────
        try {
            // The currency preference is split on "_" into language and country; "en_US", for
            // example, gives Locale("en", "US") and the symbol "$", so the hint ends in " ($)". If
            // there is no underscore or the locale has no currency, the exception is logged and
            // the hint stays unchanged.
            String[] curr = preferences.getCurrency().split("_");
            Locale l = new Locale(curr[0], curr[1]);
            Currency currency = Currency.getInstance(l);

            amountLayout.setHint(amountLayout.getHint() + " (" + currency.getSymbol() + ")");

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Two watchers are attached to the title field: this suggestion watcher, which calls back
        // into filterSuggestions, and TitleTextWatcher further down.
        final SuggestionWatcher sw = new SuggestionWatcher(this);
        // The watcher is given the title layout as its target.
        sw.target = titleLayout;
        this.titleInput.addTextChangedListener(sw);
        this.suggestionAdapter = new StringSuggestionAdapter(this,
                placeholderSuggestions);
        this.titleInput.setAdapter(suggestionAdapter);


        //── ☆ AUTOFALSE BINDING CONSTRUCTION ☆ ─────────────────────────────
        // Hide the cursor and cancel long presses on the picker fields
        //──────────────────────────────────────────────────────────────────────
        dateButton.setCursorVisible(false);
        dateButton.cancelLongPress();
        payerInput.setCursorVisible(false);
        payerInput.cancelLongPress();
        accountInput.setCursorVisible(false);
        accountInput.cancelLongPress();


        // Both lists must be loaded before the edit block below, which looks up the stored payer
        // and account ids in payerItems and accountItems.
        loadAccounts();
        loadPayers();


        //── ☆ DATE SETTINGS INITIALIZATION ☆ ───────────────────────────────
        // Defaults to the current time, kept within the budget period
        //──────────────────────────────────────────────────────────────────────
        long cTime = Calendar.getInstance().getTimeInMillis();
        Log.v("MiniMaxDate", FormatUtils.formatDate(this.minDate, preferences.getDateFormat()) + " : "
                + FormatUtils.formatDate(this.maxDate, preferences.getDateFormat()));
        Log.v("MiniMaxDate", FormatUtils.formatDate(cTime, preferences.getDateFormat()));
        // The start time is clamped into the budget period, for example to the period start when
        // today is earlier. Recurring entries have no period (both bounds stay 0), so they start
        // today, as in the expense form.
        if (this.minDate > cTime) {
            cTime = this.minDate;
        } else if (!isRecurring && cTime > this.maxDate) {
            cTime = this.maxDate;
        }
        Log.v("MiniMaxDate", FormatUtils.formatDate(cTime, preferences.getDateFormat()));

        // The date button is formatted from the calendar, and the time button from cTime. Both
        // hold the same clamped instant.
        calendar.setTimeInMillis(cTime);
        long tim = this.calendar.getTimeInMillis();
        this.dateButton.setText(FormatUtils.formatDate(tim, preferences.getDateFormat()));
        this.timeButton.setText(FormatUtils.formatTime(cTime, preferences.getTimeFormat()));

        //── ☆ BINDING ONCLICK CONSTRUCTION ☆ ───────────────────────────────
        // Binding onclick method to certain objects
        //──────────────────────────────────────────────────────────────────────
        this.dateButton.setOnClickListener(new CreationDateListener(this));
        // The time listener is given the shared calendar, the button to label and the preferences
        // for the time format.
        this.timeButton.setOnClickListener(new CreationTimeClickListener(getSupportFragmentManager(), calendar, timeButton, preferences));
        this.payerInput.setOnClickListener(new PayerClickListener(this));
        this.accountInput.setOnClickListener(new AccountClickListener(this));


        this.speechButton.setOnClickListener(new SpeechClickListener(alphaAnimator, this));
        this.suggestionButton.setOnClickListener(new SuggestionClickListener(this));

        //── ☆ BLUE HELPER CONSTRUCTION ☆ ────────────────────────────────
        // Shows either the blue helper or the "need help" link, depending on the preference
        //──────────────────────────────────────────────────────────────────────
        if (preferences.preferences.getBoolean("pref_help_income", true)) {
            this.helpPanel.setVisibility(View.VISIBLE);
            this.needHelpText.setVisibility(View.GONE);
        } else {
            this.helpPanel.setVisibility(View.GONE);
            this.needHelpText.setVisibility(View.VISIBLE);
        }
        // Both listeners use the same preference key. Dismissing passes false and the need-help
        // link passes true, which lets the user switch back and forth between the two views.
        this.dismissHelpButton.setOnClickListener(new HelpClickListener(preferences, "pref_help_income", false, helpPanel, needHelpText));
        this.needHelpText.setOnClickListener(new HelpClickListener(preferences, "pref_help_income", true, helpPanel, needHelpText));

        this.calculatorButton.setOnClickListener(new CalculatorClickListener(this));


        this.titleInput.setOnFocusChangeListener(new TitleFocusListener(this));
        this.titleInput.addTextChangedListener(new TitleTextWatcher(clearInputButton));

        // Sample amount in the help text is formatted with the current currency
        Locale currrLabel = CurrencyUtils.toLocale(current_currency);
        // The "[amount]" placeholder in the help text is replaced by 2340.75 formatted for the
        // chosen currency's locale.
        this.helpInstructionText.setText(this.helpInstructionText.getText().toString()
                .replace("[amount]", FormatUtils.formatAmount(2340.75, currrLabel)));
        this.recurringHelpText.setText(Html.fromHtml(getString(R.string.recurring_transaction_help)));
        this.recurringBodyText.setText(Html.fromHtml(getString(R.string.recurring_transaction_body)));


        //── ☆ SPEECH TEXT TO ACTION CONSTRUCTION ☆ ─────────────────────────
        // Show the speech button only if the device supports speech recognition
        //──────────────────────────────────────────────────────────────────────
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        PackageManager pm = getPackageManager();
        // An empty result means no installed activity handles ACTION_RECOGNIZE_SPEECH.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities.size() != 0) {
            // Speech supported on your device
            this.speechButton.setVisibility(View.VISIBLE);
        } else {
            // Speech not supported, Hide Item
            this.speechButton.setVisibility(View.GONE);
        }


        /* Suggestion */
        this.suggestionItems = new ArrayList<>();
        // Each suggestion gets id -1, because a choice is identified by its position in this list
        // rather than by an id.
        for (StringListHolder i : this.sampleIncomeList) {
            NamedId ai = new NamedId(i.label, -1);
            this.suggestionItems.add(ai);
        }

        /* Recurring Transaction options */
        schedule.scheduleType = 2;
        schedule.step = 1;
        schedule.weeklyDay = -1;
        schedule.monthlyOption = -1;
        schedule.eventCount = 0;
        schedule.dateLimit = 0;
        schedule.maxOccurrences = 0;
        // The first occurrence of a new schedule defaults to the current time.
        schedule.nextOccurred = Calendar.getInstance().getTimeInMillis();

        /* When editing, load the existing income or recurring entry */
        if (incomeId != 0) {
            Payment all;
            ItemDao db_cat = new ItemDao(getApplicationContext());
            if (isRecurring) {
                ScheduleDao recurringDB = new ScheduleDao(getApplicationContext());
                // Loading a recurring entry replaces the default schedule, so its id is non-zero
                // and saving updates it instead of inserting. The income fields come from the
                // schedule's JSON payload. If parsing fails, the Payment stays blank and the
                // payload is reported.
                schedule = recurringDB.findById((int) incomeId);
                all = new Payment();
                try {
                    // transactionStr is parsed as the JSON form of a Payment; Payment.fromJson
                    // fills the income fields from it.
                    all.fromJson(new JSONObject(schedule.transactionStr));
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                    ErrorLogger.log(schedule.toJson().toString());
                }
                // The checkbox is disabled, so an edited recurring entry cannot be turned into a
                // single income here.
                this.recurringCheckBox.setEnabled(false);
            } else {
                IncomeRepository incomeDB = new IncomeRepository(getApplicationContext());
                all = incomeDB.getById((int) incomeId);
                // The checkbox is hidden for a single income, so it cannot become recurring while
                // being edited.
                this.recurringCheckBox.setVisibility(View.GONE);
            }

            // Only the single-income path can give null here, since the recurring path always
            // builds a new Payment. A null result shows an error and closes the form.
            if (all != null) {
                this.titleInput.setText(((Payment) all).title);
                // Double.toString writes a stored 1500 as "1500.0".
                this.amountInput.setText(Double.toString(((Payment) all).amount));
                this.commentInput.setText(((Payment) all).comment);
                // Payment dates are stored in seconds and turned into milliseconds for the
                // calendar.
                this.calendar.setTimeInMillis(((Payment) all).transactionDate * 1000L);
                long time = this.calendar.getTimeInMillis();
                this.dateButton.setText(FormatUtils.formatDate(time, preferences.getDateFormat()));
                this.timeButton.setText(FormatUtils.formatTime(this.calendar.getTimeInMillis(), preferences.getTimeFormat()));

                // The payer is matched only against the active payers in payerItems. If the stored
                // id is not there, the field stays empty and payerId stays 0, and that is the
                // value save writes.
                if (((Payment) all).payerId != 0) {

                    NamedId wrap = null;
                    for (NamedId payer : this.payerItems) {
                        if (payer.id == ((Payment) all).payerId) {
                            wrap = payer;
                            break;
                        }
                    }
                    if (wrap != null) {
                        this.payerInput.setText(wrap.name);
                        this.payerId = (int) wrap.id;
                    }
                }

                // Works like the payer lookup above, but against accountItems. When there is no
                // match, accountId stays 0.
                if (((Payment) all).accountId != 0) {

                    NamedId wrap = null;
                    for (NamedId acc : this.accountItems) {
                        if (acc.id == ((Payment) all).accountId) {
                            wrap = acc;
                            break;
                        }
                    }
                    if (wrap != null) {
                        this.accountInput.setText(wrap.name);
                        this.accountId = (int) wrap.id;
                    }
                }
                // recurringEnabled mirrors isRecurring when editing. At save it decides whether
                // the schedule or an income row is written.
                this.recurringEnabled = this.isRecurring;
                if (this.recurringEnabled) {
                    this.recurringOptions.setVisibility(View.VISIBLE);
                    this.transactionDateWrapper.setVisibility(View.GONE);
                    this.recurringCheckBox.setChecked(true);
                    // The repeat summary and the next occurrence come from the stored schedule,
                    // not from the Payment payload.
                    this.thenRepeatText.setText(this.schedule.describe(getApplicationContext()));
                    try {
                        this.firstGoesOffText.setText(FormatUtils.formatDate(this.schedule.nextOccurred, preferences.getDateFormat()) + "; " +
                                FormatUtils.formatTime(this.schedule.nextOccurred, preferences.getTimeFormat()));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else {
                    this.recurringOptions.setVisibility(View.GONE);
                    this.transactionDateWrapper.setVisibility(View.VISIBLE);
                }

                // The stored labelId is looked up as an ExpenseRecord. When none is found, labelId
                // keeps -1 and the label button keeps its text.
                ExpenseRecord cat = db_cat.findById(all.labelId);
                if (cat != null) {
                    // The label text is shortened so it fits the button.
                    this.addLabelButton.setText(ValueUtils.abbreviate(cat.title));
                    labelId = (int) cat.recordId;
                }

            } else {
                Toast.makeText(this, R.string.update_income_error, Toast.LENGTH_LONG).show();
                this.finish();
            }
        }

        // AmountFocusListener is given only the amount field it watches.
        this.amountInput.setOnFocusChangeListener(new AmountFocusListener(amountInput));
        // The more-options section starts open or closed according to the saved preference. The
        // button below is given the same key.
        if (preferences.preferences.getBoolean("pref_more_form_options", false)) {
            this.moreOptions.setVisibility(View.VISIBLE);
            this.moreOptionsText.setText(getString(R.string.less_options));
        } else {
            this.moreOptions.setVisibility(View.GONE);
            this.moreOptionsText.setText(getString(R.string.more_options));
        }

        this.moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(moreOptions, moreOptionsText, preferences, "pref_more_form_options"));
        // These listeners are attached last, so the setChecked call in the edit block above does
        // not reach RecurringCheckListener.
        this.recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckListener(this));
        this.recurringOptions.setOnClickListener(new RecurringOptionsClickListener(this));
    }

    /**
     * Function onCreateOptionsMenu
     * This displays the option menu (actionbar)
     *
     * @param menu - array object
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * FUNCTION loadAccounts
     * Load all accounts from database
     */
    public final void loadAccounts() {
        // A new Bundle replaces the old one, so the picker always gets the current list and the
        // current clear-button state.
        this.accountPickerArgs = new Bundle();
        AccountDao AccountDB = new AccountDao(getApplicationContext());
        ArrayList<Account2> Accounts = AccountDB.listAccounts();
        this.accountItems = new ArrayList<>();
        for (Account2 a : Accounts) {
            NamedId ai = new NamedId(a.name, a.id);
            this.accountItems.add(ai);
        }

        accountPickerArgs.putParcelableArrayList("listItems", accountItems);
        accountPickerArgs.putString("title", getString(R.string.new_income_pick_account));
        // Action 61 comes back through onNotice and routes the picker result to the
        // account field.
        accountPickerArgs.putInt("action", 61);
        accountPickerArgs.putInt("createButton", R.string.new_account_title);
        accountPickerArgs.putInt("cancelButton", R.string.cancel_text);
        // Puts 0 instead of a string resource when no account is chosen, so the clear button is
        // offered only while accountId is set.
        accountPickerArgs.putInt("clearButton", (this.accountId != 0 ? R.string.edit_budget_item_clear : 0));
    }

    /**
     * FUNCTION loadPayers
     * Load all payers from database
     */
    public final void loadPayers() {
        // Works like loadAccounts, but lists only active payers, with each payer's savingId used
        // as the item id.
        this.payerPickerArgs = new Bundle();

        PayerDao PayerDB = new PayerDao(getApplicationContext());
        ArrayList<SavingGoal> Payers = PayerDB.listActivePayers();
        this.payerItems = new ArrayList<>();
        for (SavingGoal p : Payers) {
            NamedId ai = new NamedId(p.name, p.savingId);
            this.payerItems.add(ai);
        }

        payerPickerArgs.putParcelableArrayList("listItems", payerItems);
        payerPickerArgs.putString("title", getString(R.string.new_income_pick_payer));
        // Action 63 comes back through onNotice and routes the picker result to the
        // payer field.
        payerPickerArgs.putInt("action", 63);
        payerPickerArgs.putInt("createButton", R.string.new_payer_title);
        payerPickerArgs.putInt("cancelButton", R.string.cancel_text);
        payerPickerArgs.putInt("clearButton", (this.payerId != 0 ? R.string.edit_budget_item_clear : 0));
    }

    @Override
    public void onNotice(Bundle data) {

        try {

            // The picker bundles set this action number, and it selects which field the result
            // updates. Exceptions are caught below, so one failing branch skips any later checks.
            int action = data.getInt("action");
            Log.v("iSaveMoney", "Action " + action);

            if (action == 63) {
                // A picker result means "create new", "remove" or a chosen item, checked in that
                // order. "Create" starts NewPayerActivity, whose result comes back as request 103.
                if (data.getBoolean("create", false)) {
                    startActivityForResult(new Intent(this, NewPayerActivity.class), 103);
                } else if (data.getBoolean("remove", false)) {
                    Log.v("RemovePayee", "remove...");
                    this.payerInput.setText("");
                    this.payerId = 0;
                } else {
                    this.payerInput.setText(data.getString("value"));
                    // The long key is narrowed to int. The list is then reloaded so the next
                    // picker offers the clear button.
                    this.payerId = (int) data.getLong("key");
                    loadPayers();
                }
            }

            if (action == 61) {

                if (data.getBoolean("create", false)) {
                    // Starts NewAccountActivity, whose result comes back as request 102 in
                    // onActivityResult.
                    startActivityForResult(new Intent(this, NewAccountActivity.class), 102);
                } else if (data.getBoolean("remove", false)) {
                    Log.v("RemovePayee", "remove...");
                    this.accountInput.setText("");
                    this.accountId = 0;
                } else {
                    this.accountInput.setText(data.getString("value"));
                    this.accountId = (int) data.getLong("key");
                    loadAccounts();
                }
            }

            if (action == 89) {
                // Here "key" is a position in suggestionItems, not a database id. An out-of-range
                // position throws and is logged by the catch below.
                int index = (int) data.getLong("key");
                titleInput.setText(suggestionItems.get(index).name);
                // validateField is run on the title layout right after the suggestion fills the
                // title.
                validateField(this.titleLayout);
            }
            if (action == 75) {
                // The returned string goes into the amount field as it is. It is parsed only at
                // save.
                this.amountInput.setText(data.getString("value"));
            }
        } catch (Exception e) {
            // Any exception in the branches above is logged and the form is left as it was.
            ErrorLogger.log(e);
        }

    }


    /**
     * Set up in onCreate and read at save. When schedule.id is 0, save inserts a new schedule;
     * otherwise it updates the stored one.
     */
    public ReminderSchedule schedule;
    public boolean recurringEnabled;

    /**
     * FUNCTION onOptionsItemSelected
     * On user click on menubar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_save) {
            this.hideKeyboard();

            // An empty title is the only condition that blocks saving. The amount is not checked
            // here and is parsed at save by FormatUtils.parseAmount.
            int error = 0;
            try {

                if (this.titleInput.getText().toString().equals("")) {
                    titleLayout.setEnabled(true);
                    titleLayout.setError(getString(R.string.new_income_please_enter_title));
                    error++;
                }
            } catch (Exception e) {
                //If there is an error, report it
                ErrorLogger.log(new Throwable("(NewIncomeActivity)Error while checking "
                        + this.amountInput.getText().toString() + " / " + this.titleInput.getText().toString()));
                // If the title check itself throws, the amount and title text are logged and the
                // attempt counts as an error.
                error++;
            }


            if (error > 0) {
                Toast.makeText(this, getString(R.string.new_income_correct_error_please), Toast.LENGTH_LONG).show();
            } else {
                IncomeRepository IncomeDB = new IncomeRepository(getApplicationContext());
                Payment i = new Payment();

                // The same preference that chose the budget in onCreate supplies the
                // monthlyBudgetId.
                int _budget = (int) preferences.getRecentlyOpenedAccountId();

                // Editing a recurring entry starts from its stored payload. Editing a single
                // income starts from the stored row. A new entry starts from a blank Payment. If a
                // parse fails, the blank Payment is kept and only the form's fields are saved.
                if (this.incomeId != 0 && this.recurringEnabled) {
                    try {
                        i.fromJson(new JSONObject(this.schedule.transactionStr));
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                        ErrorLogger.log(schedule.toJson().toString());
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        ErrorLogger.log(schedule.toJson().toString());
                        Toast.makeText(getApplicationContext(), getString(R.string.alert_error_save), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (this.incomeId != 0 && !this.recurringEnabled) {
                        i = IncomeDB.getById((int) incomeId);
                    }
                }

                // Each field the form controls overwrites the value loaded above. Stored fields
                // that the form does not show are kept from the loaded Payment.
                i.monthlyBudgetId = _budget;
                i.title = this.titleInput.getText().toString();
                i.amount = FormatUtils.parseAmount(this.amountInput.getText().toString());
                i.payerId = this.payerId;
                i.accountId = this.accountId;
                i.comment = this.commentInput.getText().toString();
                i.labelId = this.labelId;
                // Milliseconds become whole seconds; for example, 1,700,000,000,123 ms is stored
                // as 1,700,000,000.
                i.transactionDate = (int) (this.calendar.getTimeInMillis() / 1000);
                long ret;
                // Count saved incomes
                preferences.editor.putInt("number_of_incomes",
                        preferences.preferences.getInt("number_of_incomes", 0) + 1);
                // commit writes the preference synchronously. The counter is raised before the
                // write below, whatever that write returns.
                preferences.editor.commit();
                preferences.backupManager.dataChanged();


                // On the recurring path no income row is written. The Payment travels only as JSON
                // inside the schedule.
                if (recurringEnabled) {
                    ScheduleDao recurringDB = new ScheduleDao(getApplicationContext());
                    if (this.schedule.id == 0) {
                        // For a new entry, i.id is still the Payment default here, since the income
                        // itself is not inserted.
                        this.schedule.transactionId = i.id;
                        this.schedule.transactionType = 0;
                        this.schedule.transactionStr = i.toJson().toString();
                        // The new row id is copied into schedule.id.
                        ret = recurringDB.insert(schedule);
                        schedule.id = ret;
                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                        this.preferences.setNewRecurringTransactionAdded(true);
                        setResult(RESULT_OK, new Intent());
                        finish();
                        // finish only schedules the activity to close, so the analytics call after
                        // it still runs.
                        FormatUtils.sendEvent("save_schedule_income", 63, getApplicationContext());
                    } else {

                        // On update only the payload changes here. The other schedule fields keep
                        // the values loaded in onCreate.
                        schedule.transactionStr = i.toJson().toString();
                        recurringDB.update(schedule);
                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
                        this.preferences.setNewRecurringTransactionAdded(true);
                        setResult(RESULT_OK, new Intent());
                        finish();
                        FormatUtils.sendEvent("update_schedule_income", 62, getApplicationContext());
                    }
                } else {
                    if (incomeId != 0) {
                        // The edited row's id is set explicitly, so the update targets incomeId
                        // even when the loaded record was replaced.
                        i.id = incomeId;
                        ret = IncomeDB.update(i);
                        FormatUtils.sendEvent("update_income", 60, getApplicationContext());

                    } else {
                        ret = IncomeDB.insert(i);
                        i.id = ret;
                        FormatUtils.sendEvent("save_income", 61, getApplicationContext());
                    }

                    // A return of -1 is treated as a failed write. The form stays open with an
                    // error toast so the user can try again.
                    if (ret != -1) {
                        Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent());
                        finish();
                        // Today's reminder need not come.
                        this.preferences.editor.putBoolean("pref_cancel_next_reminder", true).commit();
                        this.preferences.backupManager.dataChanged();
                    } else {
                        Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
                    }
                }
            }
            return true;
        }
        // Leaving with the home button reports RESULT_CANCELED, so the caller can tell it apart
        // from a save.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        // Home and all other items also pass to the superclass. Only the save item returns early
        // with true.
        return super.onOptionsItemSelected(item);
    }
}
