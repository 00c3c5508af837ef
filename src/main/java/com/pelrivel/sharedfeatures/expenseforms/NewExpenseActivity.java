/*
 * Runs the form that creates or edits either a single expense item or a recurring expense
 * schedule. onCreate reads the intent extras, clamps the default date to the current budget,
 * builds the category, account and payee picker bundles, hands this activity to many listener
 * objects that read and write its public fields, and, when an id is passed, fills the form from
 * the stored item or schedule. Picker dialogs answer through onNotice, keyed by the
 * "action" int each bundle carries, and started activities answer through onActivityResult, keyed
 * by request code. On save, the id fields (categoryId, accountId, payeeId, selectedLabelId) are
 * written, not the displayed names. The save inserts or updates an expense item and its receipt
 * rows, or a schedule whose JSON holds the item plus the category name.
 */
package com.pelrivel.sharedfeatures.expenseforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.pelrivel.sharedfeatures.categoryforms.FormCategory;
import com.google.android.material.textfield.TextInputLayout;

import app.core.features.R;
import com.app.forms.MoreOptionsClickListener;
import app.core.features.expenseform.AddLabelClickListener;
import app.core.features.expenseform.AmountFocusListener;
import app.core.features.expenseform.CalculatorClickListener;
import app.core.features.expenseform.CategoryClickListener;
import app.core.features.expenseform.CherryPickClickListener;
import app.core.features.expenseform.ClearInputClickListener;
import app.core.features.expenseform.CreationDateClickListener;
import app.core.features.expenseform.CreationTimeClickListener;
import app.core.features.expenseform.HelpClickListener;
import app.core.features.expenseform.PayFromClickListener;
import app.core.features.expenseform.PayToClickListener;
import app.core.features.expenseform.PhotoReceiptClickListener;
import app.core.features.expenseform.RecurringCheckedListener;
import app.core.features.expenseform.RecurringOptionsClickListener;
import app.core.features.expenseform.RestartRunnable;
import app.core.features.expenseform.SpeechClickListener;
import app.core.features.expenseform.SuggestionClickListener;
import app.core.features.expenseform.TitleFocusListener;
import app.core.features.expenseform.TitleTextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;
import app.db.SaveMoneyDbHelper;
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
import com.pelrivel.communforms.NewPayeeActivity;

public class NewExpenseActivity extends PermissionActivity implements SuggestionWatcher.SuggestionListener, BaseForm.NoticeDialogListener {

	/**
	 * Request code for picking an existing expense whose values are copied into the form.
	 * onActivityResult tests the literal 1203, so the two must stay equal.
	 */
	public static int expensePickRequestCode = 1203;

	public CustomAutoCompleteView titleField;
	public StringSuggestionAdapter titleAdapter;
	/**
	 * Empty starting list for the title adapter. loadTitleSuggestions later swaps in a new adapter
	 * and never touches this array.
	 */
	public String[] titles = new String[0];
	public EditText amountField;

	public TextInputLayout amountLayout;

	public ImageView calculatorButton;
	public ImageView speechButton;

	public EditText payFromField;
	public EditText payToField;

	public EditText categoryField;
	public TextInputLayout categoryLayout;
	public Bundle categoryPickerArgs;

	public Button creationDateButton;
	public Button creationTimeButton;

	// Smart Buttons
	public ImageView clearInputButton;
	public LinearLayout floatingIconsLayout;

	/**
	 * 0 means a new entry. Any other value is the row id of an expense item or, when isRecurring
	 * is set, the id of a recurring schedule.
	 */
	public long expenseId = 0L;
	public boolean isRecurring = false;
	public int month;
	public int year;
	/**
	 * Id of the chosen category. It comes from the "category" extra, the category picker (action
	 * 57), a picked expense (1203) or the loaded item, and it is what the save writes to
	 * expenseItem.budgetSessionId.
	 */
	public int categoryId;
	/**
	 * 0 means no account. The account picker offers its clear button only when this is non-zero.
	 */
	public int accountId = 0;
	/**
	 * 0 means no payee. The payee picker offers its clear button only when this is non-zero.
	 */
	public int payeeId = 0;
	/**
	 * -1 means no label. The value is saved as expenseItem.labelId.
	 */
	public int selectedLabelId = -1;

	public boolean isFromAccount = false;

	/**
	 * Date and time of the transaction being edited. The save stores it as whole seconds (millis /
	 * 1000).
	 */
	public Calendar expenseCalendar;

	/**
	 * Picker rows built in onCreate from the expenses of the current budget. findCategoryById
	 * searches only this list, so categories of other budgets are never found.
	 */
	public ArrayList<NamedId> categoryItems;
	/**
	 * Rebuilt by prepareAccountPicker and searched by findAccountById. It must exist before a
	 * stored item is loaded.
	 */
	public ArrayList<NamedId> accountItems;
	/**
	 * Rebuilt by preparePayeePicker and searched by findPayeeById. It must exist before a stored
	 * item is loaded.
	 */
	public ArrayList<NamedId> payeeItems;

	public Bundle accountPickerArgs;
	public Bundle payeePickerArgs;

	public RelativeLayout blueHelpLayout;
	public ImageView dismissHelpButton;
	public TextView instructText;

	// Category Suggestion Feature
	public ImageView suggestionButton;
	/**
	 * Rows offered by the suggestion button. Action 89 reads a row by its position in this list,
	 * so the list must not change between showing and choosing.
	 */
	public ArrayList<NamedId> suggestionItems;
	/**
	 * Templates whose name is compared with the chosen category name in updateSuggestions.
	 */
	public ArrayList<StringListHolder> categoryRules = new ArrayList<>();

	// Preferences
	public AppPreferences settings;

	/**
	 * Schedule being built or edited. scheduleId 0 means it has not been inserted yet, which makes
	 * the save insert rather than update.
	 */
	public ReminderSchedule schedule;

