/*
 * Provides the form for creating or editing one income. The income is either stored through
 * IncomeDao, or kept as JSON inside a RecurringTransaction when it is scheduled. onCreate reads
 * the arguments and sets the screen title, and onCreateView inflates the layout. onViewCreated
 * loads the spinner lists, binds the views, attaches listener objects that each receive this
 * fragment, and then fills the form when an item id was passed. onOptionsItemSelected builds an
 * Income from the views and inserts it, updates it or stores it in the schedule before going back,
 * while onDialogResult and onTextChanged refresh the payer, account and title choices while the
 * form is open.
 */
package com.pelrivel.sharedfeatures.incomeforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import common.core.data.model.Account2;
import common.core.data.model.AccountType;
import common.core.data.model.Budget;
import common.core.data.model.Category;
import common.core.data.model.CurrencyItem;
import common.core.data.model.Income;
import common.core.data.model.Label;
import common.core.data.model.Payer;
import common.core.data.model.RecurringTransaction;
import common.core.data.prefs.AppPreferences;
import common.core.data.repository.AccountRepository;
import common.core.data.repository.BudgetRepository;
import common.core.data.repository.CategoryRepository;
import common.core.data.repository.IncomeDao;
import common.core.data.repository.LabelRepository;
import common.core.data.repository.PayerRepository;
import common.core.data.repository.RecurringRepository;
import common.core.forms.autocomplete.SuggestionTextWatcher;
import common.core.forms.dialogs.suggestions.SuggestionAdapter;
import common.core.forms.income.AddAccountListener;
import common.core.forms.income.AddLabelListener;
import common.core.forms.income.AddPayerListener;
import common.core.forms.income.AmountFocusListener;
import common.core.forms.income.CalculatorListener;
import common.core.forms.income.ClearInputListener;
import common.core.forms.income.CurrencyListener;
import common.core.forms.income.MoreOptionsListener;
import common.core.forms.income.NeedHelpListener;
import common.core.forms.income.PickDateListener;
import common.core.forms.income.PickTimeListener;
import common.core.forms.income.RecurringCheckListener;
import common.core.forms.income.RecurringOptionsListener;
import common.core.forms.income.RetryRunnable;
import common.core.forms.income.SpeechListener;
import common.core.forms.income.SuggestionListener;
import common.core.forms.income.TitleFocusListener;
import common.core.forms.income.TitleWatcher;
import common.core.money.amount.AmountParser;
import common.core.ui.TextShaderFactory;
import common.core.ui.errors.ErrorLogger;
import common.core.ui.spinner.AccountSpinnerAdapter;
import common.core.ui.spinner.AccountSpinnerItem;
import common.core.util.FormatUtils;
import common.support.outline.text.StringUtils;

/**
 * Form state lives in public fields that the listener classes from common.core.forms.income can
 * reach, since each of them is constructed with this fragment. As the SuggestionTextWatcher
 * callback, the fragment receives title edits through onTextChanged.
 */
public class NewIncomeFragment extends BaseFragment implements SuggestionTextWatcher.Callback {
    /**
     * Static, so one animator set is shared by every instance and is replaced each time onCreate
     * runs.
     */
    public static AnimatorSet alphaAnimator;
    /**
     * Each of these lists begins with a placeholder item of id 0, so spinner position 0 means
     * nothing chosen and real entries start at position 1.
     */
    public ArrayList<AccountSpinnerItem> accountItems;
    public ArrayList<AccountSpinnerItem> payerItems;
    /**
     * Stays null until categories are loaded for a budget that has at least one; onViewCreated
     * hides the category row while it is null or empty.
     */
    public ArrayList<AccountSpinnerItem> categoryItems;
    public SuggestionAdapter suggestionAdapter;
    /**
     * Sorted once in onCreate and then scanned by onTextChanged for title suggestions.
     */
    public String[] sampleIncomes;
    /**
     * Holds defaults for a new schedule after onViewCreated, or the stored schedule once a
     * recurring item is loaded; on save its id picks insert (0) or update.
     */
    public RecurringTransaction recurringTransaction;
    /**
     * Chooses the save path: true stores the income inside recurringTransaction, false writes it
     * through IncomeDao. onViewCreated resets it to false and then copies recurring into it when
     * an existing item is loaded.
     */
    public boolean editingScheduled;
    public AppPreferences preferences;
    public ArrayList<AccountType> suggestions;
    public CheckBox recurringCheckBox;
    public LinearLayout recurringOptions;
    public TextView firstGoesOff;
    public TextView thenRepeat;
    public Button moreOptionsButton;
    public LinearLayout moreOptionsLayout;
    public LinearLayout transactionDateWrapper;
    public ImageView clearInput;
    public LinearLayout floatingIcons;
    public LinearLayout categoryWrapper;
    public Spinner categorySpinner;
    public AccountSpinnerAdapter categoryAdapter;
    public Button addLabelButton;
    public TextView needHelp;
    public View rootView;
    public CustomAutoCompleteView titleView;
    public EditText amountView;
    public ImageButton calculatorButton;
    public ImageButton currencyButton;
    public Button pickDateButton;
    public Button pickTimeButton;
    public EditText commentView;
    public Spinner payerSpinner;
    public Spinner accountSpinner;
    public ImageButton speechButton;
    public ImageButton suggestionButton;
    public ImageButton addPayerButton;
    public ImageButton addAccountButton;
    /**
     * Date and time the income is saved with; the save turns it into whole seconds.
     */
    public Calendar selectedCalendar;
    /**
     * Read from the "category" argument and 0 when absent, which matches the placeholder item and
     * leaves the category spinner at position 0.
     */
    public long categoryId;
    public String fragmentTag = "NewIncomeFragment";
    public boolean isMinimalForm = false;
    /**
     * 0 means a new income; any other value is the id of the income or schedule to edit, narrowed
     * to int for the repository lookups.
     */
    public long itemId = 0L;
    /**
     * Decides whether itemId is looked up in RecurringRepository or IncomeDao, and switches off
     * the budget date limits in onViewCreated.
     */
    public boolean recurring = false;
    /**
     * Single entry shown in the title dropdown until the first text change replaces the adapter.
     */
    public String[] placeholderSuggestions = {"Please search..."};
    /**
     * Budget period bounds in milliseconds; they stay 0 for recurring forms because the budget
     * dates are not read then.
     */
    public long minDateMillis = 0L;
    public long maxDateMillis = 0L;
    public ArrayList<CurrencyItem> sampleItems = new ArrayList<>();
    /**
     * -1 until an existing label is loaded; copied unchanged into the saved income.
     */
    public int labelId = -1;
    /**
     * -1 means no budget was passed, which stops loadSpinnerData from reading categories.
     */
    public int budgetId = -1;

