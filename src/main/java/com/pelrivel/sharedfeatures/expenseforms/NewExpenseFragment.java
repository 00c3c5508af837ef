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
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.sharedfeatures.autocomplete.CustomAutoCompleteView;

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

import shared.core.common.TitleItem;
import shared.core.common.logging.LogConfig;
import shared.core.common.money.AmountParser;
import shared.core.data.dao.AccountRepository;
import shared.core.data.dao.BudgetDbHelper;
import shared.core.data.dao.BudgetRepository;
import shared.core.data.dao.CategoryRepository;
import shared.core.data.dao.CherryPickRepository;
import shared.core.data.dao.LabelRepository;
import shared.core.data.dao.PayeeRepository;
import shared.core.data.dao.ReceiptRepository;
import shared.core.data.dao.RecurringRepository;
import shared.core.data.dao.SubCategoryDao;
import shared.core.data.model.Account2;
import shared.core.data.model.AccountType;
import shared.core.data.model.Budget;
import shared.core.data.model.Category;
import shared.core.data.model.Expense;
import shared.core.data.model.Label;
import shared.core.data.model.Payee;
import shared.core.data.model.Receipt;
import shared.core.data.model.RecurringTransaction;
import shared.core.data.model.SubCategory;
import shared.core.data.model.Suggestion;
import shared.core.data.prefs.AppPreferences;
import shared.core.format.FormatUtils;
import shared.core.forms.autocomplete.TitleTextWatcher;
import shared.core.forms.listeners.AddAccountClickListener;
import shared.core.forms.listeners.AddCategoryClickListener;
import shared.core.forms.listeners.AddLabelClickListener;
import shared.core.forms.listeners.AddPayeeClickListener;
import shared.core.forms.listeners.AmountFocusListener;
import shared.core.forms.listeners.CalculatorClickListener;
import shared.core.forms.listeners.CherryPickClickListener;
import shared.core.forms.listeners.ClearInputClickListener;
import shared.core.forms.listeners.CreationDateClickListener;
import shared.core.forms.listeners.CreationTimeClickListener;
import shared.core.forms.listeners.CurrencyExchangeClickListener;
import shared.core.forms.listeners.MoreOptionsClickListener;
import shared.core.forms.listeners.NeedHelpClickListener;
import shared.core.forms.listeners.ReceiptClickListener;
import shared.core.forms.listeners.RecurringCheckedListener;
import shared.core.forms.listeners.RecurringOptionsClickListener;
import shared.core.forms.listeners.RetryRunnable;
import shared.core.forms.listeners.SpeechClickListener;
import shared.core.forms.listeners.SpinnerItemSelectListener;
import shared.core.forms.listeners.SplitTransactionClickListener;
import shared.core.forms.listeners.SuggestionClickListener;
import shared.core.forms.listeners.TitleFocusListener;
import shared.core.forms.listeners.TitleTextChangeListener;
import shared.core.forms.widgets.adapters.TitleAutoCompleteAdapter;
import shared.core.ui.TextShaderFactory;
import shared.core.ui.spinner.AccountSpinnerAdapter;
import shared.core.ui.spinner.AccountSpinnerItem;
import shared.core.ui.util.ErrorLogger;

/**
 * Form for creating or editing an expense, or a recurring schedule that wraps one. The screen is
 * built in onCreateView, saved from the options menu, and updated by results from pickers and
 * dialogs through applyBundleSelections.
 */
public class NewExpenseFragment extends BaseFragment implements TitleTextWatcher.Callback {

    public String logTag = "NewExpenseFragment";

    public TitleAutoCompleteAdapter titleAdapter;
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

    public boolean isRecurringSchedule;
    public RecurringTransaction recurringTransaction;
    public CheckBox recurringCheckBox;

    public Calendar reminderCalendar;
    public Calendar dateCalendar;


    public ArrayList<AccountSpinnerItem> categoryOptions;
    public ArrayList<AccountSpinnerItem> subcategoryOptions;
    public ArrayList<AccountSpinnerItem> payToOptions;
    public ArrayList<AccountSpinnerItem> subcategoryPayeeOptions;
    public AccountSpinnerAdapter categoryAdapter;
    public AccountSpinnerAdapter subcategoryAdapter;
    public LinearLayout subcategoryWrapper;

    public String[] titleSuggestions = new String[0];

    public View rootView;

    public int month;
    public int year;

    public long editingId = 0;
    public boolean isRecurringEntry = false;
    public boolean isMinimalForm = false;
    public static AnimatorSet alphaAnimator; //create animator set variable

    public long budgetStartMillis = 0;
    public long budgetEndMillis = 0;
    public ArrayList<String> receiptPaths = new ArrayList<>();

    public int remoteId = -1;

    public ArrayList<Suggestion> templates = new ArrayList<>();
    public ArrayList<AccountType> suggestions;
    public int preselectedCategoryId = -1;
    public int budgetId = -1;