	/**
	 * Changed by actions 55 (date) and 56 (time) in onNotice.
	 */
	public Calendar reminderCalendar;
	/**
	 * Copied from isRecurring when an existing entry loads. On save it sends the data down the
	 * schedule path instead of the expense item path.
	 */
	public boolean isRecurringEdit;
	/**
	 * File paths of the receipt images now attached. The camera result (1201) or loadReceiptImages
	 * replaces the list, and saveReceiptImages matches the stored rows against it.
	 */
	public ArrayList<String> receiptPaths = new ArrayList<>();

	/**
	 * Static, so one animator set is shared by every instance. It is reloaded on each onCreate.
	 */
	public static AnimatorSet fadeAnimator;
	public TextView needHelpText;
	public TextView recurringTransactionText;
	public TextView recurringTransactionBody;
	public CheckBox recurringCheckBox;
	public LinearLayout recurringOptions;
	public TextView firstGoesOffText;
	public TextView thenRepeatText;
	public LinearLayout moreOptions;
	public LinearLayout transactionDateWrapper;
	public TextView moreOptionsText;
	public LinearLayout moreOptionsButton;
	public Button addLabelButton;
	public Button photoReceiptButton;
	public ImageView cherryPickButton;
	/**
	 * Bounds of the current budget in milliseconds, used to clamp the default date. Both stay 0
	 * when isRecurring skips the budget lookup.
	 */
	public long startTime = 0L;
	public long endTime = 0L;

	@Override
	public void filterSuggestions(CharSequence s) {
		ExpenseDao expenseItemRepository = new ExpenseDao(this.getApplicationContext());
		String word = s.toString();
		ArrayList<String> wordList = new ArrayList<String>();

		// GROUP BY title removes duplicate titles and LIMIT 0,5 keeps the first five in descending
		// order. For example, typing "cof" could yield "Coffee" and "Iced coffee" once each, even
		// if each was entered many times.
		String selectQuery = "SELECT title FROM expenses";
		selectQuery = selectQuery + " WHERE title LIKE ?";
		selectQuery = selectQuery + " GROUP BY title";
		selectQuery = selectQuery + " ORDER BY title DESC";
		selectQuery = selectQuery + " LIMIT 0,5";

		SaveMoneyDbHelper dbOpenHelper = new SaveMoneyDbHelper(expenseItemRepository.context);
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// The typed text is bound as a parameter and wrapped in %, so it matches anywhere in the
		// title. A % or _ typed by the user still acts as a LIKE wildcard.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { "%" + word + "%" });

		if (cursor.moveToFirst()) {
			do {
				String titleTrace = cursor.getString(cursor.getColumnIndex("title"));
				wordList.add(titleTrace);

			} while (cursor.moveToNext());
		}

		cursor.close();

		// The database is opened and closed on every call, so each keystroke uses its own
		// connection.
		if (database.isOpen()) {
			database.close();
		}

		String[] output = new String[wordList.size()];
		int i = 0;
		for (String item : wordList) {
			output[i] = item;
			i++;
		}

		// A new adapter replaces the old one on every call instead of filtering it, so the
		// dropdown shows exactly the latest query result.
		titleAdapter = new StringSuggestionAdapter(this, output);
		titleField.setAdapter(titleAdapter);
	}