    /**
     * The bundle may carry id, recurring, isMinimalForm, category and budgetId, all read in
     * onCreate.
     */
    public static NewIncomeFragment newInstance(Bundle bundle) {
        NewIncomeFragment fragment = new NewIncomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; only request code 22 is handled, and the first recognised
        // phrase replaces the title text.
        if (resultCode == -1 && requestCode == 22) {
            String result = intent.getStringArrayListExtra("android.speech.extra.RESULTS").get(0);
            titleView.setText(result);
        }
    }

    @Override
    public void onDialogResult(Bundle bundle) {
        // Any exception during handling, such as a null list, is logged and the dialog result is
        // dropped.
        try {
            int action = bundle.getInt("action");
            Log.v("iSaveMoney", "Action " + action);
            int foundIndex = -1;
            int position = 0;
            // Action 63 rebuilds the payer list from the repository, gives the spinner a fresh
            // adapter over it and selects the entry whose id equals the returned key.
            if (action == 63) {
                loadSpinnerData(false, true, false);
                payerSpinner.setAdapter(new AccountSpinnerAdapter(context, 0, payerItems));
                // The key arrives as a long and is narrowed to int to compare with the spinner
                // item ids.
                int key = (int) bundle.getLong("key");
                Iterable<AccountSpinnerItem> iterable = payerItems;
                z.l.b.e.d(iterable, "fromList");
                Iterator<AccountSpinnerItem> iterator = iterable.iterator();
                int index = 0;
                // Linear search: index counts items until one matches and becomes -1 when the
                // iterator runs out. Example: with [placeholder 0, payer 7, payer 9] and key 9 it
                // stops at index 2.
                while (true) {
                    if (iterator.hasNext()) {
                        if (iterator.next().id != key) {
                            index++;
                            continue;
                        }
                    } else {
                        index = -1;
                    }
                    // Index 0 is the placeholder, so only a real match above it changes the
                    // selection; -1 leaves the current one.
                    if (index > 0) {
                        payerSpinner.setSelection(index);
                    }
                    break;
                }
            }
            // Action 61 rebuilds accountItems and selects the position of the returned key in
            // accountSpinner, again never choosing position 0.
            if (action == 61) {
                loadSpinnerData(true, false, false);
                int key = (int) bundle.getLong("key");
                Iterable<AccountSpinnerItem> iterable = accountItems;
                z.l.b.e.d(iterable, "fromList");
                for (AccountSpinnerItem item : iterable) {
                    if (item.id == key) {
                        foundIndex = position;
                        break;
                    }
                    position++;
                }
                if (foundIndex > 0) {
                    accountSpinner.setSelection(foundIndex);
                }
                // Ends handling here; any other action value passes both checks and does nothing.
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public String getTagName() {
        return fragmentTag;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Missing arguments leave the field defaults: a new, non-recurring, full form with
        // budgetId -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            itemId = arguments.getLong("id");
            recurring = arguments.getBoolean("recurring");
            isMinimalForm = arguments.getBoolean("isMinimalForm");
            categoryId = arguments.getLong("category");
            // Read with a -1 default so an absent key keeps categories switched off.
            budgetId = (int) arguments.getLong("budgetId", -1L);
        }
        // Created again in onViewCreated, which replaces this instance before the form uses it.
        preferences = new AppPreferences(context);
        sampleIncomes = getResources().getStringArray(R.array.sample_incomes);
        getResources().getStringArray(R.array.scheduler_week_day);
        // Natural String order, so sorting is case-sensitive, and onTextChanged keeps this order
        // in its matches.
        Arrays.sort(sampleIncomes);
        // Feeds the suggestion list built in onViewCreated.
        sampleItems = ErrorLogger.getCurrencyItems(context.getResources());
        alphaAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.property_alpha_animator);
        String newTitle = getString(R.string.new_income_title);
        // itemId 0 gives the new-income title; otherwise recurring picks the update-schedule title
        // and a plain item the update-income title.
        String title = itemId != 0L
                ? recurring ? getString(R.string.update_recurring)
                : getString(R.string.update_income_title) : newTitle;
        host.updateTitle(title, false);
    }

    /**
     * Rebuilds the requested lists from the repositories, while lists not requested keep their
     * current contents. It is called from onViewCreated before the views are bound, and from
     * onDialogResult after a payer or account dialog returns.
     */
    public final void loadSpinnerData(boolean loadAccounts, boolean loadPayers, boolean loadCategories) {
        // Categories are read only when a budget id was passed; the second argument to
        // getCategories is passed as is.
        if (loadCategories && budgetId != -1) {
            ArrayList<Category> list = new CategoryRepository(context).getCategories(budgetId, 1);
            // A non-empty result replaces categoryItems; an empty one leaves it as it was and
            // hides the category row.
            if (list.size() > 0) {
                (categoryItems = new ArrayList<>())
                        .add(new AccountSpinnerItem(0, getStringValue(R.string.spinner_place_holder)));
                for (Category category : list) {
                    // Ids are narrowed from long to int to fit AccountSpinnerItem.
                    categoryItems.add(new AccountSpinnerItem((int) category.id, category.title));
                }
            } else {
                LinearLayout layout = categoryWrapper;
                // categoryWrapper is still null during the first call from onViewCreated, so this
                // guard skips the hiding there, and onViewCreated hides the row later when
                // categoryItems stays null.
                if (layout != null) {
                    layout.setVisibility(8);
                }
            }
        }
        if (loadAccounts) {
            // All accounts are listed, with no budget filter.
            ArrayList<Account2> list = new AccountRepository(context).getAll();
            (accountItems = new ArrayList<>())
                    .add(new AccountSpinnerItem(0, getStringValue(R.string.spinner_place_holder)));
            for (Account2 account : list) {
                accountItems.add(new AccountSpinnerItem((int) account.id, account.name));
            }
        }
        if (loadPayers) {
            ArrayList<Payer> list = new PayerRepository(context).getAll();
            (payerItems = new ArrayList<>())
                    .add(new AccountSpinnerItem(0, getStringValue(R.string.spinner_place_holder)));
            for (Payer payer : list) {
                String name = payer.name;
                // Payers without a name are left out, so payerItems can hold fewer entries than
                // the repository returned.
                if (name != null) {
                    payerItems.add(new AccountSpinnerItem((int) payer.id, name));
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.save_nemu, menu);
    }

    /**
     * Switches the button between the less-options label with an expand-less end icon and the
     * more-options label with an expand-more icon. onViewCreated calls it with the stored
     * preference.
     */
    public final void updateMoreOptionsLabel(boolean expanded) {
        if (expanded) {
            moreOptionsButton.setText(getString(R.string.less_options));
            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_expand_less_base, 0);
        } else {
            moreOptionsButton.setText(getString(R.string.more_options));
            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_baseline_expand_more_base, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The inflated view is kept in rootView because onViewCreated looks up every control
        // through it.
        return rootView = inflater.inflate(R.layout.fragment_new_income, group, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item returns false so that other handlers can take it.
        if (item.getItemId() == R.id.action_save) {
            hideKeyboard();
            int errors;
            try {
                // The title is the only field checked before saving; the amount text goes straight
                // to AmountParser.
                if (!titleView.getText().toString().equals("")) {
                    errors = 0;
                } else {
                    titleView.setEnabled(true);
                    titleView.setError(getString(R.string.new_income_please_enter_title));
                    errors = 1;
                }
            } catch (Exception e) {
                ErrorLogger.report(new Throwable(StringUtils.builder("(NewIncomeActivity)Error while checking ")
                        .append(amountView.getText().toString()).append(" / ").append(titleView.getText().toString()).toString()));
                errors = 1;
            }
            if (errors > 0) {
                // 1 is Toast.LENGTH_LONG; nothing is saved and the form stays open.
                Toast.makeText(context, getString(R.string.new_income_correct_error_please), 1)
                        .show();
            } else {
                IncomeDao incomeDao = new IncomeDao(context);
                Income income = new Income();
                // The income is filed under the budget currently stored in preferences, not under
                // the budgetId argument.
                int currentBudgetId = (int) preferences.getBudgetId();
                long itemId = this.itemId;
                // Starting object: a schedule being edited rebuilds the income from the schedule
                // JSON, and a plain edit reloads it from IncomeDao so that fields absent from the
                // form keep their stored values. A new item starts from an empty Income.
                if (itemId != 0L && editingScheduled) {
                    try {
                        income.fromJson(new JSONObject(recurringTransaction.json_data));
                    } catch (JSONException e) {
                        ErrorLogger.logException(e);
                        ErrorLogger.log(recurringTransaction.toJson().toString());
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                        ErrorLogger.log(recurringTransaction.toJson().toString());
                        Toast.makeText(context, getString(R.string.alert_error_save), 1).show();
                    }
                } else if (itemId != 0L && !editingScheduled) {
                    income = incomeDao.getById((int) itemId);
                }
                income.budgetId = currentBudgetId;
                income.title = titleView.getText().toString();
                // Parses the amount text with the locale stored in preferences.
                income.amount = AmountParser.parse(amountView.getText().toString(), AmountParser.toLocale(preferences.getLocale()));
                AccountSpinnerItem selectedPayer = (AccountSpinnerItem) payerSpinner.getSelectedItem();
                if (selectedPayer != null) {
                    int selectedId = selectedPayer.id;
                    // The placeholder has id 0, and any id of 0 or below is stored as 0, meaning
                    // no payer.
                    income.payerId = selectedId <= 0 ? 0 : selectedId;
                }
                AccountSpinnerItem selectedAccount = (AccountSpinnerItem) accountSpinner.getSelectedItem();
                if (selectedAccount != null) {
                    int selectedId = selectedAccount.id;
                    // Same mapping for the account: the placeholder or a negative id becomes 0.
                    income.accountId = selectedId <= 0 ? 0 : selectedId;
                }
                AccountSpinnerItem selectedCategory = (AccountSpinnerItem) categorySpinner.getSelectedItem();
                int selectedCategoryId;
                // A hidden category spinner without an adapter gives a null selection; both that
                // and the placeholder store category 0.
                if (selectedCategory != null && (selectedCategoryId = selectedCategory.id) > 0) {
                    income.categoryId = selectedCategoryId;
                } else {
                    income.categoryId = 0;
                }
                income.comment = commentView.getText().toString();
                income.labelId = this.labelId;
                // Milliseconds are cut to whole seconds in an int, e.g. 90,500 ms gives 90.
                income.createdAt = (int) (selectedCalendar.getTimeInMillis() / 1000L);
                AppPreferences prefs = preferences;
                // The incomes counter in shared preferences goes up by one and is committed on
                // every save that passes validation, before the write below is known to succeed;
                // backupManager is then told the data changed.
                prefs.editor.putInt("number_of_incomes", prefs.sharedPreferences.getInt("number_of_incomes", 0) + 1);
                prefs.editor.commit();
                prefs.backupManager.dataChanged();
                // Scheduled path: no income row is written, and the income is only serialised into
                // recurringTransaction.
                if (editingScheduled) {
                    RecurringRepository recurringRepository = new RecurringRepository(context);
                    RecurringTransaction transaction = recurringTransaction;
                    // Id 0 means the schedule is not stored yet, so it is inserted and the new row
                    // id is kept on the object.
                    if (transaction.id == 0L) {
                        transaction.source_id = income.id;
                        transaction.created_by = 0;
                        JSONObject object = income.toJson();
                        // The category title is added to the JSON only on insert, and only when a
                        // real category is chosen.
                        if (selectedCategory != null && selectedCategory.id > 0) {
                            try {
                                object.put("category_name", selectedCategory.name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recurringTransaction.json_data = object.toString();
                        // Storing the returned id means a later save of the same object takes the
                        // update branch.
                        long newId = recurringRepository.insert(recurringTransaction);
                        recurringTransaction.id = newId;
                        Toast.makeText(context, R.string.alert_save_success, 1).show();
                        preferences.setSchedulesChanged(true);
                        host.goBack();
                        // Each save kind logs its own event name and number: schedule insert,
                        // schedule update, income update and income insert.
                        FormatUtils.logEvent("save_schedule_income", 63, context);
                    } else {
                        // Update replaces the whole JSON, without the category_name key that
                        // insert adds.
                        transaction.json_data = income.toJson().toString();
                        recurringRepository.update(recurringTransaction);
                        Toast.makeText(context, R.string.alert_save_success, 1).show();
                        preferences.setSchedulesChanged(true);
                        host.goBack();
                        FormatUtils.logEvent("update_schedule_income", 62, context);
                    }
                } else {
                    // Plain path: a non-zero itemId updates that row, otherwise a new row is
                    // inserted and its id is set on the income.
                    long currentId = this.itemId;
                    long result;
                    if (currentId != 0L) {
                        income.id = currentId;
                        result = incomeDao.update(income);
                        FormatUtils.logEvent("update_income", 60, context);
                    } else {
                        result = income.id = incomeDao.insert(income);
                        FormatUtils.logEvent("save_income", 61, context);
                    }
                    // -1 marks a failed write, so only an error toast shows and the form stays
                    // open. On success the form closes and preferences records that incomes
                    // changed.
                    if (result != -1L) {
                        Toast.makeText(context, R.string.alert_save_success, 0).show();
                        host.goBack();
                        preferences.setIncomesChanged(true);
                    } else {
                        Toast.makeText(context, R.string.alert_error_save, 1).show();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs as the title changes and keeps up to five sample incomes whose lower-cased text
     * contains the typed text, in sorted order, then installs a new adapter on the title view.
     * Example: typing "SAL" matches any sample containing "sal" in any case, and with seven
     * matches only the first five are kept.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        String[] matches = new String[5];
        String[] samples = sampleIncomes;
        int found = 0;
        for (String sample : samples) {
            // Null text or a null sample is skipped rather than matched.
            if (sequence != null && sample != null && found < 5) {
                try {
                    if (sample.toLowerCase().contains(sequence.toString().toLowerCase())) {
                        matches[found] = sample;
                        found++;
                    }
                } catch (NullPointerException e) {
                    Log.v("Pointernull", e.getMessage());
                }
            }
            // Scanning stops as soon as five matches are held.
            if (found > 4) {
                break;
            }
        }
        // copyOfRange trims the unused slots, so when nothing matches the dropdown is empty rather
        // than full of null entries.
        SuggestionAdapter adapter = suggestionAdapter = new SuggestionAdapter(context, android.R.layout.simple_dropdown_item_1line, Arrays.copyOfRange(matches, 0, found));
        titleView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The lists load before any view is bound, so the category-row hiding inside
        // loadSpinnerData does nothing here and happens later from categoryItems.
        loadSpinnerData(true, true, true);
        // Replaces preferences with a fresh instance before use and sets AmountParser to its
        // locale; the same init is repeated further down.
        AmountParser.init((preferences = new AppPreferences(context)).getLocale());
        int currentBudgetId = (int) preferences.getBudgetId();
        // The budget is looked up by the id stored in preferences and may be null.
        Budget budget = new BudgetRepository(context).getById(currentBudgetId);
        selectedCalendar = Calendar.getInstance();
        // Labelled block: the budget check can leave the whole method with return, while normal
        // flow runs to the end of the block and on into the edit-loading step.
        setup: {
            // Recurring forms skip both the budget check and the date limits, so their initial
            // date is not held to the budget period.
            if (!recurring) {
                // Without a current budget nothing is bound and no listeners are attached. The
                // retry is posted 2 ms later and the rest of this method, including the
                // edit-loading part below, is skipped.
                if (budget == null) {
                    // No budget found: post a retry and skip the form setup
                    new Handler().postDelayed(new RetryRunnable(this), 2L);
                    return;
                }
                // Budget dates are in seconds and are multiplied by 1000 to compare with Calendar
                // milliseconds.
                minDateMillis = budget.startDate * 1000L;
                maxDateMillis = budget.endDate * 1000L;
                // The min : max range is only written to the log.
                StringBuilder builder = new StringBuilder();
                long minDate = minDateMillis;
                StringUtils.appendFormattedDate(preferences, minDate, builder, " : ");
                Log.v("MiniMaxDate-i", builder.append(FormatUtils.formatDate(maxDateMillis, preferences.getDateFormat())).toString());
            }
            getResources().getStringArray(R.array.scheduler_type);
            (recurringTransaction = new RecurringTransaction()).modified_at = Calendar.getInstance().getTimeInMillis();
            recurringTransaction.id = 0L;
            // Reset each time the view is created; only the edit-loading step below can turn it
            // on.
            editingScheduled = false;
            this.titleView = (CustomAutoCompleteView) rootView.findViewById(R.id.title);
            amountView = (EditText) rootView.findViewById(R.id.amount);
            currencyButton = (ImageButton) rootView.findViewById(R.id.currency_exchange);
            calculatorButton = (ImageButton) rootView.findViewById(R.id.calculator);
            commentView = (EditText) rootView.findViewById(R.id.comment);
            pickTimeButton = (Button) rootView.findViewById(R.id.pick_creationtime);
            this.pickDateButton = (Button) rootView.findViewById(R.id.pick_creationdate);
            payerSpinner = (Spinner) rootView.findViewById(R.id.payer);
            accountSpinner = (Spinner) rootView.findViewById(R.id.account);
            speechButton = (ImageButton) rootView.findViewById(R.id.speech_item);
            suggestionButton = (ImageButton) rootView.findViewById(R.id.suggestion_item);
            addPayerButton = (ImageButton) rootView.findViewById(R.id.add_payer);
            addAccountButton = (ImageButton) rootView.findViewById(R.id.add_account);
            TextView currencyLabel = (TextView) rootView.findViewById(R.id.currencyLabel);
            recurringCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_recurring);
            recurringOptions = (LinearLayout) rootView.findViewById(R.id.recurring_transaction_options);
            firstGoesOff = (TextView) rootView.findViewById(R.id.first_goes_off);
            thenRepeat = (TextView) rootView.findViewById(R.id.then_repeat);
            moreOptionsButton = (Button) rootView.findViewById(R.id.more_options_text);
            moreOptionsLayout = (LinearLayout) rootView.findViewById(R.id.more_options);
            transactionDateWrapper = (LinearLayout) rootView.findViewById(R.id.transactionDateWrapper);
            clearInput = (ImageView) rootView.findViewById(R.id.clear_input);
            floatingIcons = (LinearLayout) rootView.findViewById(R.id.floating_icons);
            needHelp = (TextView) rootView.findViewById(R.id.need_help);
            addLabelButton = (Button) rootView.findViewById(R.id.txt_add_label);
            categoryWrapper = (LinearLayout) rootView.findViewById(R.id.category_wrapper);
            categorySpinner = (Spinner) rootView.findViewById(R.id.pick_category);
            // Paints the add-label text with a shader built from the label string, its length and
            // the accent colour from preferences.
            addLabelButton.getPaint()
                    .setShader(TextShaderFactory.createShader(getActivity(), addLabelButton,
                    getActivity().getResources().getString(R.string.add_label),
                    getActivity().getResources().getString(R.string.add_label).length(),
                    preferences.getAccentColor()));
            needHelp.setOnClickListener(new NeedHelpListener(this));
            clearInput.setOnClickListener(new ClearInputListener(this));
            addLabelButton.setOnClickListener(new AddLabelListener(this));
            try {
                // The locale is stored as language_country, e.g. "en_US" gives the pair ("en",
                // "US"), and the hint gains that country's currency symbol in parentheses. A value
                // without an underscore throws on parts[1]; the error is logged and the hint stays
                // plain.
                String[] parts = preferences.getLocale().split("_");
                Currency instance = Currency.getInstance(new Locale(parts[0], parts[1]));
                amountView.setHint(amountView.getHint() + " (" + instance.getSymbol() + ")");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            // The watcher is given the title view and calls back onTextChanged on this fragment.
            SuggestionTextWatcher watcher = new SuggestionTextWatcher(context, this);
            AutoCompleteTextView titleView = this.titleView;
            watcher.textView = titleView;
            titleView.addTextChangedListener(watcher);
            // Placeholder adapter until the first text change swaps in matches.
            SuggestionAdapter adapter = suggestionAdapter = new SuggestionAdapter(context, android.R.layout.simple_dropdown_item_1line, placeholderSuggestions);
            this.titleView.setAdapter(adapter);
            // The initial date is now, adjusted against the budget bounds below.
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            StringBuilder builder = new StringBuilder();
            long minDate = minDateMillis;
            StringUtils.appendFormattedDate(preferences, minDate, builder, " : ");
            Log.v("MiniMaxDate", builder.append(FormatUtils.formatDate(maxDateMillis, preferences.getDateFormat())).toString());
            Log.v("MiniMaxDate", FormatUtils.formatDate(timeInMillis, preferences.getDateFormat()));
            // Keep the initial date inside the budget period
            long bound = minDateMillis;
            // Now before the start moves up to the start, and now after the end moves down to the
            // end, except on recurring forms. Example with min 1,000 and max 5,000: now 500
            // becomes 1,000, now 7,000 becomes 5,000, and now 3,000 is kept. Recurring forms keep
            // both bounds at 0, so now is never changed.
            if (bound <= timeInMillis) {
                bound = maxDateMillis;
                if (!recurring && timeInMillis > bound) {
                    timeInMillis = bound;
                }
            } else {
                timeInMillis = bound;
            }
            Log.v("MiniMaxDate", FormatUtils.formatDate(timeInMillis, preferences.getDateFormat()));
            // The adjusted time goes to the calendar and to both buttons, so the shown date
            // matches what a save stores.
            selectedCalendar.setTimeInMillis(timeInMillis);
            Button pickDateButton = this.pickDateButton;
            long selectedMillis = selectedCalendar.getTimeInMillis();
            StringUtils.setFormattedDate(preferences, selectedMillis, pickDateButton);
            pickTimeButton.setText(FormatUtils.formatTime(timeInMillis, preferences.getTimeFormat()));
            this.pickDateButton.setOnClickListener(new PickDateListener(this));
            pickTimeButton.setOnClickListener(new PickTimeListener(this));
            speechButton.setOnClickListener(new SpeechListener(this));
            suggestionButton.setOnClickListener(new SuggestionListener(this));
            calculatorButton.setOnClickListener(new CalculatorListener(this));
            currencyButton.setOnClickListener(new CurrencyListener(this));
            this.titleView.setOnFocusChangeListener(new TitleFocusListener(this));
            this.titleView.addTextChangedListener(new TitleWatcher(this));
            AmountParser.init(preferences.getLocale());
            // The speech button shows only if some installed activity answers the RECOGNIZE_SPEECH
            // intent; 0 and 8 are View.VISIBLE and View.GONE.
            if (activity.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0)
                    .size() != 0) {
                speechButton.setVisibility(0);
            } else {
                speechButton.setVisibility(8);
            }
            suggestions = new ArrayList<>();
            // One suggestion per sample item, each with id -1 and a false flag; the suggestion
            // button shows only if at least one exists.
            for (CurrencyItem sampleItem : sampleItems) {
                AccountType suggestion = new AccountType(sampleItem.name, -1L, false);
                suggestions.add(suggestion);
            }
            if (suggestions.size() > 0) {
                suggestionButton.setVisibility(0);
            } else {
                suggestionButton.setVisibility(8);
            }
            // Defaults for a new schedule are set whether or not the box is ticked; loading a
            // recurring item below replaces the whole object.
            RecurringTransaction transaction = recurringTransaction;
            transaction.scheduler_type = 2;
            transaction.recurring_every = 1;
            transaction.option1 = -1;
            transaction.option2 = -1;
            transaction.break_transaction = 0;
            transaction.id_transaction = 0L;
            transaction.scheduler_order = 0;
            transaction.created_at = Calendar.getInstance().getTimeInMillis();
            amountView.setOnFocusChangeListener(new AmountFocusListener(this));
            // Whether the extra options start open comes from the pref_more_form_options setting,
            // false when unset.
            if (preferences.sharedPreferences.getBoolean("pref_more_form_options", false)) {
                moreOptionsLayout.setVisibility(0);
                updateMoreOptionsLabel(true);
            } else {
                moreOptionsLayout.setVisibility(8);
                updateMoreOptionsLabel(false);
            }
            moreOptionsButton.setOnClickListener(new MoreOptionsListener(this));
            recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckListener(this));
            recurringOptions.setOnClickListener(new RecurringOptionsListener(this));
            AccountSpinnerAdapter accountAdapter = new AccountSpinnerAdapter(context, 0, accountItems);
            accountSpinner.setSelection(0);
            accountSpinner.setAdapter(accountAdapter);
            addAccountButton.setOnClickListener(new AddAccountListener(this));
            AccountSpinnerAdapter payerAdapter = new AccountSpinnerAdapter(context, 0, payerItems);
            payerSpinner.setSelection(-1);
            payerSpinner.setAdapter(payerAdapter);
            addPayerButton.setOnClickListener(new AddPayerListener(this));
            ArrayList<AccountSpinnerItem> list = categoryItems;
            // A null or empty categoryItems hides the category row, which also covers the first
            // loadSpinnerData call that could not hide it.
            if (list != null && list.size() > 0) {
                categoryAdapter = new AccountSpinnerAdapter(context, 0, categoryItems);
                categorySpinner.setSelection(0);
                categorySpinner.setAdapter(categoryAdapter);
                long categoryId = this.categoryId;
                // categoryId defaults to 0, which matches the placeholder at position 0; unlike
                // the payer and account lookups, a match at index 0 is applied here.
                if (categoryId > -1L) {
                    int selectedId = (int) categoryId;
                    Iterable<AccountSpinnerItem> iterable = categoryItems;
                    z.l.b.e.d(iterable, "fromList");
                    Iterator<AccountSpinnerItem> iterator = iterable.iterator();
                    int index = 0;
                    while (true) {
                        if (iterator.hasNext()) {
                            if (iterator.next().id != selectedId) {
                                index++;
                                continue;
                            }
                        } else {
                            index = -1;
                        }
                        if (index > -1) {
                            categorySpinner.setSelection(index);
                        }
                        break;
                    }
                }
            } else {
                categoryWrapper.setVisibility(8);
            }
            // The minimal form hides the buttons for adding payers and accounts.
            if (isMinimalForm) {
                addPayerButton.setVisibility(8);
                addAccountButton.setVisibility(8);
            }
        }
        // Loading an existing item runs only after the setup above has bound the views.
        if (itemId != 0L) {
            LabelRepository labelRepository = new LabelRepository(context);
            Income income;
            // Recurring ids are read from RecurringRepository and the income is rebuilt from its
            // JSON; bad JSON is logged and reported, leaving an empty income on screen. The
            // recurring checkbox is locked for schedules and hidden for plain incomes.
            if (recurring) {
                recurringTransaction = new RecurringRepository(context).getById((int) itemId);
                income = new Income();
                try {
                    income.fromJson(new JSONObject(recurringTransaction.json_data));
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                    ErrorLogger.report(new Throwable(recurringTransaction.toJson().toString()));
                }
                recurringCheckBox.setEnabled(false);
            } else {
                income = new IncomeDao(context).getById((int) itemId);
                recurringCheckBox.setVisibility(8);
            }
            // Only the IncomeDao path can give null here, since the recurring path always creates
            // an Income.
            if (income != null) {
                this.titleView.setText(income.title);
                // Double.toString writes the plain decimal, e.g. 12.5 as "12.5".
                amountView.setText(Double.toString(income.amount.doubleValue()));
                commentView.setText(income.comment);
                // Stored seconds go back to milliseconds; the int is widened to long before the
                // multiply, so it cannot overflow int.
                selectedCalendar.setTimeInMillis(income.createdAt * 1000L);
                Button pickDateButton = this.pickDateButton;
                long timeInMillis = selectedCalendar.getTimeInMillis();
                StringUtils.setFormattedDate(preferences, timeInMillis, pickDateButton);
                pickTimeButton.setText(FormatUtils.formatTime(selectedCalendar.getTimeInMillis(), preferences.getTimeFormat()));
                // Same search as in onDialogResult: payerIndex is the position of the stored id,
                // or -1 when absent, and position 0 is not applied. Example: payerId 0 matches the
                // placeholder at 0 and leaves the spinner as it is.
                int payerId = income.payerId;
                Iterable<AccountSpinnerItem> payerIterable = payerItems;
                z.l.b.e.d(payerIterable, "fromList");
                Iterator<AccountSpinnerItem> payerIterator = payerIterable.iterator();
                int payerIndex = 0;
                while (true) {
                    if (!payerIterator.hasNext()) {
                        payerIndex = -1;
                        break;
                    }
                    if (payerIterator.next().id == payerId) {
                        break;
                    }
                    payerIndex++;
                }
                if (payerIndex > 0) {
                    payerSpinner.setSelection(payerIndex);
                }
                // Same search for the account, with the same rule that a match at position 0 is
                // not applied.
                int accountId = income.accountId;
                Iterable<AccountSpinnerItem> accountIterable = accountItems;
                z.l.b.e.d(accountIterable, "fromList");
                Iterator<AccountSpinnerItem> accountIterator = accountIterable.iterator();
                int accountIndex = 0;
                while (true) {
                    if (!accountIterator.hasNext()) {
                        accountIndex = -1;
                        break;
                    }
                    if (accountIterator.next().id == accountId) {
                        break;
                    }
                    accountIndex++;
                }
                if (accountIndex > 0) {
                    accountSpinner.setSelection(accountIndex);
                }
                Iterable<AccountSpinnerItem> categoryIterable = categoryItems;
                // categoryItems is null when no categories were loaded, and then no category is
                // selected.
                if (categoryIterable != null) {
                    int incomeCategoryId = income.categoryId;
                    z.l.b.e.d(categoryIterable, "fromList");
                    Iterator<AccountSpinnerItem> categoryIterator = categoryIterable.iterator();
                    int categoryIndex = 0;
                    while (true) {
                        if (categoryIterator.hasNext()) {
                            if (categoryIterator.next().id != incomeCategoryId) {
                                categoryIndex++;
                                continue;
                            }
                        } else {
                            categoryIndex = -1;
                        }
                        // Unlike the payer and account lookups, a match at index 0 is applied
                        // here.
                        if (categoryIndex > -1) {
                            categorySpinner.setSelection(categoryIndex);
                        }
                        break;
                    }
                }
                // Assigns and tests in one step, so a loaded schedule turns on editingScheduled
                // and a save writes back into that schedule. Schedules show their repeat summary
                // and first run time instead of the date pickers.
                if (editingScheduled = recurring) {
                    recurringOptions.setVisibility(0);
                    transactionDateWrapper.setVisibility(8);
                    recurringCheckBox.setChecked(true);
                    thenRepeat.setText(recurringTransaction.getRepeatDescription(context));
                    try {
                        // The first run text is created_at as a date and a time joined by "; ".
                        firstGoesOff.setText(FormatUtils.formatDate(recurringTransaction.created_at, preferences.getDateFormat()) + "; " + FormatUtils.formatTime(recurringTransaction.created_at, preferences.getTimeFormat()));
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                } else {
                    recurringOptions.setVisibility(8);
                    transactionDateWrapper.setVisibility(0);
                }
                // The label is looked up by the income's labelId. When found, its name cut to 20
                // characters goes on the button, and its id replaces labelId so that a save keeps
                // it.
                Label label = labelRepository.getById(income.labelId);
                if (label != null) {
                    addLabelButton.setText(FormatUtils.truncate(label.name, 20));
                    this.labelId = (int) label.id;
                }
                // Returning here skips the error path below.
                return;
            }
            // Reached only when no plain income exists with itemId; shows an error and leaves the
            // screen.
            Toast.makeText(context, R.string.update_income_error, 1).show();
            host.goBack();
        }
    }
}