    public static NewExpenseFragment newInstance(Bundle bundle){
        NewExpenseFragment fragment = new NewExpenseFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getScreenName(){
        return logTag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request code 22 carries speech recognition results
        // and 1201 carries the images picked for receipts.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 22){
                ArrayList<String> result = data.getStringArrayListExtra (RecognizerIntent.EXTRA_RESULTS);
                // The recognizer lists its best match first, so only that entry becomes the title.
                String resultText = result.get(0);
                titleView.setText(resultText);
            }
            else if(requestCode == 1201){
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    // The returned list replaces the current receipt paths entirely. Nothing is
                    // merged with the earlier selection.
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

        // Any argument that is absent keeps its default: editingId 0 means a new entry, and
        // budgetId -1 means "use the active budget" later on.
        Bundle bundle = this.mArguments;
        if(bundle != null){
            editingId = bundle.getLong("id");
            isRecurringEntry = bundle.getBoolean("recurring");
            year = bundle.getInt("year");
            month = bundle.getInt("month");
            // The category arrives as a long and is narrowed to int. When it is absent it becomes
            // 0, which still passes the "> -1" check later and selects the placeholder at index 0.
            preselectedCategoryId = (int)bundle.getLong("category", 0L);

            boolean isFromAccount = bundle.getBoolean("isFromAccount", false);
            isMinimalForm = bundle.getBoolean("isMinimalForm", false);
            budgetId = bundle.getInt("budgetId", -1);
        }

        alphaAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.property_alpha_animator);

        String title;
        // The toolbar title depends on two things: whether an id was passed, and whether that id
        // refers to a schedule or a plain expense.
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

        this.hostListener.updateToolbarIcons();
        this.hostListener.setTitle(title, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_expense, container, false);

        preferences = new AppPreferences(this.context);
        AmountParser.applyCurrency(preferences.getCurrencyLocale());

        templates = ErrorLogger.loadTemplates(this.context.getResources());

        // -1 means no budget came in the arguments, so the active budget from preferences is used
        // instead.
        if (budgetId == -1) {
            budgetId = (int)preferences.getActiveBudgetId();
        }
        Budget budget = new BudgetRepository(this.context).getBudget(budgetId);

        reminderCalendar = Calendar.getInstance();

        // Only plain expenses need a budget, because they are dated inside its period. Schedules
        // skip this check.
        if (!isRecurringEntry) {
            if (budget == null) {
                // With no budget yet, the view returns early with no listeners or spinners set up.
                // RetryRunnable is posted to run 2 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new RetryRunnable(this), 2);
                return rootView;
            }

            // Budget dates are stored in seconds and converted here to milliseconds. For example,
            // 1700000000 becomes 1700000000000.
            budgetStartMillis = budget.startDate * 1000L;
            budgetEndMillis = budget.endDate * 1000L;
        }

        String[] schedulersTypeArray = getResources().getStringArray(R.array.scheduler_type);
        // Every form starts with a fresh, unsaved schedule whose id is 0. Editing a schedule
        // replaces it further down.
        recurringTransaction = new RecurringTransaction();
        recurringTransaction.createdMillis = Calendar.getInstance().getTimeInMillis();
        recurringTransaction.id = 0;
        isRecurringSchedule = false;

        dateCalendar = Calendar.getInstance();
        Log.v("iSaveMoney", month + " / " + year);

        titleView = rootView.findViewById(R.id.title);
        TitleTextWatcher titleTextWatcher = new TitleTextWatcher(this.context, this);
        titleView.addTextChangedListener(titleTextWatcher);

        // The adapter starts with an empty suggestion array. onTextChanged replaces it as the user
        // types.
        titleAdapter = new TitleAutoCompleteAdapter(this.context, android.R.layout.simple_dropdown_item_1line,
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

        // Both buttons get their text shader sized from the add_label string and its length,
        // including the receipt button.
        addLabelButton.getPaint().setShader(TextShaderFactory.createShader(getActivity(),
                addLabelButton,
                getActivity().getResources().getString(R.string.add_label),
                getActivity().getResources().getString(R.string.add_label).length(),
                preferences.getShaderColor()));

        receiptButton.getPaint().setShader(TextShaderFactory.createShader(getActivity(),
                receiptButton,
                getActivity().getResources().getString(R.string.add_label),
                getActivity().getResources().getString(R.string.add_label).length(),
                preferences.getShaderColor()));

        needHelpText.setOnClickListener(new NeedHelpClickListener(NewExpenseFragment.this));
        clearInputButton.setOnClickListener(new ClearInputClickListener(NewExpenseFragment.this));
        receiptButton.setOnClickListener(new ReceiptClickListener(NewExpenseFragment.this));
        addLabelButton.setOnClickListener(new AddLabelClickListener(NewExpenseFragment.this));
        cherryPickImage.setOnClickListener(new CherryPickClickListener(NewExpenseFragment.this));

        // The currency locale is expected as "language_COUNTRY". Any failure here, such as a
        // missing "_" or an unknown locale, only leaves the hint without a symbol.
        try{
            String currencyCode = preferences.getCurrencyLocale();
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
            if(minReminder > budgetEndMillis){
                minReminder = budgetEndMillis;
            }
        }
        else{
            minReminder = budgetStartMillis;
        }
        Log.v("MiniMaxDate", FormatUtils.formatDate(minReminder, preferences.getDateFormat()));

        // reminderCalendar holds the date that gets saved. The two buttons show it in the user's
        // date and time formats.
        reminderCalendar.setTimeInMillis(minReminder);
        creationDateButton.setText(FormatUtils.formatDate(minReminder, preferences.getDateFormat()));
        creationTimeButton.setText(FormatUtils.formatTime(minReminder, preferences.getTimeFormat()));

        titleView.setOnFocusChangeListener(new TitleFocusListener(NewExpenseFragment.this));
        creationDateButton.setOnClickListener(new CreationDateClickListener(NewExpenseFragment.this));
        creationTimeButton.setOnClickListener(new CreationTimeClickListener(NewExpenseFragment.this));

        recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(NewExpenseFragment.this));

        // Set defaults for recurring transaction schedule
        recurringTransaction.scheduleType = 2;
        recurringTransaction.interval = 1;
        recurringTransaction.dayOfWeek = -1;
        recurringTransaction.dayOfMonth = -1;

        recurringTransaction.repeatCount = 0;
        recurringTransaction.endDate = 0;
        recurringTransaction.repeatUnit = 0;

        recurringTransaction.firstAlarmTime = Calendar.getInstance().getTimeInMillis();

        recurringOptionsLayout.setOnClickListener(new RecurringOptionsClickListener(NewExpenseFragment.this));

        suggestions = new ArrayList<>();

        // Templates for the most recently opened budget
        Resources resources = getResources();
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        new BackupManager(context);
        // Up to three budget ids are read from a "|"-separated list, and empty tokens are skipped.
        // For example, "12||7|3|9" yields {12, 7, 3}. Only the first id is used, and 0 means none
        // was found.
        long[] recentBudgetIds = {0L, 0L, 0L};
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
        int recentBudgetId = (int) recentBudgetIds[0];
        ArrayList<Budget> recentBudgets = new BudgetRepository(this.context).findBudgets(recentBudgetId);
        int templateCode;
        // If no recent budget is found, or its template code cannot be read, template 0 is used.
        if (recentBudgets.size() > 0) {
            Budget recentBudget = recentBudgets.get(0);
            try {
                templateCode = recentBudget.templateCode;
            } catch (Exception ex) {
                templateCode = 0;
            }
        } else {
            templateCode = 0;
        }
        String templateJson = ErrorLogger.loadTemplateJson(resources, templateCode);
        ArrayList<AccountType> parsedSuggestions = new ArrayList<>();
        try {
            // The parsed array is not read into parsedSuggestions, so suggestions is always an
            // empty list at this point. updateSuggestions fills it once a category is known.
            new JSONObject(templateJson).getJSONArray("data");
        } catch (JSONException ex) {
            Log.v("jsonTrace", ex.getMessage());
        }
        suggestions = parsedSuggestions;

        // This must run before the adapters below, because they are built over the lists it
        // creates.
        loadSpinnerData(true, true, true, budgetId);

        speechImageView.setOnClickListener(new SpeechClickListener(NewExpenseFragment.this));
        suggestionButton.setOnClickListener(new SuggestionClickListener(NewExpenseFragment.this));
        calculatorButton.setOnClickListener(new CalculatorClickListener(NewExpenseFragment.this));
        currencyExchangeButton.setOnClickListener(new CurrencyExchangeClickListener(NewExpenseFragment.this));
        titleView.addTextChangedListener(new TitleTextChangeListener(NewExpenseFragment.this));
        AmountParser.applyCurrency(preferences.getCurrencyLocale());

        PackageManager pm = this.context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // The speech button is shown only if some installed activity can handle speech
        // recognition.
        if(activities.size() != 0){
            speechImageView.setVisibility(View.VISIBLE);
        }
        else{
            speechImageView.setVisibility(View.GONE);
        }

        amountView.setOnFocusChangeListener(new AmountFocusListener(NewExpenseFragment.this));

        // The more-options section opens expanded when this preference is true, and the label is
        // kept in step with it.
        boolean isShowingLess = preferences.sharedPreferences.getBoolean("pref_more_form_options", false);
        if(isShowingLess){
            moreOptionsLayout.setVisibility(View.VISIBLE);
            updateMoreOptionsLabel(true);
        }
        else{
            moreOptionsLayout.setVisibility(View.GONE);
            updateMoreOptionsLabel(false);
        }
        moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(NewExpenseFragment.this));