	/**
	 * Linear search by id. It returns null when the id is absent, for example when the account was
	 * deleted or the list was built before the account was created.
	 */
	public final NamedId findAccountById(int id) {
		for (NamedId item : accountItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public final NamedId findCategoryById(int id) {
		for (NamedId item : categoryItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public final NamedId findPayeeById(int id) {
		for (NamedId item : payeeItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the account list from the repository on every call, so it runs again after a
	 * selection or a new account. The "action" value 61 comes back in the picker's bundle and
	 * routes the choice in onNotice.
	 */
	public void prepareAccountPicker() {
		accountPickerArgs = new Bundle();
		AccountDao accountRepository = new AccountDao(getApplicationContext());
		ArrayList<Account2> accounts = accountRepository.listAccounts();
		accountItems = new ArrayList<>();
		for (Account2 account : accounts) {
			accountItems.add(new NamedId(account.name, account.id));
		}
		accountPickerArgs.putParcelableArrayList("listItems", accountItems);
		accountPickerArgs.putString("title", getString(R.string.new_expense_pick_account));
		accountPickerArgs.putInt("action", 61);

		accountPickerArgs.putInt("createButton", R.string.new_account_title);
		accountPickerArgs.putInt("cancelButton", R.string.cancel_text);

		// The picker gets 0 while no account is set, and the clear label only once accountId is
		// non-zero. That is why callers rebuild these arguments after a selection.
		int clearTitleId = 0;
		if (accountId != 0) {
			clearTitleId = R.string.edit_budget_item_clear;
		}
		accountPickerArgs.putInt("clearButton", clearTitleId);
	}

	/**
	 * Same scheme as prepareAccountPicker, for payees. The picker reports back with action 62, and
	 * the clear label appears only once payeeId is set.
	 */
	public void preparePayeePicker() {
		payeePickerArgs = new Bundle();
		PayeeMapper payeeRepository = new PayeeMapper(getApplicationContext());
		ArrayList<Contact> payees = payeeRepository.getPayees();
		payeeItems = new ArrayList<>();
		for (Contact payee : payees) {
			payeeItems.add(new NamedId(payee.name, payee.contactId));
		}
		payeePickerArgs.putParcelableArrayList("listItems", payeeItems);
		payeePickerArgs.putString("title", getString(R.string.new_expense_pick_payee));
		payeePickerArgs.putInt("action", 62);

		payeePickerArgs.putInt("createButton", R.string.new_payee_title);
		payeePickerArgs.putInt("cancelButton", R.string.cancel_text);

		int clearTitleId = 0;
		if (payeeId != 0) {
			clearTitleId = R.string.edit_budget_item_clear;
		}
		payeePickerArgs.putInt("clearButton", clearTitleId);
	}

	/**
	 * Collects the items of every category template whose name equals the selection, ignoring case
	 * and surrounding spaces. For example, " Food " matches a template named "food". Each item
	 * becomes a row with id -1, since it is a text to copy into the title rather than a stored
	 * record.
	 */
	public final void updateSuggestions(String selection) {
		suggestionItems = new ArrayList<>();
		for (StringListHolder template : categoryRules) {
			if (template.label.trim().toLowerCase().equals(selection.trim().toLowerCase())) {
				for (String item : template.items) {
					NamedId aItem = new NamedId(item, -1L);
					suggestionItems.add(aItem);
				}
			}
		}

		// The suggestion button is shown only when at least one template item matched. A category
		// with no template hides it again.
		if (suggestionItems.size() > 0) {
			suggestionButton.setVisibility(View.VISIBLE);
		} else {
			suggestionButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results fall through to the superclass untouched. Codes: 22 speech input, 1201
		// receipt images, 102 new account, 103 new payee, 1203 picked expense.
		if (resultCode == RESULT_OK) {
			if (requestCode == 22) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition alternative is used, and it replaces the whole title.
				String output = matches.get(0);
				titleField.setText(output);
			} else

				if (requestCode == 1201) {
					Bundle arguments = data.getExtras();
					if (arguments != null) {
						// The whole receipt list is replaced by the list the receipt screen
						// returns, so removals made there are kept. The save later reconciles the
						// stored rows against it.
						receiptPaths = arguments.getStringArrayList("all_images");
						for (String path : receiptPaths) {
							Log.v("RECEIPT_SHOT", "path: " + path);
						}
						updateReceiptButton(receiptPaths.size());
					}
				}

				else if (requestCode == 102) {
					payFromField.setText(data.getStringExtra("value"));
					// The new account's id arrives as a long "key" and is narrowed to int. The
					// picker is then rebuilt so the new account is listed and the clear button
					// appears.
					accountId = (int) data.getLongExtra("key", 0);
					prepareAccountPicker();
				}

				else if (requestCode == 103) {
					payToField.setText(data.getStringExtra("value"));
					// Same handling for a newly created payee.
					payeeId = (int) data.getLongExtra("key", 0);
					preparePayeePicker();
				}

				else if (requestCode == 1203) {
					Bundle arguments = data.getExtras();
					if (arguments != null) {
						// This local value shadows the expenseId field, which stays unchanged. The
						// form therefore still saves as a new entry, or as an update of the
						// original, and only the values are copied.
						int expenseId = arguments.getInt("expense_id", 0);

						Log.v("ITEM_UPDATED", "Picked pass : " + expenseId);
						ExpenseDao itemRepository = new ExpenseDao(getApplicationContext());
						Expense2 expenseItem = itemRepository.findById(expenseId);

						if (expenseItem != null) {
							// Category, title, amount, payee and account are copied from the
							// picked expense, but not its date, label or receipts. Each lookup is
							// skipped when the id is not in the current picker lists.
							NamedId expenseCategory = findCategoryById(expenseItem.budgetSessionId);
							if (expenseCategory != null) {
								categoryField.setText(expenseCategory.name);
								categoryId = (int) expenseCategory.id;
							}

							titleField.setText(expenseItem.title);
							amountField.setText(Double.toString(expenseItem.amount));

							if (expenseItem.payee != 0) {
								NamedId payee = findPayeeById(expenseItem.payee);
								if (payee != null) {
									payToField.setText(payee.name);
									payeeId = (int) payee.id;
								}
							}

							if (expenseItem.account != 0) {
								NamedId account = findAccountById(expenseItem.account);
								if (account != null) {
									payFromField.setText(account.name);
									accountId = (int) account.id;
								}
							}
						}

					}

				}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = new AppPreferences(getApplicationContext());
		// The theme must be set before setContentView inflates the views, or it would not apply.
		// Index 1, 2 or 3 picks a theme, and any other value falls back to orange.
		if (settings.getThemeChoice() == (1)) {
			setTheme(R.style.AppThemeBlueGrey);
		} else if (settings.getThemeChoice() == (2)) {
			setTheme(R.style.AppThemePurple);
		} else if (settings.getThemeChoice() == (3)) {
			setTheme(R.style.AppThemeBlue);
		} else {
			setTheme(R.style.AppThemeOrange);
		}

		setContentView(R.layout.activity_new_expense);

		// Configure the toolbar
		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		myToolbar.setBackgroundColor(getThemeColor());
		setSupportActionBar(myToolbar);

		// Display icon in the toolbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

		actionBar.setTitle(getString(R.string.create_budget_setup));

		String[] dayNames = getResources().getStringArray(R.array.scheduler_week_day);

		Bundle bundle = getIntent().getExtras();
		// When the activity starts without extras, the defaults apply: expenseId 0, which means a
		// new entry, and categoryId 0.
		if (bundle != null) {
			expenseId = bundle.getLong("id");
			isRecurring = bundle.getBoolean("recurring");
			month = bundle.getInt("month");
			year = bundle.getInt("year");
			categoryId = (int) bundle.getLong("category", 0);
			isFromAccount = bundle.getBoolean("isFromAccount", false);
		}

		fadeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.property_alpha_animator);

		// This title replaces the generic one set just above. It depends on whether an existing
		// entry is edited and on whether that entry is a schedule.
		if (expenseId != 0) {
			if (isRecurring) {
				actionBar.setTitle(getString(R.string.update_recurring));
			} else {
				actionBar.setTitle(getString(R.string.update_expense_title));
			}
		} else {
			actionBar.setTitle(getString(R.string.new_expense_title));
		}

		settings = new AppPreferences(getApplicationContext());
		CurrencyUtils.toLocale(settings.getCurrency());

		// The category templates read here are what updateSuggestions matches against.
		categoryRules = ArrayUtils.loadCategoriesWithItems(getApplicationContext().getResources());

		int currentBudgetId = (int) settings.getRecentlyOpenedAccountId();
		Budget budget = null;
		MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(getApplicationContext());
		budget = budgetRepository.findBudget(currentBudgetId);

		expenseCalendar = Calendar.getInstance();
		// A single expense must belong to a budget. With no current budget, RestartRunnable is
		// posted after 2 ms and onCreate returns before any view is bound, so no listener set up
		// below exists in that case.
		if (!isRecurring) {
			if (budget == null) {
				Handler handler = new Handler();
				handler.postDelayed(new RestartRunnable(this), 2);
				return;
			}

			// We fill the max-min limits ...
			startTime = budget.startDate * 1000L;
			endTime = budget.endDate * 1000L;
		}

		String[] units = getResources().getStringArray(R.array.scheduler_type);
		// A fresh unsaved schedule (scheduleId 0) is created for every form. It is replaced below
		// when an existing schedule is loaded.
		schedule = new ReminderSchedule();
		schedule.insertDate = Calendar.getInstance().getTimeInMillis();
		schedule.id = 0;
		isRecurringEdit = false;
		reminderCalendar = Calendar.getInstance();

		Log.v("iSaveMoney", month + " / " + year);

		// Find the form fields
		titleField = findViewById(R.id.title);
		// Passing this activity as the SuggestionListener is what makes typing call
		// loadTitleSuggestions.
		titleField.addTextChangedListener(new SuggestionWatcher(this));
		titleAdapter = new StringSuggestionAdapter(this, titles);
		titleField.setAdapter(titleAdapter);

		amountField = findViewById(R.id.amount);
		calculatorButton = findViewById(R.id.calculator);

		TextInputLayout titleLayout = findViewById(R.id.titleLayout);
		amountLayout = findViewById(R.id.amountLayout);
		payFromField = findViewById(R.id.pay_from);
		payToField = findViewById(R.id.pay_to);

		categoryField = findViewById(R.id.pick_category);
		categoryLayout = findViewById(R.id.pick_categoryLayout);
		creationDateButton = findViewById(R.id.pick_creationdate);
		creationTimeButton = findViewById(R.id.pick_creationtime);

		// Smart Buttons
		clearInputButton = findViewById(R.id.clear_input);
		floatingIconsLayout = findViewById(R.id.floating_icons);
		speechButton = findViewById(R.id.speech_item);
		suggestionButton = findViewById(R.id.suggestion_item);

		dismissHelpButton = findViewById(R.id.dismiss_help);
		blueHelpLayout = findViewById(R.id.blue_help);
		instructText = findViewById(R.id.text_instruct_3);

		needHelpText = findViewById(R.id.need_help);
		recurringTransactionText = findViewById(R.id.recurring_transaction);
		recurringTransactionBody = findViewById(R.id.recurring_transaction_body);
		recurringCheckBox = findViewById(R.id.checkbox_recurring);
		recurringOptions = findViewById(R.id.recurring_transaction_options);
		firstGoesOffText = findViewById(R.id.first_goes_off);
		thenRepeatText = findViewById(R.id.then_repeat);

		moreOptionsButton = findViewById(R.id.more_options_button);
		moreOptionsText = findViewById(R.id.more_options_text);
		moreOptions = findViewById(R.id.more_options);
		transactionDateWrapper = findViewById(R.id.transactionDateWrapper);

		addLabelButton = findViewById(R.id.add_label);
		photoReceiptButton = findViewById(R.id.photo_receipt);
		cherryPickButton = findViewById(R.id.cherry_pick);

		// Add listeners
		clearInputButton.setOnClickListener(new ClearInputClickListener(titleField));
		photoReceiptButton.setOnClickListener(new PhotoReceiptClickListener(this));

		addLabelButton.setOnClickListener(new AddLabelClickListener(this));
		cherryPickButton.setOnClickListener(new CherryPickClickListener(this));

		// The stored locale has the form "lang_COUNTRY". For example, "en_US" gives Locale("en",
		// "US"), whose currency symbol is appended to the amount hint in parentheses. A value
		// without "_" throws on split[1], the exception is caught, and the hint stays unchanged.
		try {
			String localeLang = settings.getCurrency();
			String[] split = localeLang.split("_");
			Currency currency = Currency.getInstance(new Locale(split[0], split[1]));
			amountLayout.setHint(amountLayout.getHint() + " (" + currency.getSymbol() + ")");
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

		// Populate default values
		long now = Calendar.getInstance().getTimeInMillis();

		StringBuilder allogue = new StringBuilder();
		allogue.append(FormatUtils.formatDate(this.startTime, settings.getDateFormat())).append(" : ");
		allogue.append(FormatUtils.formatDate(this.endTime, settings.getDateFormat()));

		Log.v("MiniMaxDate", allogue.toString());
		Log.v("MiniMaxDate", FormatUtils.formatDate(now, settings.getDateFormat()));

		// Clamps the default date into the budget period. With a budget running from 1 to 31
		// January and today being 15 February, the date becomes the budget's endTime, and a start
		// in the future moves it forward to startTime.
		if (!isRecurring && this.startTime > now) {
			now = this.startTime;
		} else if (!isRecurring && now > this.endTime) {
			now = this.endTime;
		}

		Log.v("MiniMaxDate", FormatUtils.formatDate(now, settings.getDateFormat()));

		expenseCalendar.setTimeInMillis(now);

		creationDateButton.setText(FormatUtils.formatDate(now, settings.getDateFormat()));
		creationTimeButton.setText(FormatUtils.formatTime(now, settings.getTimeFormat()));

		titleField.setOnFocusChangeListener(new TitleFocusListener(this));
		categoryField.setOnClickListener(new CategoryClickListener(this));
		payFromField.setOnClickListener(new PayFromClickListener(this));
		payToField.setOnClickListener(new PayToClickListener(this));
		creationDateButton.setOnClickListener(new CreationDateClickListener(this));
		creationTimeButton.setOnClickListener(new CreationTimeClickListener(getSupportFragmentManager(), expenseCalendar, creationTimeButton, settings));
		recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(this));

		// Default schedule settings, used until the recurring options dialog changes them.
		// firstRunTime starts at the moment the form opens.
		schedule.scheduleType = 2;
		schedule.step = 1;
		schedule.weeklyDay = -1;
		schedule.monthlyOption = -1;
		schedule.maxOccurrences = 0;
		schedule.dateLimit = 0L;
		schedule.eventCount = 0;
		schedule.nextOccurred = Calendar.getInstance().getTimeInMillis();
		recurringOptions.setOnClickListener(new RecurringOptionsClickListener(this));

		suggestionItems = new ArrayList<>();

		// The template id comes from the first budget listed for the current budget id. It stays 0
		// if the list is empty or the read throws.
		int templateId = 0;
		Resources resources = getResources();
		long id = new AppPreferences(getApplicationContext()).getRecentlyOpenedAccountId();
		ArrayList<Budget> budgets = new MonthlyBudgetDao(getApplicationContext()).listBudgetsById((int) id);
		if (budgets.size() > 0) {
			try {
				templateId = budgets.get(0).type;
			} catch (Exception exception) {

			}
		}
		String json = ArrayUtils.loadRawTextForIndex(resources, templateId);

		ArrayList<NamedId> tempSuggestionItems = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray templates = jsonObject.getJSONArray("data");
		} catch (JSONException exception) {
			Log.v("jsonTrace", exception.getMessage());
		}

		// At this point suggestionItems is an empty list. The category loop below fills it through
		// updateSuggestions when the preset category is found.
		suggestionItems = tempSuggestionItems;
		categoryPickerArgs = new Bundle();
		ArrayList<Budget2> expenses = new BudgetSectionDao(this.getApplicationContext()).listByBudget(currentBudgetId, 0);
		categoryItems = new ArrayList<>();
		// Categories are the Expense rows of the current budget. The one whose id equals the
		// categoryId extra is filled in and its suggestions loaded.
		for (Budget2 expense : expenses) {

			categoryItems.add(new NamedId(expense.title, expense.id));
			if (expense.id == categoryId) {
				categoryField.setText(expense.title);
				updateSuggestions(expense.title);
			}
		}

		categoryPickerArgs.putParcelableArrayList("listItems", categoryItems);
		categoryPickerArgs.putString("title", getString(R.string.new_expense_picker_title));
		// Action 57 routes the choice back to onNotice. displaySplit lets the picker
		// also offer the split choice, which returns action 121.
		categoryPickerArgs.putInt("action", 57);
		categoryPickerArgs.putBoolean("displaySplit", true);
		categoryPickerArgs.putInt("createButton", R.string.new_category_title);
		categoryPickerArgs.putInt("cancelButton", R.string.cancel_text);

		// Both lists must exist before the stored item is loaded below, because findAccountById
		// and findPayeeById search them.
		prepareAccountPicker();
		preparePayeePicker();

		speechButton.setOnClickListener(new SpeechClickListener(fadeAnimator, this));
		suggestionButton.setOnClickListener(new SuggestionClickListener(this));

		// The help banner shows while "pref_help_expense" is true, which is also the default.
		// Otherwise only the "need help" link shows.
		if (settings.preferences.getBoolean("pref_help_expense", true)) {
			blueHelpLayout.setVisibility(View.VISIBLE);
			needHelpText.setVisibility(View.GONE);
		} else {
			blueHelpLayout.setVisibility(View.GONE);
			needHelpText.setVisibility(View.VISIBLE);
		}

		dismissHelpButton.setOnClickListener(new HelpClickListener(settings, "pref_help_expense", false, blueHelpLayout, needHelpText));
		needHelpText.setOnClickListener(new HelpClickListener(settings, "pref_help_expense", true, blueHelpLayout, needHelpText));
		calculatorButton.setOnClickListener(new CalculatorClickListener(this));

		// Setup listener for changes
		titleField.addTextChangedListener(new TitleTextWatcher(clearInputButton));

		Locale locale = CurrencyUtils.toLocale(settings.getCurrency());

		String helpMsg = instructText.getText().toString();
		// The "[amount]" placeholder in the help text is replaced by 19.50 formatted in the
		// configured locale.
		String helpMsg2 = helpMsg.replace("[amount]", FormatUtils.formatAmount(19.50, locale));
		instructText.setText(helpMsg2);

		recurringTransactionText.setText(Html.fromHtml(getString(R.string.recurring_transaction_help)));
		recurringTransactionBody.setText(Html.fromHtml(getString(R.string.recurring_transaction_body)));

		PackageManager pm = getPackageManager();
		// The microphone button is shown only if some installed activity handles speech
		// recognition. Its result returns here with request code 22.
		List activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			speechButton.setVisibility(View.VISIBLE);
		} else {
			speechButton.setVisibility(View.GONE);
		}

		// The label lets a missing entry leave this block with break. onCreate still goes on to
		// attach the amount listener and the options toggle, even though finish() has already been
		// called.
		loadExpense:
		if (expenseId != 0) {
			// Update the expense
			ItemDao categoryRepository = new ItemDao(this.getApplicationContext());

			try {
				Expense2 expenseItem = null;
				// A schedule keeps its expense as JSON, so the item is rebuilt from schedule.transactionStr.
				// The category is shown by the stored "category_name" rather than looked up, and
				// the checkbox is disabled so the entry cannot stop being recurring.
				if (isRecurring) {
					ScheduleDao repository = new ScheduleDao(getApplicationContext());
					schedule = repository.findById((int) expenseId);

					expenseItem = new Expense2();
					JSONObject jsonObject = new JSONObject(schedule.transactionStr);

					if (!jsonObject.isNull("category_name")) {
						categoryField.setText(jsonObject.getString("category_name"));
					}

					expenseItem.fromJson(jsonObject);

					recurringCheckBox.setEnabled(false);
				} else {
					ExpenseDao expenseItemRepository = new ExpenseDao(this.getApplicationContext());
					// A single expense is read by row id, and its receipts are loaded with the
					// item's own expenseId. The recurring checkbox is hidden, so an existing
					// expense cannot be turned into a schedule here.
					expenseItem = expenseItemRepository.findById((int) expenseId);

					if (expenseItem != null) {
						loadReceiptImages((int) expenseItem.id);
					}

					recurringCheckBox.setVisibility(View.GONE);
				}

				if (expenseItem == null) {
					Toast.makeText(this, R.string.update_income_error, Toast.LENGTH_LONG).show();
					setResult(RESULT_OK, new Intent());
					finish();
					break loadExpense;
				}

				// The lookup only finds categories of the current budget. If it fails, the
				// category field stays empty and the save asks the user to pick one.
				NamedId expenseCategory = findCategoryById(expenseItem.budgetSessionId);

				Log.v("GetCategory", "" + expenseItem.budgetSessionId);

				if (expenseCategory != null) {
					if (!isRecurring) { // Pick the category only on the expense
						Log.v("GetCategory", "trace: " + expenseCategory.name);
						categoryField.setText(expenseCategory.name);
						categoryId = (int) expenseCategory.id;

						updateSuggestions(expenseCategory.name);
					}
				}

				titleField.setText(expenseItem.title);
				amountField.setText(Double.toString(expenseItem.amount));
				// The stored date is in seconds, and the date and time buttons are refreshed from
				// it.
				expenseCalendar.setTimeInMillis(expenseItem.transactionDate * 1000L);
				creationDateButton.setText(FormatUtils.formatDate(expenseCalendar.getTimeInMillis(), settings.getDateFormat()));
				creationTimeButton.setText(FormatUtils.formatTime(expenseCalendar.getTimeInMillis(), settings.getTimeFormat()));

				if (expenseItem.payee != 0) {
					NamedId payee = findPayeeById(expenseItem.payee);
					if (payee != null) {
						payToField.setText(payee.name);
						payeeId = (int) payee.id;
					}
				}

				if (expenseItem.account != 0) {
					NamedId account = findAccountById(expenseItem.account);
					if (account != null) {
						payFromField.setText(account.name);
						accountId = (int) account.id;
					}
				}

				// This is where the save learns to update the schedule rather than an expense
				// item.
				isRecurringEdit = isRecurring;
				if (!isRecurring) {
					recurringOptions.setVisibility(View.GONE);
					transactionDateWrapper.setVisibility(View.VISIBLE);
				} else {
					// An edited schedule locks its category, shows the repeat summary and first
					// run in place of the transaction date, and keeps the checkbox ticked.
					categoryField.setEnabled(false);
					categoryField.setTextColor(getResources().getColor(R.color.grey5, null));

					recurringOptions.setVisibility(View.VISIBLE);
					transactionDateWrapper.setVisibility(View.GONE);

					recurringCheckBox.setChecked(true);
					thenRepeatText.setText(schedule.describe(getApplicationContext()));

					try {
						firstGoesOffText.setText(FormatUtils.formatDate(schedule.nextOccurred, settings.getDateFormat()) + "; " + FormatUtils.formatTime(schedule.nextOccurred, settings.getTimeFormat()));
					} catch (Exception exception) {
						ErrorLogger.log(exception);
					}
				}

				// The label is shown abbreviated. Its id is kept in
				// selectedLabelId for the save.
				ExpenseRecord label = categoryRepository.findById(expenseItem.labelId);
				if (label != null) {
					addLabelButton.setText(ValueUtils.abbreviate(label.title));
					selectedLabelId = (int) label.recordId;
				}
			} catch (JSONException exception) {
				Log.v("jsonTrace", exception.getMessage());
			}

		}

		amountField.setOnFocusChangeListener(new AmountFocusListener(amountField));

		// The "pref_more_form_options" setting (default false) decides whether the extra options
		// start expanded, and the toggle text matches that state.
		if (settings.preferences.getBoolean("pref_more_form_options", false)) {
			moreOptions.setVisibility(View.VISIBLE);
			moreOptionsText.setText(getString(R.string.less_options));
		} else {
			moreOptions.setVisibility(View.GONE);
			moreOptionsText.setText(getString(R.string.more_options));
		}
		moreOptionsButton.setOnClickListener(new MoreOptionsClickListener(moreOptions, moreOptionsText, settings, "pref_more_form_options"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_nemu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onNotice(Bundle arguments) {
		int action = arguments.getInt("action");

		if (action == 64) {
			// Action 64 puts the returned value, as text, into the amount field.
			amountField.setText(arguments.getString("value"));
		}

		if (action == 55) {
			int year = arguments.getInt("year");
			int month = arguments.getInt("month");
			int day = arguments.getInt("day");

			Log.v("Reminder", reminderCalendar.toString());
			// Actions 55 and 56 set the date and the time part of reminderCalendar separately, so
			// each keeps the other's fields.
			reminderCalendar.set(Calendar.YEAR, year);
			reminderCalendar.set(Calendar.MONTH, month);
			reminderCalendar.set(Calendar.DAY_OF_MONTH, day);
			Log.v("Reminder", reminderCalendar.toString());
		}

		if (action == 56) {
			int hour = arguments.getInt("hour");
			int minute = arguments.getInt("minute");

			Log.v("Reminder", reminderCalendar.toString());
			reminderCalendar.set(Calendar.HOUR_OF_DAY, hour);
			reminderCalendar.set(Calendar.MINUTE, minute);
			Log.v("Reminder", reminderCalendar.toString());
		}

		if (action == 57) {
			// "create" opens the new category form instead of selecting. Otherwise the returned
			// name and key become the shown text and categoryId, and the suggestions are reloaded
			// for that name.
			boolean addCategory = arguments.getBoolean("create", false);
			if (addCategory) {
				FormCategory fragment = new FormCategory();
				fragment.setArguments(null);
				fragment.show(getSupportFragmentManager(), "newCategory");
			} else {
				String selectedText = arguments.getString("value");
				updateSuggestions(selectedText);
				categoryField.setText(selectedText);
				categoryId = (int) arguments.getLong("key");
				validateField(categoryLayout);
			}
		} else if (action == 121) {
			Log.v("SelectCategory", "Split cat");

			finish();
			Intent intent = new Intent(this, SplitTransactionActivity.class);
			// A split choice closes this form and opens SplitTransactionActivity with request code
			// 1202.
			startActivityForResult(intent, 1202);
		}

		if (action == 89) {

			// For action 89, "key" is a position in suggestionItems, not a row id. The chosen
			// suggestion text replaces the title.
			int which = (int) arguments.getLong("key");
			titleField.setText(suggestionItems.get(which).name);
		}

		if (action == 61) {
			// Three outcomes: "create" opens NewAccountActivity (answered through request code
			// 102), "remove" resets the account to 0, and a normal pick stores it and rebuilds the
			// picker so the clear button appears.
			boolean addAccount = arguments.getBoolean("create", false);
			boolean removeAccount = arguments.getBoolean("remove", false);
			if (addAccount) {
				startActivityForResult(new Intent(this, NewAccountActivity.class), 102);
			} else if (removeAccount) {
				Log.v("RemovePayee", "remove...");
				payFromField.setText("");
				accountId = 0;
			} else {
				Log.v("RemovePayee", "remove 1 ...");
				payFromField.setText(arguments.getString("value"));
				accountId = (int) arguments.getLong("key");
				prepareAccountPicker();
			}
		}

		if (action == 62) {
			// Same three outcomes for payees, with NewPayeeActivity answering through request code
			// 103.
			boolean addPayee = arguments.getBoolean("create", false);
			boolean removePayee = arguments.getBoolean("remove", false);
			if (addPayee) {
				startActivityForResult(new Intent(this, NewPayeeActivity.class), 103);
			} else if (removePayee) {
				payToField.setText("");
				payeeId = 0;
			} else {
				payToField.setText(arguments.getString("value"));
				payeeId = (int) arguments.getLong("key");
				preparePayeePicker();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		int id = item.getItemId();

		// Up navigation cancels, so the caller gets RESULT_CANCELED and nothing is saved.
		if (id == android.R.id.home) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}

		if (id == R.id.action_save) {
			try {

				hideKeyboard();

				// The category is the only required field. A blank title takes the category name,
				// so title "" with category "Food" saves as "Food". The amount is not checked here
				// and goes straight to FormatUtils.parseAmount.
				int errors = 0;
				try {
					if (categoryField.getText().toString().equals("")) {
						categoryLayout.setEnabled(true);
						categoryLayout.setError(getString(R.string.new_expense_please_pick_category));
						errors++;
					}

					if (titleField.getText().toString().equals("") && !categoryField.getText().toString().equals("")) {
						titleField.setText(categoryField.getText().toString());
					}

				} catch (Exception exception) {

					String message = "(NewExpenseActivity)Error while checking " + amountField.getText().toString() + " / " + titleField.getText().toString() + " / " + categoryField.getText().toString();
					Throwable throwable = new Throwable(message);
					ErrorLogger.log(throwable);

					errors++;
				}

				if (errors > 0) {
					Toast.makeText(this, getString(R.string.new_expense_correct_error_please), Toast.LENGTH_LONG).show();
				} else {

					ExpenseDao expenseItemRepository = new ExpenseDao(getApplicationContext());
					Expense2 expenseItem = new Expense2();

					// The item starts from the schedule JSON when a schedule is edited, and from
					// the stored row when an expense is edited. A new entry starts blank, and the
					// form values then overwrite its fields.
					if (expenseId != 0 && isRecurringEdit) {
						Log.v("RepeatIdentifier", "Trace 1...");

						try {
							expenseItem.fromJson(new JSONObject(schedule.transactionStr));
						} catch (JSONException exception) {
							ErrorLogger.log(exception);
							ErrorLogger.log(schedule.toMap().toString());
							ErrorLogger.log("SaveRecurring " + exception.getMessage());
						}

					} else if (expenseId != 0 && !isRecurringEdit) {
						Log.v("RepeatIdentifier", "Trace 2...");
						expenseItem = expenseItemRepository.findById((int) expenseId);
					}

					CharSequence subjectText = titleField.getText().toString().length() < 0 ? categoryField.getText() : titleField.getText();
					expenseItem.title = subjectText.toString();

					expenseItem.amount = FormatUtils.parseAmount(amountField.getText().toString());

					expenseItem.payee = payeeId;
					expenseItem.account = accountId;
					// Stored as whole seconds since the epoch, narrowed to int.
					expenseItem.transactionDate = (int) (expenseCalendar.getTimeInMillis() / 1000);
					expenseItem.labelId = selectedLabelId;

					// The "number_of_expenses" counter goes up on every save that passes
					// validation, before the write itself runs.
					int numberOfExpenses = settings.preferences.getInt("number_of_expenses", 0);
					settings.editor.putInt("number_of_expenses", ++numberOfExpenses);
					settings.editor.commit();
					settings.backupManager.dataChanged();

					long ret = -1;
					// Schedules never reach the ret check or the receipt handling: both branches
					// return right after saving. The item is stored as JSON plus "category_name",
					// the key onCreate reads back when the schedule is edited.
					if (isRecurringEdit) {

						// Schedule and save it
						ScheduleDao recurringRepository = new ScheduleDao(getApplicationContext());
						// scheduleId 0 means a schedule not yet stored, so it is inserted with
						// kind 1 and its new id is kept. Otherwise the existing row is updated
						// with the new JSON.
						if (schedule.id == 0) {
							// Save it
							expenseItem.budgetSessionId = categoryId;

							schedule.transactionId = expenseItem.id;
							schedule.transactionType = 1;

							JSONObject jsonObject = expenseItem.toJson();
							jsonObject.put("category_name", categoryField.getText().toString());
							schedule.transactionStr = jsonObject.toString();

							schedule.id = ret = recurringRepository.insert(schedule);
							Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
							settings.setNewRecurringTransactionAdded(true);
							setResult(RESULT_OK, new Intent());
							finish();

							Bundle bundle = new Bundle();
							FormatUtils.sendEvent("save_schedule", 47, getApplicationContext());
							return true;
						} else {
							JSONObject jsonObject = expenseItem.toJson();
							jsonObject.put("category_name", categoryField.getText().toString());
							schedule.transactionStr = jsonObject.toString();

							recurringRepository.update(schedule);
							Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
							settings.setNewRecurringTransactionAdded(true);

							setResult(RESULT_OK, new Intent());
							finish();

							FormatUtils.sendEvent("update_schedule", 48, getApplicationContext());
							return true;
						}

					} else if (expenseId != 0) {
						// On an update, the row id comes from the expenseId field, and the receipt
						// rows are reconciled against receiptPaths (isUpdate true).
						expenseItem.budgetSessionId = categoryId;
						expenseItem.id = expenseId;
						ret = expenseItemRepository.updateExpense(expenseItem);

						saveReceiptImages(true, (int) expenseItem.id);
						FormatUtils.sendEvent("update_expense", 49, getApplicationContext());
					} else {

						expenseItem.budgetSessionId = categoryId;
						// The id returned by insert is the new row id. It is assigned back to the
						// item and used as the owner of the new receipt rows.
						ret = expenseItemRepository.insertExpense(expenseItem);

						expenseItem.id = ret;
						saveReceiptImages(false, (int) ret);

						FormatUtils.sendEvent("save_expense", 50, getApplicationContext());
					}

					// ret keeps its initial -1 only if the repository call returned -1. In that
					// case the form stays open with an error toast; otherwise it closes with
					// RESULT_OK.
					if (ret != -1) {
						Toast.makeText(this, R.string.alert_save_success, Toast.LENGTH_LONG).show();
						setResult(RESULT_OK, new Intent());
						finish();
						// As the income form does: today's reminder need not come.
						settings.editor.putBoolean("pref_cancel_next_reminder", true).commit();
						settings.backupManager.dataChanged();
					} else {
						Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
					}

				}

			} catch (Exception exception) {
				ErrorLogger.log(exception);

				Log.v("ExceptionSaving", String.valueOf(exception.getMessage()));
				Toast.makeText(this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps only receipt paths whose image files still exist, and deletes the database rows of
	 * missing files. For example, three stored receipts with one file gone give two paths, one
	 * deleted row and a button showing (2).
	 */
	public final void loadReceiptImages(int expenseId) {
		ReceiptImageDao receiptRepository = new ReceiptImageDao(getApplicationContext());
		ArrayList<Category2> receipts = receiptRepository.getImagesByTransaction(expenseId);

		receiptPaths = new ArrayList<>();

		for (Category2 receipt : receipts) {
			Log.v("ListImageSnap", "" + receipt.filePath);

			File file = new File(receipt.filePath);
			if (file.exists()) {
				receiptPaths.add(receipt.filePath);
			} else {

				// Bad image: its row is marked inactive.
				receiptRepository.updateLastUpdate(receipt);
			}
		}

		updateReceiptButton(receiptPaths.size());
	}

	public final void saveReceiptImages(boolean isUpdate, int expenseId) {
		ReceiptImageDao receiptRepository = new ReceiptImageDao(this.getApplicationContext());

		// A new expense has no stored rows yet, so every current path is saved as a receipt.
		if (!isUpdate) {
			// Save all new receipts...
			for (String receiptPath : receiptPaths) {
				Category2 receipt = new Category2();
				receipt.filePath = receiptPath;
				receipt.parentId = expenseId;
				receiptRepository.insertImage(receipt);
			}
		} else {
			// Load existing receipts, and validate receiptPaths
			ArrayList<Category2> receipts = receiptRepository.getImagesByTransaction(expenseId);

			// 1st loop, check images to delete...
			for (Category2 receipt : receipts) {
				boolean imageExist = false;
				for (String item : receiptPaths) {
					if (item != null && item.equals(receipt.filePath)) {
						imageExist = true;
					}
				}

				if (!imageExist) {
					// Delete receipt: its row is marked inactive.
					receiptRepository.updateLastUpdate(receipt);

					String targetPath = receipt.filePath;
					try {
						File file = new File(targetPath);
						if (file.exists()) {
							if (file.delete()) {
								System.out.println("file Deleted :" + targetPath);
							} else {
								System.out.println("file not Deleted :" + targetPath);
							}
						}
					} catch (Exception exception) {
						ErrorLogger.log(exception);
					}
				}
			}

			// 2nd loop, save NEW images, but validate they're not in the bases
			for (String receiptPath : receiptPaths) {
				ArrayList<Category2> checkReceipts = receiptRepository.getImagesByTransactionAndPath(expenseId, receiptPath);
				if (checkReceipts.size() <= 0) {
					Category2 receipt = new Category2();
					receipt.filePath = receiptPath;
					receipt.parentId = expenseId;

					receiptRepository.insertImage(receipt);
				}
			}
		}
	}

	/**
	 * A positive count shows the "list receipts" label with the count in parentheses, for example
	 * "(3)". Zero switches back to the "add receipts" label.
	 */
	public void updateReceiptButton(int count) {
		if (count > 0) {
			photoReceiptButton.setText(getString(R.string.receiptmod_button_list_receipts) + " (" + count + ")");
		} else {
			photoReceiptButton.setText(getString(R.string.receiptmod_button_add_receipts));
		}
	}
}
