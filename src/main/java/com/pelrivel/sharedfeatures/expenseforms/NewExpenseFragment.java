/*
 * Builds an expense entry form and saves it either as a plain expense or as the expense JSON
 * inside a recurring schedule. onCreate reads the fragment arguments and sets the action bar
 * title. onCreateView binds the widgets, fills the spinner lists through loadSpinnerData, places
 * the default date inside the budget period and, for an existing id, copies the stored entry into
 * the fields. Activity results and picker or dialog results (onActivityResult and onSaveState,
 * keyed by an "action" integer) update reminderCalendar, the spinners, the title or receiptPaths.
 * onOptionsItemSelected reads the widgets back into an Expense2 and writes it through ExpenseDao
 * or ScheduleDao, so it depends on the fields that onCreateView assigned.
 */
package com.pelrivel.sharedfeatures.expenseforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.features.expenseform.AmountFocusListener;
import app.core.features.expenseform.ClearInputClickListener;
import app.core.features.expenseform.SpeechClickListener;
import app.core.features.expenseform.TitleTextWatcher;
import shared.core.forms.listeners.AddAccountClickListener;
import shared.core.forms.listeners.AddCategoryClickListener;
import shared.core.forms.listeners.AddLabelClickListener;
import shared.core.forms.listeners.AddPayeeClickListener;
import shared.core.forms.listeners.CalculatorClickListener;
import shared.core.forms.listeners.CherryPickClickListener;
import shared.core.forms.listeners.CreationDateClickListener;
import shared.core.forms.listeners.CreationTimeClickListener;
import shared.core.forms.listeners.CurrencyExchangeClickListener;
import shared.core.forms.listeners.MoreOptionsClickListener;
import shared.core.forms.listeners.NeedHelpClickListener;
import shared.core.forms.listeners.ReceiptClickListener;
import shared.core.forms.listeners.RecurringCheckedListener;
import shared.core.forms.listeners.RecurringOptionsClickListener;
import shared.core.forms.listeners.RetryRunnable;
import shared.core.forms.listeners.SpinnerItemSelectListener;
import shared.core.forms.listeners.SplitTransactionClickListener;
import shared.core.forms.listeners.SuggestionClickListener;
import shared.core.forms.listeners.TitleFocusListener;
import shared.core.ui.TextShaderFactory;
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.NamedId;
import app.backup2.ReminderSchedule;
import app.backup2.StringListHolder;
import app.backup2.Transaction;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.db.SubCategoryDao;
import app.format.FormatUtils;
import app.list.StringSuggestionAdapter;
import app.logging.ErrorLogger;
import app.navigation.BaseFragment;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.suggestions.SuggestionWatcher;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

/**
 * Form for creating or editing an expense, or a recurring schedule that wraps one. The screen is
 * built in onCreateView, saved from the options menu, and updated by results from pickers and
 * dialogs through onSaveState.
 */
public class NewExpenseFragment extends BaseFragment implements SuggestionWatcher.SuggestionListener {

    /**
     * Returned unchanged by getTitleText; the visible action bar title is chosen separately in
     * onCreate.
     */
    public String logTag = "NewExpenseFragment";

    /**
     * Replaced by filterSuggestions with a new adapter over the matching stored titles each time
     * that callback runs.
     */
    public StringSuggestionAdapter titleAdapter;
    public AppPreferences preferences;
    public ImageButton suggestionButton;
    public TextView needHelpText;
    public TextView firstGoesOffText;
    public TextView thenRepeatText;
    public ImageView speechImageView;
    public Button receiptButton;
    public Button addLabelButton;
    public ImageView cherryPickImage;
    public Button moreOptionsButton;
    public LinearLayout moreOptionsLayout;
    public LinearLayout floatingIconsLayout;
    public EditText commentField;

    public LinearLayout transactionDateWrapper;
    public LinearLayout recurringOptionsLayout;

    public Spinner categorySpinner;
    public Spinner subcategorySpinner;
    public Spinner payToSpinner;
    public Spinner payFromSpinner;
    public CustomAutoCompleteView titleView;
    public EditText amountView;
    public ImageButton calculatorButton;
    public ImageButton currencyExchangeButton;
    public ImageButton clearInputButton;
    public ImageButton addCategoryButton;
    public ImageButton addAccountButton;
    public ImageButton addPayeeButton;
    public ImageButton splitTransactionButton;

    public Button creationDateButton;
    public Button creationTimeButton;

    /**
     * Set to false in onCreateView and copied from isRecurringEntry when an existing entry is
     * loaded; the save path reads it to choose between ScheduleDao and ExpenseDao.
     */
    public boolean isRecurringSchedule;
    /**
     * Starts as a new schedule with id 0 and default values, or is replaced by the stored schedule
     * when editing; its transactionStr carries the expense as JSON, and id 0 makes save insert
     * rather than update.
     */
    public ReminderSchedule recurringTransaction;
    public CheckBox recurringCheckBox;

    /**
     * The date and time the expense is saved with. It is seeded from the clamped default,
     * overwritten by a loaded entry's transactionDate, changed by onSaveState actions 55 and 56,
     * and divided by 1000 on save to get seconds.
     */
    public Calendar reminderCalendar;
    public Calendar dateCalendar;


    /**
     * Rebuilt by loadSpinnerData: index 0 is a placeholder with id 0, and the remaining categories
     * follow in case-insensitive name order.
     */
    public ArrayList<SpinnerItem> categoryOptions;
    /**
     * Built only by loadSubcategories, so it stays null until a category that has subcategories is
     * loaded.
     */
    public ArrayList<SpinnerItem> subcategoryOptions;
    /**
     * Payees for payToSpinner, with the id-0 placeholder first and the rest in PayeeMapper order.
     */
    public ArrayList<SpinnerItem> payToOptions;
    /**
     * Holds the accounts shown in payFromSpinner, with the id-0 placeholder first and the rest in
     * AccountDao order.
     */
    public ArrayList<SpinnerItem> subcategoryPayeeOptions;
    public AccountItemAdapter categoryAdapter;
    public AccountItemAdapter subcategoryAdapter;
    /**
     * Its visibility doubles as a flag: save reads the subcategory spinner only while this wrapper
     * is visible.
     */
    public LinearLayout subcategoryWrapper;

    /**
     * Starts empty, so the first title adapter offers nothing until filterSuggestions supplies
     * matches.
     */
    public String[] titleSuggestions = new String[0];

    /**
     * Returned early, with no widgets bound, when a non-recurring entry's budget cannot be found.
     */
    public View rootView;

    public int month;
    public int year;