        // The subcategory adapter starts empty. loadSubcategories supplies its items when a
        // category has subcategories.
        categoryAdapter = new AccountSpinnerAdapter(this.context, 0, categoryOptions);
        categorySpinner.setSelection(0);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(NewExpenseFragment.this));

        subcategoryAdapter = new AccountSpinnerAdapter(this.context, 0, new ArrayList<>());
        subcategorySpinner.setSelection(0);
        subcategorySpinner.setAdapter(subcategoryAdapter);

        // The pay-from spinner is backed by the account list, even though the field name mentions
        // subcategory and payee.
        AccountSpinnerAdapter payFromAdapter = new AccountSpinnerAdapter(this.context, 0, subcategoryPayeeOptions);
        payFromSpinner.setSelection(0);
        payFromSpinner.setAdapter(payFromAdapter);

        AccountSpinnerAdapter payToAdapter = new AccountSpinnerAdapter(this.context, 0, payToOptions);
        payToSpinner.setSelection(0);
        payToSpinner.setAdapter(payToAdapter);

        addAccountButton.setOnClickListener(new AddAccountClickListener(NewExpenseFragment.this));
        addPayeeButton.setOnClickListener(new AddPayeeClickListener(NewExpenseFragment.this));
        addCategoryButton.setOnClickListener(new AddCategoryClickListener(NewExpenseFragment.this));
        splitTransactionButton.setOnClickListener(new SplitTransactionClickListener(NewExpenseFragment.this));

        // A preselected category is applied only if its id exists among the options.
        if(preselectedCategoryId > -1){
            int position = AccountSpinnerItem.findPosition(preselectedCategoryId, categoryOptions);
            if(position > -1){
                categorySpinner.setSelection(position);
            }
        }

        // Check for edit
        if(editingId != 0){

            LabelRepository labelRepository = new LabelRepository(this.context);
            try {
                // Cherry pick or if recurring transaction

                Expense tnx = null;
                if(isRecurringEntry){
                    RecurringRepository recurringRepository = new RecurringRepository(this.context);
                    // The id is narrowed to int for the lookup. The recurring checkbox is locked
                    // so an edited schedule cannot be turned into a plain expense.
                    recurringTransaction = recurringRepository.getRecurring((int)editingId);
                    tnx = new Expense();
                    tnx.loadFromJson(new JSONObject(recurringTransaction.transactionJson));

                    recurringCheckBox.setEnabled(false);
                }
                else{
                    CherryPickRepository cherryPickRepository = new CherryPickRepository(this.context);
                    tnx = cherryPickRepository.getExpense((int)editingId);

                    // Receipts are loaded only for plain expenses. Missing images are pruned from
                    // the database while loading.
                    if(tnx != null){
                        // Init receipts
                        loadReceipts((int)tnx.id);
                    }

                    // A plain expense being edited cannot become a schedule, so the checkbox is
                    // hidden.
                    recurringCheckBox.setVisibility(View.GONE);
                }

                if(tnx != null){

                    // Update to handle synced categories
                    if(isRecurringEntry){
                        CategoryRepository categoryRepository = new CategoryRepository(getActivity());
                        Category category = categoryRepository.getCategory(tnx.categoryId);

                        if(category != null){
                            for(int i=0;i<categoryOptions.size();i++){
                                if(categoryOptions.get(i).name.equals(category.title)){
                                    categoryOptions.get(i).name = category.title;
                                    categoryOptions.get(i).id = (int)category.id;
                                }
                            }
                        }
                    }

                    int position = AccountSpinnerItem.findPosition(tnx.categoryId, categoryOptions);
                    if(position > -1){
                        categorySpinner.setSelection(position);
                        // Message suggestions are tied to the category name, so they are refreshed
                        // for the preselected category.
                        updateSuggestions(categoryOptions.get(position).name);
                    }


                    // Init subcategory options
                    loadSubcategories(tnx.categoryId);

                    // subcategoryOptions may still hold an earlier list if this category had none,
                    // but in that case the wrapper stays hidden.
                    if(subcategoryOptions != null && tnx.subcategoryId > 0){
                        int subcatPos = AccountSpinnerItem.findPosition(tnx.subcategoryId, subcategoryOptions);
                        if(subcatPos > -1){
                            subcategorySpinner.setSelection(subcatPos);
                        }
                    }

                    titleView.setText(tnx.title);
                    amountView.setText(Double.toString(tnx.amount));
                    commentField.setText(tnx.comment);
                    // Entry dates are stored in seconds, and this overrides the clamped default
                    // date.
                    reminderCalendar.setTimeInMillis(tnx.date * 1000L);
                    creationDateButton.setText(FormatUtils.formatDate(reminderCalendar.getTimeInMillis(), preferences.getDateFormat()));
                    creationTimeButton.setText(FormatUtils.formatTime(reminderCalendar.getTimeInMillis(), preferences.getTimeFormat()));

                    // 0 means no payee or account was stored, so the placeholder stays selected.
                    if(tnx.payeeId != 0){

                        int payToIndex = AccountSpinnerItem.findPosition(tnx.payeeId, payToOptions);
                        if(payToIndex > -1){
                            payToSpinner.setSelection(payToIndex);
                        }
                    }

                    if(tnx.accountId != 0){

                        int payFromIndex = AccountSpinnerItem.findPosition(tnx.accountId, subcategoryPayeeOptions);
                        if(payFromIndex > -1){
                            payFromSpinner.setSelection(payFromIndex);
                        }
                    }

                    // When editing, the schedule flag simply mirrors the kind of entry that was
                    // opened. A schedule shows its repeat options in place of a transaction date
                    // and cannot be split.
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

                        thenRepeatText.setText(recurringTransaction.describeRepeat(this.context));

                        // A formatting failure here leaves the first-alarm text blank but does not
                        // stop the form from loading.
                        try{
                            String firstAlarmDateTime = FormatUtils.formatDate(recurringTransaction.firstAlarmTime, preferences.getDateFormat()) + "; " + FormatUtils.formatTime(recurringTransaction.firstAlarmTime, preferences.getTimeFormat());
                            firstGoesOffText.setText(firstAlarmDateTime);
                        }
                        catch (Exception ex){
                            ErrorLogger.log(ex);
                        }
                    }

                    Label label = labelRepository.getLabel(tnx.labelId);
                    if(label != null){
                        addLabelButton.setText(FormatUtils.truncate(label.name, 20));
                        // remoteId holds the chosen label id and is saved as the expense's
                        // labelId.
                        remoteId = (int)label.id;
                    }
                }
                else{
                    Toast.makeText(this.context, R.string.update_income_error, Toast.LENGTH_LONG).show();
                }
            }
            catch (org.json.JSONException ex){
                ErrorLogger.log(ex);
                Log.v("jsonTrace", ex.getMessage());
            }
        }

        // The minimal form hides every shortcut that opens another screen, along with receipts and
        // splitting.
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
        int i = item.getItemId();

        if(i == R.id.action_save) {
            try {
                // Save data
                hideKeyboard();

                // A category is required. The placeholder has id 0, so leaving it selected counts
                // as an error, and the error is shown on the spinner's own text view.
                AccountSpinnerItem accountSpinnerItem = (AccountSpinnerItem) categorySpinner.getSelectedItem();

                int error = 0;
                if (accountSpinnerItem == null || accountSpinnerItem.id <= 0) {
                    TextView errorTextView = (TextView) categorySpinner.getSelectedView().findViewById(R.id.dispName);
                    errorTextView.setError(getString(R.string.new_expense_please_pick_category));

                    error++;
                }

                if (error > 0) {
                    Toast.makeText(context,
                            getString(R.string.new_expense_correct_error_please),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    CherryPickRepository repository = new CherryPickRepository(this.context);

                    // This is the base the form values are written onto. An edited schedule starts
                    // from its stored JSON, an edited expense is reloaded from the repository, and
                    // a new entry starts empty.
                    Expense expense = new Expense();
                    if (editingId != 0 && isRecurringSchedule){
                        Log.v("RepeatIdentifier", "Trace 1...");

                        try{
                            JSONObject jsonObject = new JSONObject(recurringTransaction.transactionJson);
                            expense.readJson(jsonObject);
                        }
                        catch (org.json.JSONException ex){
                            ErrorLogger.log(ex);
                            ErrorLogger.report(new Throwable(recurringTransaction.toJson().toString()));
                            String message = ex.getMessage();
                            String defaultTag = LogConfig.tag;
                            if (message != null) {
                                Log.v("SaveRecurring", message);
                            }
                        }
                    }
                    else if(editingId != 0 && !isRecurringSchedule){
                        Log.v("RepeatIdentifier", "Trace 2...");

                        expense = repository.getExpense((int)editingId);
                    }

                    expense.title = titleView.getText().toString();
                    // A blank title becomes "". It is then filled from the subcategory name, and
                    // failing that from the category name. Because the subcategory is checked
                    // first, its name wins.
                    if(expense.title == null || expense.title.trim().length() <= 0){
                        expense.title = "";
                    }

                    // A subcategory is read only while its row is shown, which happens only when
                    // the category has subcategories.
                    if(subcategoryWrapper.getVisibility() == View.VISIBLE){
                        AccountSpinnerItem subcategorySpinnerItem = (AccountSpinnerItem) subcategorySpinner.getSelectedItem();
                        if(subcategorySpinnerItem != null){
                            expense.subcategoryId = subcategorySpinnerItem.id;
                            if(!(expense.title.length() > 0) && expense.subcategoryId > 0){
                                expense.title = subcategorySpinnerItem.name;
                            }
                        }
                    }

                    expense.categoryId = accountSpinnerItem.id;
                    if(!(expense.title.length() > 0) && expense.categoryId > 0){
                        expense.title = accountSpinnerItem.name;
                    }
                    // The amount is parsed with the user's currency locale, so decimal and
                    // grouping separators follow that locale.
                    expense.amount = AmountParser.parse(amountView.getText().toString(), AmountParser.currencyLocale(preferences.getCurrencyLocale()));
                    // Milliseconds are converted to whole seconds, and the remainder is dropped.
                    // For example, 1700000000123 becomes 1700000000.
                    expense.date = (int)(reminderCalendar.getTimeInMillis() / 1000);
                    AccountSpinnerItem toItem = (AccountSpinnerItem)payToSpinner.getSelectedItem();
                    // The placeholder (id 0) does not overwrite the entry. An edited expense keeps
                    // its stored payee or account when the placeholder is chosen.
                    if(toItem.id > 0){
                        expense.payeeId = toItem.id;
                    }

                    AccountSpinnerItem fromItem = (AccountSpinnerItem)payFromSpinner.getSelectedItem();
                    if(fromItem.id > 0){
                        expense.accountId = fromItem.id;
                    }

                    expense.labelId = remoteId;
                    expense.comment = commentField.getText().toString();

                    AppPreferences appPreferences = preferences;
                    // The saved-expense counter is bumped and backup is notified before the save
                    // itself, even when the save later fails.
                    appPreferences.editor.putInt("number_of_expenses", appPreferences.getNumberOfExpenses() + 1);
                    appPreferences.editor.commit();
                    appPreferences.backupManager.dataChanged();

                    if(isRecurringSchedule){

                        RecurringRepository recurringRepository = new RecurringRepository(context);
                        // A schedule id of 0 means it has not been inserted yet. The insert
                        // returns the new id, which is kept on the object.
                        if (recurringTransaction.id == 0) {

                            expense.categoryId = accountSpinnerItem.id;

                            recurringTransaction.transactionId = expense.id;
                            recurringTransaction.type = 1;

                            JSONObject jsonObject = expense.toJson();
                            // The category name is stored in the schedule JSON alongside the id,
                            // as well as in the expense fields.
                            jsonObject.put("category_name", accountSpinnerItem.name);
                            recurringTransaction.transactionJson = jsonObject.toString();

                            long id = recurringRepository.insert(recurringTransaction);
                            recurringTransaction.id = id;
                            Toast.makeText(context, R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            preferences.setSchedulesChanged(true);

                            Bundle bundle = new Bundle();

                            FormatUtils.logEvent("save_schedule", 47, context);
                            this.hostListener.goBack();
                        }
                        else {
                            JSONObject jsonObject = expense.toJson();
                            Log.v("RecurringPayment", "Tnx: " + expense.toJson());
                            jsonObject.put("category_name", accountSpinnerItem.name);
                            recurringTransaction.transactionJson = jsonObject.toString();
                            recurringRepository.update(recurringTransaction);
                            Toast.makeText(context, R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            preferences.setSchedulesChanged(true);
                            this.hostListener.goBack();

                            FormatUtils.logEvent("update_schedule", 48, context);
                        }
                    }
                    else{

                        long result = 0;

                        // Editing updates the row by the original id. Inserting takes the new row
                        // id from the result, and that id is used for the receipts.
                        if (editingId != 0) {
                            expense.id = editingId;
                            result = repository.update(expense);

                            saveReceipts(true, (int)expense.id);

                            FormatUtils.logEvent("update_expense", 49, context);
                        } else {
                            result = repository.insert(expense);
                            expense.id = result;

                            saveReceipts(false, (int)result);

                            FormatUtils.logEvent("save_expense", 50, context);
                        }

                        // A result of -1 counts as a failed save. In that case the screen stays
                        // open so the user can retry.
                        if (result != -1) {
                            Toast.makeText(context, R.string.alert_save_success, Toast.LENGTH_LONG).show();

                            this.hostListener.goBack();
                            preferences.setExpensesChanged(true);
                        } else {
                            Toast.makeText(context, R.string.alert_error_save, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                Log.v("ExceptionSaving", ex.getMessage());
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
    public void applyBundleSelections(Bundle data){
        // Action codes choose what the bundle carries. 55 and 56 are a date and a time, 175 is an
        // expense to copy, and 61, 57 and 62 mean a new account, category or payee was added.
        int action = data.getInt("action");
        if (action == 55) {
            int year = data.getInt("year");
            int month = data.getInt("month");
            int dayOfMonth = data.getInt("day");

            Log.v("Reminder", dateCalendar.toString());
            // The picked date and time are written into dateCalendar. Only reminderCalendar is
            // read when saving.
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Log.v("Reminder", dateCalendar.toString());
        }
        if (action == 56) {
            int hourOfDay = data.getInt("hour");
            int minute = data.getInt("minute");

            Log.v("Reminder", dateCalendar.toString());
            dateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateCalendar.set(Calendar.MINUTE, minute);
            Log.v("Reminder", dateCalendar.toString());
        }

        // The copy fills category, title, amount, payee and account from an existing expense.
        // Date, label and comment are left as they are.
        if (action == 175) {
            int entryId = data.getInt("expense_id", 0);
            CherryPickRepository repository = new CherryPickRepository(context);
            Expense expense = repository.getExpense(entryId);
            if (expense != null) {
                int categoryIndex = AccountSpinnerItem.findPosition(expense.categoryId, categoryOptions);
                if (categoryIndex > -1) {
                    categorySpinner.setSelection(categoryIndex);
                }

                titleView.setText(expense.title);
                amountView.setText(Double.toString(expense.amount));

                int toIndex = AccountSpinnerItem.findPosition(expense.payeeId, payToOptions);

                if (toIndex > -1) {
                    payToSpinner.setSelection(toIndex);
                }
                int fromIndex = AccountSpinnerItem.findPosition(expense.accountId, subcategoryPayeeOptions);
                if (fromIndex > -1) {
                    payFromSpinner.setSelection(fromIndex);
                }
            }
        }

        if (action == 61) {
            // Only the list that changed is rebuilt, and the new entry, looked up by the returned
            // key, is selected.
            loadSpinnerData(false, true, false, -1);

            long entryId = data.getLong("key", 0);

            int fromIndex = AccountSpinnerItem.findPosition((int)entryId, subcategoryPayeeOptions);
            if (fromIndex > -1) {
                payFromSpinner.setSelection(fromIndex);
            }
        }

        if (action == 57) {
            long entryId = data.getLong("key", 0);

            // Categories are reloaded for the budget that came with the new category.
            int budgetId = (int)data.getLong("budgetId", 0);
            loadSpinnerData(true, false, false, budgetId);

            int categoryIndex = AccountSpinnerItem.findPosition((int)entryId, categoryOptions);
            if (categoryIndex > -1) {
                categorySpinner.setSelection(categoryIndex);
            }
        }

        if (action == 62) {
            loadSpinnerData(false, false, true, -1);

            long entryId = data.getLong("key", 0);

            int toIndex = AccountSpinnerItem.findPosition((int)entryId, payToOptions);

            if (toIndex > -1) {
                payToSpinner.setSelection(toIndex);
            }
        }

    }

    /**
     * Rebuilds the chosen option lists. Each list starts with a placeholder of id 0 at index 0,
     * which save treats as "nothing picked".
     */
    public final void loadSpinnerData(boolean category, boolean account, boolean payee, int budgetId) {
        if (category) {

            boolean showCategoriesForSchedules = isRecurringEntry;
            CategoryRepository categoryRepository = new CategoryRepository(context);

            ArrayList<Category> categoriesList;

            // Schedules are not tied to one budget. All categories are read, grouped by title, so
            // each name appears once.
            if(showCategoriesForSchedules){

                SQLiteDatabase db = new BudgetDbHelper(categoryRepository.context).getReadableDatabase();
                categoriesList = new ArrayList<>();

                Cursor cursor = db.query("budget_sections", categoryRepository.columns, null, null, "title", null, null);

                if (cursor.moveToFirst()) {
                    do {
                        Category category1 = categoryRepository.fromCursor(cursor);
                        categoriesList.add(category1);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                if (db.isOpen()) {
                    db.close();
                }
            }
            else{
                // Plain expenses list only the categories of the given budget.
                categoriesList = categoryRepository.getCategories(budgetId, 0);
            }

            categoryOptions = new ArrayList<>();

            // Add all categories to array;
            for (Category category1 : categoriesList) {

                String categoryName = category1.title;
                // Categories without a title are left out of the list.
                if (categoryName != null) {
                    categoryOptions.add(new AccountSpinnerItem((int)category1.id, categoryName));
                }
            }
            // Sorting ignores case. The placeholder is inserted after sorting so it always stays
            // first.
            Collections.sort(categoryOptions, new Comparator<AccountSpinnerItem>() {

                @Override
                public int compare(AccountSpinnerItem s1, AccountSpinnerItem s2) {
                    return s1.name.toLowerCase().compareTo(s2.name.toLowerCase());
                }
            });

            categoryOptions.add(0, new AccountSpinnerItem(0, getSafeString(R.string.spinner_place_holder)));
        }

        if (account) {
            AccountRepository accountRepository = new AccountRepository(context);
            ArrayList<Account2> accountList = accountRepository.getAccounts();

            subcategoryPayeeOptions = new ArrayList<>();

            // Add all accounts to array;
            subcategoryPayeeOptions.add(new AccountSpinnerItem(0, getSafeString(R.string.spinner_place_holder)));
            for (Account2 account2 : accountList) {
                subcategoryPayeeOptions.add(new AccountSpinnerItem((int)account2.id, account2.name));
            }
        }

        if (payee) {

            PayeeRepository payeeRepository = new PayeeRepository(context);
            ArrayList<Payee> payeeList = payeeRepository.getPayees();

            payToOptions = new ArrayList<>();

            // Add all payees to array;
            payToOptions.add(new AccountSpinnerItem(0, getSafeString(R.string.spinner_place_holder)));
            for (Payee payee2 : payeeList) {
                payToOptions.add(new AccountSpinnerItem((int)payee2.id, payee2.name));
            }

        }

    }

    /**
     * Shows subcategories for a category. The row stays hidden if the id is 0 or less, or if the
     * category has none; in those cases subcategoryOptions is left as it was.
     */
    public final void loadSubcategories(int selectedCategoryId) {
        subcategoryWrapper.setVisibility(View.GONE);

        if(selectedCategoryId <= 0){
            return;
        }


        SubCategoryDao subCategoryDao = new SubCategoryDao(getActivity());
        ArrayList<SubCategory> subCategories = subCategoryDao.getByCategory(selectedCategoryId);
        if(subCategories.size() <= 0){
            return;
        }

        subcategoryOptions = new ArrayList<>();
        for (SubCategory subCategory : subCategories) {

            String categoryName = subCategory.name;
            if (categoryName != null) {
                subcategoryOptions.add(new AccountSpinnerItem(subCategory.id, categoryName));
            }
        }
        Collections.sort(subcategoryOptions, new Comparator<AccountSpinnerItem>() {

            @Override
            public int compare(AccountSpinnerItem s1, AccountSpinnerItem s2) {
                return s1.name.toLowerCase().compareTo(s2.name.toLowerCase());
            }
        });
        subcategoryOptions.add(0, new AccountSpinnerItem(0, getSafeString(R.string.spinner_place_holder)));

        subcategoryWrapper.setVisibility(View.VISIBLE);
        subcategoryAdapter.setItems(subcategoryOptions);
    }

    /**
     * Rebuilds message suggestions from templates whose category matches, ignoring case and
     * surrounding spaces. The button is shown only when at least one suggestion exists.
     */
    public final void updateSuggestions(String category){
        suggestions = new ArrayList<>();

        for(Suggestion template: templates){
            if(template.category.trim().toLowerCase().equals(category.trim().toLowerCase())){
                for(String message: template.messages){

                    AccountType item = new AccountType(message, -1, false);
                    suggestions.add(item);
                }
            }
        }

        if(suggestions.size() > 0){
            suggestionButton.setVisibility(View.VISIBLE);
        }
        else{
            suggestionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CherryPickRepository repository = new CherryPickRepository(context);
        String key = s.toString();
        ArrayList<TitleItem> suggestions = new ArrayList<>();

        // Up to five distinct titles that contain the typed text
        SQLiteDatabase db = new BudgetDbHelper(repository.context).getReadableDatabase();
        // Returns up to five distinct past titles that contain the typed text, in descending
        // order. The text is bound as a parameter, but any % or _ the user types still acts as a
        // LIKE wildcard.
        String query = "SELECT title FROM expenses WHERE title LIKE ?" + " GROUP BY title" + " ORDER BY title DESC" + " LIMIT 0,5";
        Cursor cursor = db.rawQuery(query, new String[]{"%" + key + "%"});
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                suggestions.add(new TitleItem(title));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        int i = 0;
        String[] titleSuggestions = new String[suggestions.size()];
        for (TitleItem item : suggestions) {
            titleSuggestions[i] = item.title;
            i++;
        }

        // A new adapter is set on each keystroke, replacing the earlier suggestions.
        titleAdapter = new TitleAutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line,
                titleSuggestions);
        titleView.setAdapter(titleAdapter);
    }

    // Loading and updating receipts
    public final void loadReceipts(int expenseId) {
        ReceiptRepository repository = new ReceiptRepository(context);
        ArrayList<Receipt> receipts = repository.getReceipts(expenseId);

        receiptPaths = new ArrayList<>();
        for (Receipt receipt : receipts) {
            Log.v("ListImageSnap", "" + receipt.path);

            String path = receipt.path;
            boolean exists = false;

            if(path != null){
                // Content URIs are checked by opening a stream. Not found or an IO error counts as
                // missing, but any other exception counts as present. Plain paths are checked on
                // disk, and a null path counts as missing.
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
                receiptPaths.add(receipt.path);
            }
            else{
                repository.delete(receipt);
            }
        }

        updateReceiptButton(receiptPaths.size());
    }

    /**
     * The count is shown in the label only when there is at least one receipt.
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
     * For a new expense, every path is inserted. For an edit, the stored receipts are diffed
     * against the current paths.
     */
    public final void saveReceipts(boolean isEditing, int expenseId) {

        ReceiptRepository repository = new ReceiptRepository(context);

        boolean exists = false;

        if (!isEditing) {
            for (String path : receiptPaths) {
                Receipt receipt = new Receipt();
                receipt.path = path;
                receipt.expenseId = expenseId;

                repository.insert(receipt);

            }
        }
        else {
            // Get all receipts for the expense and delete the ones not listed in the array
            ArrayList<Receipt> receipts = repository.getReceipts(expenseId);
            for (Receipt receipt : receipts) {
                exists = false;

                for (String path : receiptPaths) {
                    if (path != null && path.equals(receipt.path)) {
                        exists = true;
                    }
                }

                // A receipt that is no longer listed loses both its row and its image file. A
                // failure while deleting the file is logged and does not stop the loop.
                if (!exists) {
                    repository.delete(receipt);

                    // Delete image
                    String path = receipt.path;


                    try {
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

                // Paths already stored for this expense are skipped so no duplicate rows are
                // created.
                ArrayList<Receipt> sameRecceipt = repository.findByPath(expenseId, path);

                if(sameRecceipt.size() <= 0) {
                    Receipt receipt = new Receipt();
                    receipt.path = path;
                    receipt.expenseId = expenseId;

                    repository.insert(receipt);
                }
            }

        }
    }

    /**
     * The label and arrow show the action a tap will take: "less" while the section is open and
     * "more" while it is closed.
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