    /**
     * 0 means a new entry; any other value is an expense id, or a schedule id when
     * isRecurringEntry is true.
     */
    public long editingId = 0;
    public boolean isRecurringEntry = false;
    /**
     * When true, onCreateView hides the add-category, add-payee, add-account, receipt and split
     * buttons.
     */
    public boolean isMinimalForm = false;
    /**
     * Static, so every instance shares it; each onCreate reloads it and onCreateView hands it to
     * SpeechClickListener.
     */
    public static AnimatorSet alphaAnimator; //create animator set variable

    /**
     * Budget start and end in milliseconds, taken from the budget's second-based dates; both stay
     * 0 for recurring entries, which skip the budget lookup.
     */
    public long budgetStartMillis = 0;
    public long budgetEndMillis = 0;
    /**
     * Image file paths or content URIs. They are replaced by the receipt activity result or by
     * loadReceipts, and saveReceipts writes them against the expense id.
     */
    public ArrayList<String> receiptPaths = new ArrayList<>();

    /**
     * recordId of the label loaded with an edited entry, or -1 when none; saved as
     * expense.labelId.
     */
    public int remoteId = -1;

    /**
     * Label-to-items lists loaded from resources; updateSuggestions matches a label against the
     * selected category name.
     */
    public ArrayList<StringListHolder> templates = new ArrayList<>();
    /**
     * Rebuilt by updateSuggestions; whether it is empty decides if the suggestion button is shown.
     */
    public ArrayList<NamedId> suggestions;
    /**
     * Stays -1 without arguments; with arguments it becomes the "category" long narrowed to int,
     * or 0 when that key is absent.
     */
    public int preselectedCategoryId = -1;
    /**
     * -1 when no "budgetId" argument is given, in which case onCreateView falls back to the
     * recently opened account id from preferences.
     */
    public int budgetId = -1;

    /**
     * The bundle becomes the fragment arguments; onCreate reads the keys id, recurring, year,
     * month, category, isMinimalForm and budgetId from it.
     */
    public static NewExpenseFragment newInstance(Bundle bundle){
        NewExpenseFragment fragment = new NewExpenseFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getTitleText(){
        return logTag;
    }

    /**
     * Only RESULT_OK results are handled; request code 22 carries speech recognition results and
     * 1201 carries the receipt image list, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 22){
                // The recognizer's result list is read and its first entry becomes the title.
                ArrayList<String> result = data.getStringArrayListExtra (RecognizerIntent.EXTRA_RESULTS);
                String resultText = result.get(0);
                titleView.setText(resultText);
            }
            else if(requestCode == 1201){
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    // The "all_images" list replaces receiptPaths entirely instead of appending to
                    // it, and the button label then shows the new count.
                    receiptPaths = bundle.getStringArrayList("all_images");

                    for (String receiptPath : receiptPaths) {
                        Log.v("RECEIPT_SHOT", "path: " + receiptPath);
                    }

                    updateReceiptButton(receiptPaths.size());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] weekDaysArray = getResources().getStringArray(R.array.scheduler_week_day);

        Bundle bundle = getArguments();
        if(bundle != null){
            // getLong and getInt return 0 for missing keys, so a bundle without "id" opens the
            // form for a new entry.
            editingId = bundle.getLong("id");
            isRecurringEntry = bundle.getBoolean("recurring");
            year = bundle.getInt("year");
            month = bundle.getInt("month");
            // The category id arrives as a long and is narrowed to int to match the int ids of
            // SpinnerItem.
            preselectedCategoryId = (int)bundle.getLong("category", 0L);

            boolean isFromAccount = bundle.getBoolean("isFromAccount", false);
            isMinimalForm = bundle.getBoolean("isMinimalForm", false);
            budgetId = bundle.getInt("budgetId", -1);
        }

        alphaAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.property_alpha_animator);

        String title;
        // A non-zero id picks an update title, with separate wording for schedules; otherwise the
        // new-expense title is used.
        if(editingId != 0){
            if(this.isRecurringEntry){
                title = getString(R.string.update_recurring);
            }
            else{
                title = getString(R.string.update_expense_title);
            }
        }
        else{
            title = getString(R.string.new_expense_title);
        }

        // The back handler is told the fragment resumed before the title is set on the action bar.
        backHandler.onFragmentResumed();
        backHandler.setActionBarTitle(title, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because the budget-missing path returns it before any
        // widget is looked up.
        rootView = inflater.inflate(R.layout.fragment_new_expense_older, container, false);

        preferences = new AppPreferences(getContext());
        CurrencyUtils.toLocale(preferences.getCurrency());

        // These templates feed updateSuggestions when an edited entry's category is selected.
        templates = ArrayUtils.loadCategoriesWithItems(getContext().getResources());

        // Without an explicit budget, the most recently opened account id stored in preferences is
        // used as the budget id.
        if (budgetId == -1) {
            budgetId = (int)preferences.getRecentlyOpenedAccountId();
        }
        Budget budget = new MonthlyBudgetDao(getContext()).findBudget(budgetId);

        reminderCalendar = Calendar.getInstance();

        // Only non-recurring entries need a budget; schedules skip the lookup, and their date
        // bounds stay 0.
        if (!isRecurringEntry) {
            if (budget == null) {
                Handler handler = new Handler();
                // A missing budget posts a RetryRunnable for this fragment after 2 ms and returns
                // the bare layout, leaving every widget field unassigned by this call.
                handler.postDelayed(new RetryRunnable(this), 2);
                return rootView;
            }

            // The L suffix makes the product a long: a start of 1,700,000,000 seconds times 1000
            // would overflow an int.
            budgetStartMillis = budget.startDate * 1000L;
            budgetEndMillis = budget.endDate * 1000L;
        }

        String[] schedulersTypeArray = getResources().getStringArray(R.array.scheduler_type);
        // The new schedule is stamped with the current time and given id 0, which marks it as not
        // yet stored.
        recurringTransaction = new ReminderSchedule();
        recurringTransaction.insertDate = Calendar.getInstance().getTimeInMillis();
        recurringTransaction.id = 0;
        isRecurringSchedule = false;

        dateCalendar = Calendar.getInstance();
        Log.v("iSaveMoney", month + " / " + year);

        titleView = rootView.findViewById(R.id.title);
        // This fragment is the SuggestionWatcher's listener, which is how typed title text reaches
        // filterSuggestions.
        SuggestionWatcher titleTextWatcher = new SuggestionWatcher(this);
        titleView.addTextChangedListener(titleTextWatcher);

        titleAdapter = new StringSuggestionAdapter(getContext(),
                titleSuggestions);
        titleView.setAdapter(titleAdapter);

        amountView = rootView.findViewById(R.id.amount);
        calculatorButton = rootView.findViewById(R.id.calculator);
        currencyExchangeButton = rootView.findViewById(R.id.currency_exchange);
        payFromSpinner = rootView.findViewById(R.id.pay_from);
        payToSpinner = rootView.findViewById(R.id.pay_to);
        addAccountButton = rootView.findViewById(R.id.add_account);
        addPayeeButton = rootView.findViewById(R.id.add_payee);
        addCategoryButton = rootView.findViewById(R.id.add_category);
        categorySpinner = rootView.findViewById(R.id.pick_category);
        splitTransactionButton = rootView.findViewById(R.id.split_transaction);
        subcategoryWrapper = rootView.findViewById(R.id.subcategory_wrapper);
        subcategorySpinner = rootView.findViewById(R.id.pick_subcategory);

        // The subcategory row stays hidden until loadSubcategories finds entries for a category.
        subcategoryWrapper.setVisibility(View.GONE);

        creationDateButton = rootView.findViewById(R.id.pick_creationdate);
        creationTimeButton = rootView.findViewById(R.id.pick_creationtime);
        clearInputButton = rootView.findViewById(R.id.clear_input);
        floatingIconsLayout = rootView.findViewById(R.id.floating_icons);
        speechImageView = rootView.findViewById(R.id.speech_item);
        suggestionButton = rootView.findViewById(R.id.suggestion_item);

        recurringCheckBox = rootView.findViewById(R.id.checkbox_recurring);
        recurringOptionsLayout = rootView.findViewById(R.id.recurring_transaction_options);
        firstGoesOffText = rootView.findViewById(R.id.first_goes_off);
        thenRepeatText = rootView.findViewById(R.id.then_repeat);
        moreOptionsButton = rootView.findViewById(R.id.more_options_text);
        moreOptionsLayout = rootView.findViewById(R.id.more_options);
        ImageView menuOptionIcon = rootView.findViewById(R.id.iv_menu_option);
        transactionDateWrapper = rootView.findViewById(R.id.transactionDateWrapper);
        addLabelButton = rootView.findViewById(R.id.txt_add_label);
        receiptButton = rootView.findViewById(R.id.txt_photo_receipt);
        cherryPickImage = rootView.findViewById(R.id.cherry_pick);
        needHelpText = rootView.findViewById(R.id.need_help);
        commentField = rootView.findViewById(R.id.comment);

        // A theme-dependent shader is applied to the text paint, computed from the text and its
        // length.
        addLabelButton.getPaint().setShader(TextShaderFactory.createShader(getActivity(),
                addLabelButton,
                getActivity().getResources().getString(R.string.add_label),
                getActivity().getResources().getString(R.string.add_label).length(),
                preferences.getThemeChoice()));

        receiptButton.getPaint().setShader(TextShaderFactory.createShader(getActivity(),
                receiptButton,
                getActivity().getResources().getString(R.string.add_label),
                getActivity().getResources().getString(R.string.add_label).length(),
                preferences.getThemeChoice()));

        needHelpText.setOnClickListener(new NeedHelpClickListener(NewExpenseFragment.this));
        // The clear button's listener receives the title field itself, not this fragment.
        clearInputButton.setOnClickListener(new ClearInputClickListener(titleView));
        receiptButton.setOnClickListener(new ReceiptClickListener(NewExpenseFragment.this));
        addLabelButton.setOnClickListener(new AddLabelClickListener(NewExpenseFragment.this));
        cherryPickImage.setOnClickListener(new CherryPickClickListener(NewExpenseFragment.this));

        try{
            // The currency preference is expected as language_country: for "en_US", Locale("en",
            // "US") gives the symbol "$" and the hint becomes "<hint> ($)". A value without "_" or
            // an unsupported locale throws, and the exception is only logged, so the hint stays
            // unchanged.
            String currencyCode = preferences.getCurrency();
            String[] currencyTokens = currencyCode.split("_");
            Locale locale = new Locale(currencyTokens[0], currencyTokens[1]);

            Currency currency = Currency.getInstance(locale);
            String symbol = currency.getSymbol();

            String amountHint = amountView.getHint() +" (" + symbol + ")";
            amountView.setHint(amountHint);
        }
        catch (Exception ex){
            ErrorLogger.log(ex);
        }

        // Min Max Dates
        long minReminder = Calendar.getInstance().getTimeInMillis();
        Log.v("MiniMaxDate", FormatUtils.formatDate(budgetStartMillis, preferences.getDateFormat()) + " : "
                + FormatUtils.formatDate(budgetEndMillis, preferences.getDateFormat()));
        Log.v("MiniMaxDate", FormatUtils.formatDate(minReminder, preferences.getDateFormat()));

        // Keep the default date inside the budget period
        if(budgetStartMillis <= minReminder){
            if(!isRecurringEntry && minReminder > budgetEndMillis){
                minReminder = budgetEndMillis;
            }
        }
        else{
            minReminder = budgetStartMillis;
        }
        Log.v("MiniMaxDate", FormatUtils.formatDate(minReminder, preferences.getDateFormat()));

        // The clamped value seeds reminderCalendar, and the date and time buttons show it in the
        // user's preferred formats.
        reminderCalendar.setTimeInMillis(minReminder);
        creationDateButton.setText(FormatUtils.formatDate(minReminder, preferences.getDateFormat()));
        creationTimeButton.setText(FormatUtils.formatTime(minReminder, preferences.getTimeFormat()));

        titleView.setOnFocusChangeListener(new TitleFocusListener(NewExpenseFragment.this));
        creationDateButton.setOnClickListener(new CreationDateClickListener(NewExpenseFragment.this));
        creationTimeButton.setOnClickListener(new CreationTimeClickListener(NewExpenseFragment.this));

        recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(NewExpenseFragment.this));

        // Set defaults for recurring transaction schedule
        recurringTransaction.scheduleType = 2;
        // Counters and limits start at zero and nextOccurred at the current time; when editing,
        // the stored schedule replaces all of these.
        recurringTransaction.step = 1;
        recurringTransaction.weeklyDay = -1;
        recurringTransaction.monthlyOption = -1;

        recurringTransaction.eventCount = 0;
        recurringTransaction.dateLimit = 0;
        recurringTransaction.maxOccurrences = 0;

        recurringTransaction.nextOccurred = Calendar.getInstance().getTimeInMillis();

        // Tapping the recurring options area is handled by a listener that receives this fragment.
        recurringOptionsLayout.setOnClickListener(new RecurringOptionsClickListener(NewExpenseFragment.this));

        suggestions = new ArrayList<>();

        // Templates for the most recently opened budget
        Resources resources = getResources();
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        new BackupManager(getContext());
        long[] recentBudgetIds = {0L, 0L, 0L};
        // "recently_opened" holds pipe-separated ids; split with -1 keeps empty tokens, which are
        // skipped, and at most three are parsed in base 10. For example, "12||7|" gives the ids
        // 12, 7, 0, and only the first is used below.
        String recentlyOpened = sharedPreferences.getString("recently_opened", "");
        if (recentlyOpened != "") {
            String[] tokens = recentlyOpened.split("\\|", -1);
            int count = 0;
            for (String token : tokens) {
                if (token != null && !token.isEmpty() && count < 3) {
                    recentBudgetIds[count] = Long.parseLong(token, 10);
                    count++;
                }
            }
        }
        // The first recent id is narrowed to int; that budget's type selects the template
        // resource, and 0 is used when no budget is found.
        int recentBudgetId = (int) recentBudgetIds[0];
        ArrayList<Budget> recentBudgets = new MonthlyBudgetDao(getContext()).listBudgetsById(recentBudgetId);
        int templateCode;
        if (recentBudgets.size() > 0) {
            Budget recentBudget = recentBudgets.get(0);
            try {
                templateCode = recentBudget.type;
            } catch (Exception ex) {
                templateCode = 0;
            }
        } else {
            templateCode = 0;
        }
        // The raw template text for that index is parsed as a JSON object with a "data" array; a
        // JSONException is only logged.
        String templateJson = ArrayUtils.loadRawTextForIndex(resources, templateCode);
        ArrayList<NamedId> parsedSuggestions = new ArrayList<>();
        try {
            new JSONObject(templateJson).getJSONArray("data");
        } catch (JSONException ex) {
            Log.v("jsonTrace", ex.getMessage());
        }
        suggestions = parsedSuggestions;

        // All three option lists must be loaded here, because the adapters created below wrap
        // categoryOptions, subcategoryPayeeOptions and payToOptions.
        loadSpinnerData(true, true, true, budgetId);

        speechImageView.setOnClickListener(new SpeechClickListener(alphaAnimator, NewExpenseFragment.this));
        suggestionButton.setOnClickListener(new SuggestionClickListener(NewExpenseFragment.this));
        calculatorButton.setOnClickListener(new CalculatorClickListener(getContext(), getChildFragmentManager(), amountView));
        currencyExchangeButton.setOnClickListener(new CurrencyExchangeClickListener(NewExpenseFragment.this));
        // A second watcher is added to the title field, so typing drives both suggestion filtering
        // and the clear button.
        titleView.addTextChangedListener(new TitleTextWatcher(clearInputButton));
        CurrencyUtils.toLocale(preferences.getCurrency());

        PackageManager pm = getContext().getPackageManager();
        // The speech icon is shown only when at least one installed activity handles
        // ACTION_RECOGNIZE_SPEECH.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if(activities.size() != 0){
            speechImageView.setVisibility(View.VISIBLE);
        }
        else{
            speechImageView.setVisibility(View.GONE);
        }

        amountView.setOnFocusChangeListener(new AmountFocusListener(amountView));

        // The "pref_more_form_options" preference decides whether the extra options start
        // expanded; the button label and icon follow that state.
        boolean isShowingLess = preferences.preferences.getBoolean("pref_more_form_options", false);
        if(isShowingLess){
            moreOptionsLayout.setVisibility(View.VISIBLE);
            updateMoreOptionsLabel(true);
        }
        else{
            moreOptionsLayout.setVisibility(View.GONE);
            updateMoreOptionsLabel(false);
        }
        moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(NewExpenseFragment.this));

        categoryAdapter = new AccountItemAdapter(getContext(), categoryOptions);
        categorySpinner.setSelection(0);
        categorySpinner.setAdapter(categoryAdapter);
        // Category selection is handled by a listener that receives this fragment.
        categorySpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(NewExpenseFragment.this));

        // The subcategory adapter starts empty; loadSubcategories later pushes items into this
        // same instance through setItems.
        subcategoryAdapter = new AccountItemAdapter(getContext(), new ArrayList<>());
        subcategorySpinner.setSelection(0);
        subcategorySpinner.setAdapter(subcategoryAdapter);

        // The account and payee adapters are reached later through getAdapter, so onSaveState can
        // replace their items after a new account or payee is added.
        AccountItemAdapter payFromAdapter = new AccountItemAdapter(getContext(), subcategoryPayeeOptions);
        payFromSpinner.setSelection(0);
        payFromSpinner.setAdapter(payFromAdapter);

        AccountItemAdapter payToAdapter = new AccountItemAdapter(getContext(), payToOptions);
        payToSpinner.setSelection(0);
        payToSpinner.setAdapter(payToAdapter);

        addAccountButton.setOnClickListener(new AddAccountClickListener(NewExpenseFragment.this));
        addPayeeButton.setOnClickListener(new AddPayeeClickListener(NewExpenseFragment.this));
        addCategoryButton.setOnClickListener(new AddCategoryClickListener(NewExpenseFragment.this));
        splitTransactionButton.setOnClickListener(new SplitTransactionClickListener(NewExpenseFragment.this));

        // preselectedCategoryId is 0 when arguments exist without "category"; any negative index
        // from the lookup leaves the current selection in place.
        if(preselectedCategoryId > -1){
            int position = SpinnerItem.Lookup.indexOfId(preselectedCategoryId, categoryOptions);
            if(position > -1){
                categorySpinner.setSelection(position);
            }
        }

        // Check for edit
        if(editingId != 0){

            ItemDao labelRepository = new ItemDao(getContext());
            try {
                // Cherry pick or if recurring transaction

                Expense2 tnx = null;
                // A schedule stores its expense as JSON in transactionStr, so the form's Expense2
                // is parsed from it; the recurring checkbox is disabled and left unchanged.
                if(isRecurringEntry){
                    ScheduleDao recurringRepository = new ScheduleDao(getContext());
                    recurringTransaction = recurringRepository.findById((int)editingId);
                    tnx = new Expense2();
                    tnx.fromJson(new JSONObject(recurringTransaction.transactionStr));

                    recurringCheckBox.setEnabled(false);
                }
                else{
                    ExpenseDao cherryPickRepository = new ExpenseDao(getContext());
                    // A stored expense is read directly and its receipts are loaded, and the
                    // recurring checkbox is hidden because a plain expense is edited here.
                    tnx = cherryPickRepository.findById((int)editingId);

                    if(tnx != null){
                        // Init receipts
                        loadReceipts((int)tnx.id);
                    }

                    recurringCheckBox.setVisibility(View.GONE);
                }

                if(tnx != null){

                    // Update to handle synced categories
                    if(isRecurringEntry){
                        // Each category option whose title equals the schedule's stored category
                        // title takes that category's id. For example, a schedule pointing at
                        // category 40 titled "Food" turns the "Food" option's id into 40, so the
                        // lookup below selects it.
                        BudgetSectionDao categoryRepository = new BudgetSectionDao(getActivity());
                        Budget2 category = categoryRepository.findById(tnx.budgetSessionId);

                        if(category != null){
                            for(int i=0;i<categoryOptions.size();i++){
                                if(categoryOptions.get(i).name.equals(category.title)){
                                    categoryOptions.get(i).name = category.title;
                                    categoryOptions.get(i).id = (int)category.id;
                                }
                            }
                        }
                    }

                    // Selecting the category also rebuilds the template suggestions from its name.
                    int position = SpinnerItem.Lookup.indexOfId(tnx.budgetSessionId, categoryOptions);
                    if(position > -1){
                        categorySpinner.setSelection(position);
                        updateSuggestions(categoryOptions.get(position).name);
                    }


                    // Init subcategory options
                    loadSubcategories(tnx.budgetSessionId);

                    if(subcategoryOptions != null && tnx.subcategoryId > 0){
                        int subcatPos = SpinnerItem.Lookup.indexOfId(tnx.subcategoryId, subcategoryOptions);
                        if(subcatPos > -1){
                            subcategorySpinner.setSelection(subcatPos);
                        }
                    }

                    // The stored transactionDate is in seconds and is multiplied by 1000L before
                    // it goes into reminderCalendar and the date and time buttons.
                    titleView.setText(tnx.title);
                    amountView.setText(Double.toString(tnx.amount));
                    commentField.setText(tnx.comment);
                    reminderCalendar.setTimeInMillis(tnx.transactionDate * 1000L);
                    creationDateButton.setText(FormatUtils.formatDate(reminderCalendar.getTimeInMillis(), preferences.getDateFormat()));
                    creationTimeButton.setText(FormatUtils.formatTime(reminderCalendar.getTimeInMillis(), preferences.getTimeFormat()));

                    // A payee or account of 0 means none, so the spinner keeps its placeholder.
                    if(tnx.payee != 0){

                        int payToIndex = SpinnerItem.Lookup.indexOfId(tnx.payee, payToOptions);
                        if(payToIndex > -1){
                            payToSpinner.setSelection(payToIndex);
                        }
                    }

                    if(tnx.account != 0){

                        int payFromIndex = SpinnerItem.Lookup.indexOfId(tnx.account, subcategoryPayeeOptions);
                        if(payFromIndex > -1){
                            payFromSpinner.setSelection(payFromIndex);
                        }
                    }

                    // Schedules show the repeat options and next occurrence instead of the date
                    // row, with the checkbox checked and the split button hidden; plain expenses
                    // show the date row.
                    this.isRecurringSchedule = isRecurringEntry;
                    if(!this.isRecurringSchedule){
                        recurringOptionsLayout.setVisibility(View.GONE);
                        transactionDateWrapper.setVisibility(View.VISIBLE);
                    }
                    else{
                        recurringOptionsLayout.setVisibility(View.VISIBLE);
                        transactionDateWrapper.setVisibility(View.GONE);
                        recurringCheckBox.setChecked(true);

                        splitTransactionButton.setVisibility(View.GONE);

                        thenRepeatText.setText(recurringTransaction.describe(getContext()));

                        try{
                            String firstAlarmDateTime = FormatUtils.formatDate(recurringTransaction.nextOccurred, preferences.getDateFormat()) + "; " + FormatUtils.formatTime(recurringTransaction.nextOccurred, preferences.getTimeFormat());
                            firstGoesOffText.setText(firstAlarmDateTime);
                        }
                        catch (Exception ex){
                            ErrorLogger.log(ex);
                        }
                    }

                    // When the label is found, the button shows its abbreviated title and remoteId
                    // keeps its recordId for the save.
                    ExpenseRecord label = labelRepository.findById(tnx.labelId);
                    if(label != null){
                        addLabelButton.setText(ValueUtils.abbreviate(label.title));
                        remoteId = (int)label.recordId;
                    }
                }
                else{
                    // No stored entry was found for the id, so a toast is shown and the form keeps
                    // its defaults.
                    Toast.makeText(getContext(), R.string.update_income_error, Toast.LENGTH_LONG).show();
                }
            }
            catch (org.json.JSONException ex){
                // Malformed schedule JSON is logged and the rest of the edit setup is skipped.
                ErrorLogger.log(ex);
                Log.v("jsonTrace", ex.getMessage());
            }
        }

        if(isMinimalForm){
            addCategoryButton.setVisibility(View.GONE);
            addPayeeButton.setVisibility(View.GONE);
            addAccountButton.setVisibility(View.GONE);
            receiptButton.setVisibility(View.GONE);
            splitTransactionButton.setVisibility(View.GONE);
        }


        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save action is handled here, and it always returns true, even after an error;
        // other items return false.
        int i = item.getItemId();

        if(i == R.id.action_save) {
            try {
                // Save data
                hideKeyboard();

                // This is the selected category item; null or an id of 0 or less (the placeholder)
                // counts as missing.
                SpinnerItem accountSpinnerItem = (SpinnerItem) categorySpinner.getSelectedItem();

                int error = 0;
                if (accountSpinnerItem == null || accountSpinnerItem.id <= 0) {
                    // The error icon is placed on the item_title view of the row the spinner
                    // currently shows.
                    TextView errorTextView = categorySpinner.getSelectedView().findViewById(R.id.item_title);
                    errorTextView.setError(getString(R.string.new_expense_please_pick_category));

                    error++;
                }

                // Only the category check adds to the error count, so an empty title or amount
                // does not block saving.
                if (error > 0) {
                    Toast.makeText(getContext(),
                            getString(R.string.new_expense_correct_error_please),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    ExpenseDao repository = new ExpenseDao(getContext());

                    Expense2 expense = new Expense2();
                    // Editing starts from the stored data so that fields this form does not show
                    // keep their values: a schedule from its JSON, an expense from its row. A new
                    // entry starts from a fresh Expense2.
                    if (editingId != 0 && isRecurringSchedule){
                        Log.v("RepeatIdentifier", "Trace 1...");

                        try{
                            JSONObject jsonObject = new JSONObject(recurringTransaction.transactionStr);
                            expense.fromJson(jsonObject);
                        }
                        catch (org.json.JSONException ex){
                            ErrorLogger.log(ex);
                            // The schedule's own JSON is reported with the parse error, and saving
                            // then continues from the blank expense.
                            ErrorLogger.report(new Throwable(recurringTransaction.toJson().toString()));
                            String message = ex.getMessage();
                            String defaultTag = logTag;
                            if (message != null) {
                                Log.v("SaveRecurring", message);
                            }
                        }
                    }
                    else if(editingId != 0 && !isRecurringSchedule){
                        Log.v("RepeatIdentifier", "Trace 2...");

                        expense = repository.findById((int)editingId);
                    }

                    // A blank title falls back first to the subcategory name and then to the
                    // category name. For example, a title of spaces with subcategory "Coffee" (id
                    // 5) is saved as "Coffee".
                    expense.title = titleView.getText().toString();
                    if(expense.title == null || expense.title.trim().length() <= 0){
                        expense.title = "";
                    }

                    if(subcategoryWrapper.getVisibility() == View.VISIBLE){
                        SpinnerItem subcategorySpinnerItem = (SpinnerItem) subcategorySpinner.getSelectedItem();
                        if(subcategorySpinnerItem != null){
                            expense.subcategoryId = subcategorySpinnerItem.id;
                            if(!(expense.title.length() > 0) && expense.subcategoryId > 0){
                                expense.title = subcategorySpinnerItem.name;
                            }
                        }
                    }

                    expense.budgetSessionId = accountSpinnerItem.id;
                    if(!(expense.title.length() > 0) && expense.budgetSessionId > 0){
                        expense.title = accountSpinnerItem.name;
                    }
                    // The amount text is parsed and rounded to the number of fraction digits
                    // CurrencyUtils reports for the preference currency.
                    expense.amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(preferences.getCurrency()), amountView.getText().toString());
                    // Milliseconds are turned into whole seconds for storage; for example,
                    // 1,700,000,000,000 ms becomes 1,700,000,000.
                    expense.transactionDate = (int)(reminderCalendar.getTimeInMillis() / 1000);
                    SpinnerItem toItem = (SpinnerItem)payToSpinner.getSelectedItem();
                    // The payee and account are written only for real items, so choosing the
                    // placeholder on an edited expense keeps its stored values.
                    if(toItem.id > 0){
                        expense.payee = toItem.id;
                    }

                    SpinnerItem fromItem = (SpinnerItem)payFromSpinner.getSelectedItem();
                    if(fromItem.id > 0){
                        expense.account = fromItem.id;
                    }

                    // remoteId is -1 when no label was loaded.
                    expense.labelId = remoteId;
                    expense.comment = commentField.getText().toString();

                    AppPreferences appPreferences = preferences;
                    // The expense counter is incremented and committed, and backup is notified,
                    // before either store is written, so schedules count too.
                    appPreferences.editor.putInt("number_of_expenses", appPreferences.preferences.getInt("number_of_expenses", 0) + 1);
                    appPreferences.editor.commit();
                    appPreferences.backupManager.dataChanged();

                    if(isRecurringSchedule){

                        ScheduleDao recurringRepository = new ScheduleDao(getContext());
                        // An id of 0 means the schedule is not stored yet, so it is inserted;
                        // otherwise the existing row is updated.
                        if (recurringTransaction.id == 0) {

                            expense.budgetSessionId = accountSpinnerItem.id;

                            // No expense row is written in this branch, so the schedule records
                            // whatever id the expense object carries.
                            recurringTransaction.transactionId = expense.id;
                            recurringTransaction.transactionType = 1;

                            JSONObject jsonObject = expense.toJson();
                            // The category name is added to the expense JSON before it is stored
                            // as transactionStr.
                            jsonObject.put("category_name", accountSpinnerItem.name);
                            recurringTransaction.transactionStr = jsonObject.toString();

                            // The new row id is kept on the schedule object.
                            long id = recurringRepository.insert(recurringTransaction);
                            recurringTransaction.id = id;
                            Toast.makeText(getContext(), R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            preferences.setNewRecurringTransactionAdded(true);

                            Bundle bundle = new Bundle();

                            FormatUtils.sendEvent("save_schedule", 47, getContext());
                            // In the insert branch the event is sent before the form is closed;
                            // the update branch closes first and then sends it.
                            backHandler.handleBackPress();
                        }
                        else {
                            JSONObject jsonObject = expense.toJson();
                            Log.v("RecurringPayment", "Tnx: " + expense.toJson());
                            jsonObject.put("category_name", accountSpinnerItem.name);
                            recurringTransaction.transactionStr = jsonObject.toString();
                            recurringRepository.update(recurringTransaction);
                            Toast.makeText(getContext(), R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            preferences.setNewRecurringTransactionAdded(true);
                            backHandler.handleBackPress();

                            FormatUtils.sendEvent("update_schedule", 48, getContext());
                        }
                    }
                    else{

                        long result = 0;

                        // An edit reuses editingId and updates the row; a new entry inserts and
                        // takes its id from the result. In both cases the receipts are saved
                        // before the result is checked.
                        if (editingId != 0) {
                            expense.id = editingId;
                            result = repository.updateExpense(expense);

                            saveReceipts(true, (int)expense.id);

                            FormatUtils.sendEvent("update_expense", 49, getContext());
                        } else {
                            result = repository.insertExpense(expense);
                            expense.id = result;

                            saveReceipts(false, (int)result);

                            FormatUtils.sendEvent("save_expense", 50, getContext());
                        }

                        // A result of -1 is treated as failure: the form stays open and an error
                        // toast is shown.
                        if (result != -1) {
                            Toast.makeText(getContext(), R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            // On success the form closes first, and then the reminder flag is
                            // committed and backup is notified.
                            backHandler.handleBackPress();
                            // Today's reminder need not come.
                            preferences.editor.putBoolean("pref_cancel_next_reminder", true).commit();
                            preferences.backupManager.dataChanged();
                        } else {
                            Toast.makeText(getContext(), R.string.alert_error_save, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception during saving is logged and shown as a save error, and the menu
                // event is still consumed.
                ErrorLogger.log(ex);
                Log.v("ExceptionSaving", String.valueOf(ex.getMessage()));
                Toast.makeText(getContext(), R.string.alert_error_save, Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.save_nemu, menu);
    }

    @Override
    public void onSaveState(Bundle data){
        // Each result carries an "action" code, and only the matching block below runs.
        int action = data.getInt("action");
        if (action == 55) {
            // These locals shadow the month and year fields, so only reminderCalendar changes; the
            // date button text is not updated here.
            int year = data.getInt("year");
            int month = data.getInt("month");
            int dayOfMonth = data.getInt("day");

            Log.v("Reminder", reminderCalendar.toString());
            // The picked date and time are written into reminderCalendar, which is read when
            // saving.
            reminderCalendar.set(Calendar.YEAR, year);
            reminderCalendar.set(Calendar.MONTH, month);
            reminderCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Log.v("Reminder", reminderCalendar.toString());
        }
        if (action == 56) {
            int hourOfDay = data.getInt("hour");
            int minute = data.getInt("minute");

            Log.v("Reminder", reminderCalendar.toString());
            // Only hour and minute are set, so the seconds of the earlier time stay in the saved
            // value.
            reminderCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            reminderCalendar.set(Calendar.MINUTE, minute);
            Log.v("Reminder", reminderCalendar.toString());
        }

        // Copies category, title, amount, payee and account from the expense with id "expense_id";
        // date, comment, subcategory and label are left as they are.
        if (action == 175) {
            int entryId = data.getInt("expense_id", 0);
            ExpenseDao repository = new ExpenseDao(getContext());
            Expense2 expense = repository.findById(entryId);
            if (expense != null) {
                int categoryIndex = SpinnerItem.Lookup.indexOfId(expense.budgetSessionId, categoryOptions);
                if (categoryIndex > -1) {
                    categorySpinner.setSelection(categoryIndex);
                }

                titleView.setText(expense.title);
                amountView.setText(Double.toString(expense.amount));

                int toIndex = SpinnerItem.Lookup.indexOfId(expense.payee, payToOptions);

                if (toIndex > -1) {
                    payToSpinner.setSelection(toIndex);
                }
                int fromIndex = SpinnerItem.Lookup.indexOfId(expense.account, subcategoryPayeeOptions);
                if (fromIndex > -1) {
                    payFromSpinner.setSelection(fromIndex);
                }
            }
        }

        if (action == 61) {
            // Only the account list is reloaded and pushed into the existing pay-from adapter, and
            // then the new account id from "key" is selected.
            loadSpinnerData(false, true, false, -1);
            ((AccountItemAdapter) payFromSpinner.getAdapter()).setItems(subcategoryPayeeOptions);

            long entryId = data.getLong("key", 0);

            int fromIndex = SpinnerItem.Lookup.indexOfId((int)entryId, subcategoryPayeeOptions);
            if (fromIndex > -1) {
                payFromSpinner.setSelection(fromIndex);
            }
        }

        if (action == 57) {
            long entryId = data.getLong("key", 0);

            // This local budgetId shadows the field, so the categories are reloaded for the
            // bundle's budget (0 when absent) without changing the form's own budgetId.
            int budgetId = (int)data.getLong("budgetId", 0);
            loadSpinnerData(true, false, false, budgetId);
            categoryAdapter.setItems(categoryOptions);

            int categoryIndex = SpinnerItem.Lookup.indexOfId((int)entryId, categoryOptions);
            if (categoryIndex > -1) {
                categorySpinner.setSelection(categoryIndex);
            }
        }

        if (action == 62) {
            // Only the payee list is reloaded, and then the payee id from "key" is selected.
            loadSpinnerData(false, false, true, -1);
            ((AccountItemAdapter) payToSpinner.getAdapter()).setItems(payToOptions);

            long entryId = data.getLong("key", 0);

            int toIndex = SpinnerItem.Lookup.indexOfId((int)entryId, payToOptions);

            if (toIndex > -1) {
                payToSpinner.setSelection(toIndex);
            }
        }

    }

    /**
     * The flags choose which of the three lists to rebuild. budgetId is used only for the category
     * list of non-recurring entries, and each rebuilt list gets a new ArrayList that the caller
     * must push into its adapter.
     */
    public final void loadSpinnerData(boolean category, boolean account, boolean payee, int budgetId) {
        if (category) {

            boolean showCategoriesForSchedules = isRecurringEntry;
            BudgetSectionDao categoryRepository = new BudgetSectionDao(getContext());

            ArrayList<Budget2> categoriesList;

            // For schedules, every budget section is read straight from the database, grouped by
            // title so that each title appears once, and the database is closed afterwards.
            if(showCategoriesForSchedules){

                SQLiteDatabase db = new SaveMoneyDbHelper(categoryRepository.context).getReadableDatabase();
                categoriesList = new ArrayList<>();

                Cursor cursor = db.query("budget_sections", categoryRepository.columns, null, null, "title", null, null);

                if (cursor.moveToFirst()) {
                    do {
                        Budget2 category1 = BudgetSectionDao.readBudgetSection(cursor);
                        categoriesList.add(category1);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                if (db.isOpen()) {
                    db.close();
                }
            }
            else{
                // Non-recurring entries list only the categories of the given budget.
                categoriesList = categoryRepository.listByBudget(budgetId, 0);
            }

            categoryOptions = new ArrayList<>();

            // Add all categories to array;
            for (Budget2 category1 : categoriesList) {

                String categoryName = category1.title;
                // Categories with a null title are skipped, which also protects the comparator
                // from calling toLowerCase on null.
                if (categoryName != null) {
                    categoryOptions.add(new SpinnerItem((int)category1.id, categoryName));
                }
            }
            // Sorting happens before the placeholder is inserted, so the placeholder stays at
            // index 0; for example, "bills", "Auto", "Food" become placeholder, Auto, bills, Food.
            Collections.sort(categoryOptions, new Comparator<SpinnerItem>() {

                @Override
                public int compare(SpinnerItem s1, SpinnerItem s2) {
                    return s1.name.toLowerCase().compareTo(s2.name.toLowerCase());
                }
            });

            categoryOptions.add(0, new SpinnerItem(0, getStringById(R.string.spinner_place_holder)));
        }

        if (account) {
            AccountDao accountRepository = new AccountDao(getContext());
            ArrayList<Account2> accountList = accountRepository.listAccounts();

            subcategoryPayeeOptions = new ArrayList<>();

            // Add all accounts to array;
            subcategoryPayeeOptions.add(new SpinnerItem(0, getStringById(R.string.spinner_place_holder)));
            for (Account2 account2 : accountList) {
                subcategoryPayeeOptions.add(new SpinnerItem((int)account2.id, account2.name));
            }
        }

        if (payee) {

            PayeeMapper payeeRepository = new PayeeMapper(getContext());
            ArrayList<Contact> payeeList = payeeRepository.getPayees();

            payToOptions = new ArrayList<>();

            // Add all payees to array;
            payToOptions.add(new SpinnerItem(0, getStringById(R.string.spinner_place_holder)));
            for (Contact payee2 : payeeList) {
                // A payee's spinner id comes from its contactId, narrowed to int.
                payToOptions.add(new SpinnerItem((int)payee2.contactId, payee2.name));
            }

        }

    }

    /**
     * The wrapper is hidden first, so it stays hidden for an id of 0 or less or for a category
     * without subcategories; in those cases the previous subcategory list and adapter items are
     * kept, and save ignores them because the wrapper is hidden.
     */
    public final void loadSubcategories(int selectedCategoryId) {
        subcategoryWrapper.setVisibility(View.GONE);

        if(selectedCategoryId <= 0){
            return;
        }


        SubCategoryDao subCategoryDao = new SubCategoryDao(getActivity());
        ArrayList<Transaction> subCategories = subCategoryDao.getByCategory(selectedCategoryId);
        if(subCategories.size() <= 0){
            return;
        }

        // Entries with a null title are dropped, the rest are sorted case-insensitively, and the
        // id-0 placeholder goes first.
        subcategoryOptions = new ArrayList<>();
        for (Transaction subCategory : subCategories) {

            String categoryName = subCategory.title;
            if (categoryName != null) {
                subcategoryOptions.add(new SpinnerItem(subCategory.id, categoryName));
            }
        }
        Collections.sort(subcategoryOptions, new Comparator<SpinnerItem>() {

            @Override
            public int compare(SpinnerItem s1, SpinnerItem s2) {
                return s1.name.toLowerCase().compareTo(s2.name.toLowerCase());
            }
        });
        subcategoryOptions.add(0, new SpinnerItem(0, getStringById(R.string.spinner_place_holder)));

        subcategoryWrapper.setVisibility(View.VISIBLE);
        // subcategoryAdapter must already exist, so this can only run after onCreateView has
        // created it.
        subcategoryAdapter.setItems(subcategoryOptions);
    }

    /**
     * Template labels are compared trimmed and lowercased, so " Food " matches "food". Every item
     * of every matching template becomes a NamedId with id -1.
     */
    public final void updateSuggestions(String category){
        suggestions = new ArrayList<>();

        for(StringListHolder template: templates){
            if(template.label.trim().toLowerCase().equals(category.trim().toLowerCase())){
                for(String message: template.items){

                    NamedId item = new NamedId(message, -1);
                    suggestions.add(item);
                }
            }
        }

        // The suggestion button is shown only when at least one template item matched.
        if(suggestions.size() > 0){
            suggestionButton.setVisibility(View.VISIBLE);
        }
        else{
            suggestionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void filterSuggestions(CharSequence s) {
        ExpenseDao repository = new ExpenseDao(getContext());
        String key = s.toString();
        // This local list shadows the suggestions field, which is left unchanged.
        ArrayList<String> suggestions = new ArrayList<>();

        // Up to five distinct titles that contain the typed text
        SQLiteDatabase db = new SaveMoneyDbHelper(repository.context).getReadableDatabase();
        String query = "SELECT title FROM expenses WHERE title LIKE ?" + " GROUP BY title" + " ORDER BY title DESC" + " LIMIT 0,5";
        Cursor cursor = db.rawQuery(query, new String[]{"%" + key + "%"});
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                suggestions.add(title);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        int i = 0;
        String[] titleSuggestions = new String[suggestions.size()];
        for (String item : suggestions) {
            titleSuggestions[i] = item;
            i++;
        }

        // A new adapter is built and set on each call instead of updating the old one.
        titleAdapter = new StringSuggestionAdapter(getContext(),
                titleSuggestions);
        titleView.setAdapter(titleAdapter);
    }

    // Loading and updating receipts
    public final void loadReceipts(int expenseId) {
        // Each stored receipt is checked before being listed: content URIs by opening and closing
        // a stream, other paths as files, and a null path counts as missing.
        ReceiptImageDao repository = new ReceiptImageDao(getContext());
        ArrayList<Category2> receipts = repository.getImagesByTransaction(expenseId);

        receiptPaths = new ArrayList<>();
        for (Category2 receipt : receipts) {
            Log.v("ListImageSnap", "" + receipt.filePath);

            String path = receipt.filePath;
            boolean exists = false;

            if(path != null){
                if(path.contains("content://com")){
                    Uri uri = Uri.parse(path);
                    InputStream inputStream = null;
                    try {
                        inputStream = getActivity().getContentResolver().openInputStream(uri);
                        inputStream.close();
                        exists = true;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                        exists = true;
                    }
                }
                else{
                    File bitmapFile = new File(path);
                    exists = bitmapFile.exists();
                }
            }

            // Drop receipts whose image can no longer be found
            if (exists) {
                receiptPaths.add(receipt.filePath);
            }
            else{
                // A receipt whose image is missing stays out of receiptPaths and is passed to
                // updateLastUpdate.
                repository.updateLastUpdate(receipt);
            }
        }

        updateReceiptButton(receiptPaths.size());
    }

    /**
     * A count above zero shows the list label with the count in brackets, for example "(3)"; zero
     * shows the add label.
     */
    public void updateReceiptButton(int count) {
        if(count > 0){
            receiptButton.setText(getString(R.string.receiptmod_button_list_receipts) + " (" + count + ")");
        }
        else{
            receiptButton.setText(getString(R.string.receiptmod_button_add_receipts));
        }
    }

    /**
     * A new expense gets one row per path in receiptPaths. An edited one is synced: stored rows
     * whose path is no longer listed are passed to updateLastUpdate and their file is deleted, and
     * listed paths without a row are inserted. For example, stored {a, b} with list {b, c} deletes
     * a, inserts c and leaves b.
     */
    public final void saveReceipts(boolean isEditing, int expenseId) {

        ReceiptImageDao repository = new ReceiptImageDao(getContext());

        boolean exists = false;

        if (!isEditing) {
            for (String path : receiptPaths) {
                Category2 receipt = new Category2();
                receipt.filePath = path;
                receipt.parentId = expenseId;

                repository.insertImage(receipt);

            }
        }
        else {
            // Get all receipts for the expense and delete the ones not listed in the array
            ArrayList<Category2> receipts = repository.getImagesByTransaction(expenseId);
            for (Category2 receipt : receipts) {
                // exists is reset for each stored receipt, so a match for one row does not carry
                // over to the next.
                exists = false;

                for (String path : receiptPaths) {
                    if (path != null && path.equals(receipt.filePath)) {
                        exists = true;
                    }
                }

                if (!exists) {
                    repository.updateLastUpdate(receipt);

                    // Delete image
                    String path = receipt.filePath;


                    try {
                        // Only plain files can be deleted here; for a content URI the File does
                        // not exist, so nothing is deleted.
                        File fdelete = new File(path);
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                System.out.println("file Deleted :" + path);
                            } else {
                                System.out.println("file not Deleted :" + path);
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Go through list and update anything not in database
            for (String path : receiptPaths) {

                // A path already stored for this expense is skipped, so b in the example above is
                // not inserted twice.
                ArrayList<Category2> sameRecceipt = repository.getImagesByTransactionAndPath(expenseId, path);

                if(sameRecceipt.size() <= 0) {
                    Category2 receipt = new Category2();
                    receipt.filePath = path;
                    receipt.parentId = expenseId;

                    repository.insertImage(receipt);
                }
            }

        }
    }

    /**
     * The boolean picks both the label and the right-hand arrow icon; the zeros passed for the
     * other sides mean no drawable there.
     */
    public final void updateMoreOptionsLabel(boolean isShowingMore){
        if(isShowingMore){
            moreOptionsButton.setText(getString(R.string.less_options));
            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_base, 0);
        }
        else{
            moreOptionsButton.setText(getString(R.string.more_options));

            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_base, 0);
        }
    }

}
