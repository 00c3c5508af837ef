/*
 * Builds, fills and saves one expense, or the expense held inside a recurring schedule. onCreate
 * reads the arguments, the active budget's date window and the stored receipts. onCreateView binds
 * the views, gives this fragment to the listener classes that read and write its public fields,
 * loads the expense being edited and fills the four spinners. Every spinner list starts with a
 * tap-to-select item of id 0, which means no choice. Results from other screens refill lists and
 * fields through onSaveState and onActivityResult. Saving validates the form, writes an expense
 * row or a schedule, then links the receipt paths to the expense.
 */
package expenseform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivel.receiptmodule.AddPhotosActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.ReminderSchedule;
import app.backup2.Transaction;
import app.callbacks.DateButtonBinder;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;
import app.db.ScheduleDao;
import app.db.SubCategoryDao;
import app.format.DateFormatter;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

/**
 * The expense form that AddExpenseActivity hosts: amount, title, category and sub-category, date
 * and time, account, note, receipts and a recurring schedule. Arguments: "id" an expense to edit (0: new),
 * or with "recurring" a schedule to edit, "category" the section picked first, "budgetId" the
 * monthly budget (else the recently opened), "isMinimalForm" without the add buttons.
 */
public class NewExpenseFragment extends BaseFragment {
    public View rootView;
    public AppPreferences appSettings;
    public EditText amountField, titleField, noteField;
    public Spinner categorySpinner, subcategorySpinner, accountSpinner, payeeSpinner;
    public Button dateButton, timeButton, reminderButton;
    public TextView reminderText, repeatText;
    public LinearLayout recurrenceLayout, singleOccurrenceLayout, attachmentsLayout;
    public View addPhotoButton;
    public CheckBox recurringCheckBox;
    /**
     * Holds the chosen date and time. Its milliseconds become the saved transactionDate in
     * seconds.
     */
    public Calendar dateCalendar = Calendar.getInstance();
    /**
     * This is replaced by the stored schedule when a schedule is opened. Otherwise it keeps the
     * defaults set in onCreate.
     */
    public ReminderSchedule schedule = new ReminderSchedule();
    /**
     * isRecurring means the form was opened on an existing schedule. isRecurringEdit decides at
     * save time whether a schedule is written instead of an expense row. isMinimalForm hides the
     * add buttons.
     */
    public boolean isRecurringEdit = false, isRecurring = false, isMinimalForm = false;
    /**
     * This is 0 for a new expense. It holds the expense's id, or the schedule's id when
     * isRecurring is set. After a new expense is inserted, it holds the new row's id so the
     * receipts can be linked to it.
     */
    public long expenseId = 0;
    /**
     * budgetId chooses the listed sections and the date window. preselectedCategoryId follows the
     * category spinner's current section id.
     */
    public int budgetId, preselectedCategoryId;
    /**
     * This is the chosen label's id, with -1 meaning none. It is saved as labelId, raised to 0
     * when it is -1.
     */
    public int selectedPaymentId = -1;
    /** The window a date may be picked in (milliseconds): the budget period's, else open. */
    public long minDate = 0, maxDate = Long.MAX_VALUE;
    /**
     * Each list is the item list of its spinner's adapter, so a spinner position is also an index
     * into its list.
     */
    public ArrayList<SpinnerItem> categoryItems, subcategoryItems, accountItems, payeeItems;
    /** The expense's receipts (their files' paths), as the receipts screen hands them back. */
    public ArrayList<String> receiptPaths = new ArrayList<>();

    public static NewExpenseFragment newInstance(Bundle args) {
        NewExpenseFragment fragment = new NewExpenseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitleText() {
        return "NewExpenseFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the save and delete items are never offered and onOptionsItemSelected
        // is never called.
        setHasOptionsMenu(true);
        appSettings = new AppPreferences(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            expenseId = bundle.getLong("id");
            isRecurring = bundle.getBoolean("recurring");
            isMinimalForm = bundle.getBoolean("isMinimalForm");
            // The argument is read as a long and narrowed. A missing value gives 0, which selects
            // the tap-to-select item.
            preselectedCategoryId = (int) bundle.getLong("category", 0L);
            budgetId = bundle.getInt("budgetId", -1);
        }
        // A missing argument (-1) and a stored 0 both fall back to the id kept in the preferences.
        if (budgetId <= 0) budgetId = (int) appSettings.getRecentlyOpenedAccountId();
        // A new schedule starts as the schedule dialog's default: monthly, every month, never
        // ending, from now.
        schedule.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        schedule.step = 1;
        schedule.weeklyDay = -1;
        schedule.monthlyOption = -1;
        schedule.nextOccurred = Calendar.getInstance().getTimeInMillis();
        // Stored receipts are read only for an existing expense, because with isRecurring the id
        // names a schedule. These paths are the ones the save later finds already linked and
        // skips.
        if (expenseId != 0 && !isRecurring) for (Category2 image : new ReceiptImageDao(getContext()).getImagesByTransaction((int) expenseId)) receiptPaths.add(image.filePath);
        // The budget's dates are in seconds and are scaled to milliseconds. With no active budget,
        // the window stays 0 to Long.MAX_VALUE and the clamp below changes nothing.
        Budget period = new MonthlyBudgetDao(getContext()).findActiveBudget(budgetId);
        if (period != null) {
            minDate = period.startDate * 1000L;
            maxDate = period.endDate * 1000L;
        }
        // A new expense starts today, moved into the budget's window.
        dateCalendar.setTimeInMillis(Math.min(Math.max(dateCalendar.getTimeInMillis(), minDate), maxDate));
        // A schedule being edited has a nonzero id, so it also gets the edit title.
        backHandler.setActionBarTitle(getString(expenseId == 0 ? R.string.new_expense_title : R.string.edit_expense_title), false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_expense_form, menu);
        // Delete is offered only for a stored expense, because it removes the row through
        // ExpenseDao. New forms and schedules do not show it.
        menu.findItem(R.id.action_delete).setVisible(expenseId != 0 && !isRecurring);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.fragment_new_expense, container, false);
        amountField = rootView.findViewById(R.id.edit_amount);
        titleField = rootView.findViewById(R.id.edit_title);
        noteField = rootView.findViewById(R.id.edit_comments);
        categorySpinner = rootView.findViewById(R.id.spinner_category);
        subcategorySpinner = rootView.findViewById(R.id.spinner_subcategory);
        accountSpinner = rootView.findViewById(R.id.spinner_account);
        payeeSpinner = rootView.findViewById(R.id.spinner_payee);
        dateButton = rootView.findViewById(R.id.btn_date);
        timeButton = rootView.findViewById(R.id.btn_time);
        reminderButton = rootView.findViewById(R.id.btn_labels);
        recurringCheckBox = rootView.findViewById(R.id.chk_recurring);
        recurrenceLayout = rootView.findViewById(R.id.lay_recurring_info);
        singleOccurrenceLayout = rootView.findViewById(R.id.lay_one_time);
        reminderText = rootView.findViewById(R.id.txt_recurring_summary);
        repeatText = rootView.findViewById(R.id.txt_recurring_label);
        attachmentsLayout = rootView.findViewById(R.id.lay_attachments);
        addPhotoButton = rootView.findViewById(R.id.btn_add_photo);
        // The expense's receipts open as the category details' receipts button opens them (1202),
        // with no list row (position -1).
        addPhotoButton.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), AddPhotosActivity.class)
                .putStringArrayListExtra("all_images", receiptPaths).putExtra("transaction_id", (int) expenseId).putExtra("position", -1), 1202));

        // Each listener receives this fragment and works on its public fields and methods.
        amountField.setOnFocusChangeListener(new AmountFocusListener(this));
        amountField.addTextChangedListener(new AmountTextWatcher(this));
        titleField.setOnFocusChangeListener(new FocusLostListener(this));
        rootView.findViewById(R.id.btn_calculator).setOnClickListener(new CalculatorListener(this));
        rootView.findViewById(R.id.btn_converter).setOnClickListener(new ConverterClickListener(this));
        // A new expense may be split into several categories instead (the split form, 121).
        rootView.findViewById(R.id.btn_split).setOnClickListener(new OpenRecurrenceListener(this));
        // The split and cherry-pick buttons only show for a new expense, where expenseId is 0.
        rootView.findViewById(R.id.btn_split).setVisibility(expenseId == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btn_cherry_pick).setOnClickListener(new OpenCalculatorListener(this));
        rootView.findViewById(R.id.btn_cherry_pick).setVisibility(expenseId == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btn_new_category).setOnClickListener(new CreateWithAlertListener(this));
        rootView.findViewById(R.id.btn_new_account).setOnClickListener(new CreateWithRemindersListener(this));
        rootView.findViewById(R.id.btn_new_payee).setOnClickListener(new CreateWithScheduleListener(this));
        // The minimal form (a row of a list or a schedule opened to edit) opens no other screen.
        if (isMinimalForm) for (int b : new int[] {R.id.btn_new_category, R.id.btn_new_account, R.id.btn_new_payee}) rootView.findViewById(b).setVisibility(View.GONE);
        dateButton.setOnClickListener(new CreationDatePickerListener(this));
        timeButton.setOnClickListener(new TimePickerListener(this));
        recurrenceLayout.setOnClickListener(new SchedulePickerListener(this));
        reminderButton.setOnClickListener(new LabelPickerListener(this));
        // The label button shows this text unless a loaded expense points to a label that still
        // exists.
        reminderButton.setText(getString(R.string.no_label));
        recurringCheckBox.setOnCheckedChangeListener(new ReminderSwitchListener(this));

        // A schedule being edited is loaded with the expense that it holds as JSON.
        if (isRecurring) for (ReminderSchedule s : new ScheduleDao(getContext()).getAll()) if (s.id == expenseId) schedule = s;
        // When a schedule is opened, scheduledExpense always returns an object, even if parsing
        // failed. The null check covers a new form and a stored lookup that finds nothing.
        Expense2 expense = isRecurring ? scheduledExpense() : expenseId != 0 ? new ExpenseDao(getContext()).findById((int) expenseId) : null;
        if (expense != null) {
            amountField.setText(String.valueOf(expense.amount));
            titleField.setText(expense.title);
            noteField.setText(expense.comment);
            // The stored date in seconds replaces the clamped default, so an edited expense may
            // fall outside the budget's window.
            dateCalendar.setTimeInMillis(expense.transactionDate * 1000L);
            // The section is set before loadCategories runs, so the category spinner opens on it.
            preselectedCategoryId = expense.budgetSessionId;
            // A labelId of 0 or less means no label.
            ExpenseRecord label = expense.labelId > 0 ? new ItemDao(getContext()).findById(expense.labelId) : null;
            if (label != null) {
                selectedPaymentId = expense.labelId;
                reminderButton.setText(ValueUtils.abbreviate(label.title));
            }
        }
        // The order matters. Categories use preselectedCategoryId, and sub-categories are listed
        // last so the restored sub-category selection below has items to point at.
        loadCategories();
        // For a new form, 0 selects the tap-to-select item.
        loadAccounts(expense == null ? 0 : expense.account);
        loadPayees(expense == null ? 0 : expense.payee);
        loadSubsections(preselectedCategoryId);
        if (expense != null) {
            // indexOfId gives -1 for an id that is not in the list, as onSaveState's check shows.
            // Math.max turns that into the tap-to-select item.
            subcategorySpinner.setSelection(Math.max(0, SpinnerItem.Lookup.indexOfId(expense.subcategoryId, subcategoryItems)));
        }
        // A schedule stays a schedule: its repeat block shows and the switch is locked on.
        recurringCheckBox.setChecked(isRecurring);
        // A new form keeps the switch enabled, so its listener can turn the form into a schedule.
        recurringCheckBox.setEnabled(!isRecurring);
        // The buttons show the calendar as it stands after the clamp or the loaded expense.
        DateButtonBinder.bindDate(appSettings, dateCalendar.getTimeInMillis(), dateButton);
        timeButton.setText(DateFormatter.formatTime(dateCalendar.getTimeInMillis(), appSettings.getTimeFormat()));
        return rootView;
    }

    /** The budget's sections, a "tap to select" first; picking one loads its sub-categories. */
    public void loadCategories() {
        // The list is rebuilt on every call, so re-reading after a category is added picks it up.
        categoryItems = new ArrayList<>();
        categoryItems.add(new SpinnerItem(0, getString(R.string.tap_to_select)));
        for (Budget2 section : new BudgetSectionDao(getContext()).listByBudget(budgetId, 0)) {
            categoryItems.add(new SpinnerItem((int) section.id, section.title));
        }
        // Setting a new adapter resets the selection, so the selection is applied right after it.
        categorySpinner.setAdapter(new AccountItemAdapter(getContext(), categoryItems));
        categorySpinner.setSelection(Math.max(0, SpinnerItem.Lookup.indexOfId(preselectedCategoryId, categoryItems)));
        categorySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first selection. Comparing it with
                // preselectedCategoryId stops that report from reloading the sub-categories and
                // dropping the sub-category restored in onCreateView.
                if (categoryItems.get(position).id != preselectedCategoryId) {
                    preselectedCategoryId = categoryItems.get(position).id;
                    loadSubsections(preselectedCategoryId);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /**
     * A new adapter leaves the sub-category on its tap-to-select item. The whole sub-category row
     * hides when the section has no sub-categories, so the saved subcategoryId then stays 0.
     */
    public void loadSubsections(long sectionId) {
        subcategoryItems = new ArrayList<>();
        subcategoryItems.add(new SpinnerItem(0, getString(R.string.tap_to_select)));
        ArrayList<Transaction> subs = new SubCategoryDao(getContext()).getByCategory(sectionId);
        for (Transaction sub : subs) {
            subcategoryItems.add(new SpinnerItem(sub.id, sub.title));
        }
        subcategorySpinner.setAdapter(new AccountItemAdapter(getContext(), subcategoryItems));
        rootView.findViewById(R.id.lay_subcategory).setVisibility(subs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the account list and selects selectedId, or the head when that id is 0 or no longer
     * listed.
     */
    public void loadAccounts(int selectedId) {
        accountItems = new ArrayList<>();
        accountItems.add(new SpinnerItem(0, getString(R.string.tap_to_select)));
        // The DAO result is cast to the element type, so each item is read as an Account2.
        for (Account2 account : (ArrayList<Account2>) new AccountDao(getContext()).listAccounts()) {
            accountItems.add(new SpinnerItem((int) account.id, account.name));
        }
        accountSpinner.setAdapter(new AccountItemAdapter(getContext(), accountItems));
        accountSpinner.setSelection(Math.max(0, SpinnerItem.Lookup.indexOfId(selectedId, accountItems)));
    }

    /**
     * Rebuilds the payee list the same way, with contact ids narrowed to int.
     */
    public void loadPayees(int selectedId) {
        payeeItems = new ArrayList<>();
        payeeItems.add(new SpinnerItem(0, getString(R.string.tap_to_select)));
        for (Contact payee : new PayeeMapper(getContext()).getPayees()) {
            payeeItems.add(new SpinnerItem((int) payee.contactId, payee.name));
        }
        payeeSpinner.setAdapter(new AccountItemAdapter(getContext(), payeeItems));
        payeeSpinner.setSelection(Math.max(0, SpinnerItem.Lookup.indexOfId(selectedId, payeeItems)));
    }

    /**
     * A category (57), account (61) or payee (62) made from the form's add buttons comes back here
     * ("key" its id): the list is read again and the new one chosen; so does a past expense picked
     * to copy (175, "expense_id").
     */
    @Override
    public void onSaveState(Bundle args) {
        int action = args.getInt("action");
        // The key is read as a long and narrowed. When it is absent, it is 0, the tap-to-select
        // id.
        int key = (int) args.getLong("key");
        if (action == 57) {
            // The new id is set before the reload, so loadCategories selects it and the spinner
            // listener finds no change to act on.
            preselectedCategoryId = key;
            loadCategories();
            loadSubsections(key);
        } else if (action == 61) {
            loadAccounts(key);
        } else if (action == 62) {
            loadPayees(key);
        } else if (action == 175) {
            // A past expense picked to copy: its category, title, amount, payee and account; the
            // date, label and note stay.
            Expense2 picked = new ExpenseDao(getContext()).findById(args.getInt("expense_id"));
            if (picked != null) {
                // No reload happens here: if the section differs, the spinner listener loads its
                // sub-categories. A section outside this budget leaves the selection as it is.
                int category = SpinnerItem.Lookup.indexOfId(picked.budgetSessionId, categoryItems);
                if (category > -1) categorySpinner.setSelection(category);
                titleField.setText(picked.title);
                amountField.setText(String.valueOf(picked.amount));
                // Payees and accounts are re-read, which also picks up entries added since the
                // form opened.
                loadPayees(picked.payee);
                loadAccounts(picked.account);
            }
        }
    }

    /** The receipts screen's list (1202) is kept, and stored with the expense when it is saved. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the returned list replaces receiptPaths as a whole. On any other result the
        // old list is kept and data is not read.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) receiptPaths = data.getStringArrayListExtra("all_images");
    }

    /** The expense that the edited schedule holds as JSON. */
    public Expense2 scheduledExpense() {
        Expense2 expense = new Expense2();
        try {
            // Whatever fromJson set before any failure stays in the returned object.
            expense.fromJson(new org.json.JSONObject(schedule.transactionStr));
        } catch (org.json.JSONException e) {
            // The error is only logged, and callers still get an object, possibly blank.
            android.util.Log.v("SaveRecurring", String.valueOf(e.getMessage()));
        }
        return expense;
    }

    /** The title field left: the keyboard goes. */
    public void onFocusLost() {
        hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ExpenseDao dao = new ExpenseDao(getContext());
        if (item.getItemId() == R.id.action_delete) {
            // The row is looked up again by the current id, then the form closes.
            dao.deleteExpense(dao.findById((int) expenseId));
            backHandler.handleBackPress();
            return true;
        }
        // Any item other than save or delete goes to the base class.
        if (item.getItemId() != R.id.action_save) return super.onOptionsItemSelected(item);
        hideKeyboard();
        TextView error = rootView.findViewById(R.id.txt_error);
        SpinnerItem category = (SpinnerItem) categorySpinner.getSelectedItem();
        // The error text doubles as the validation flag: empty means valid. The amount is checked
        // first, so only one message shows at a time.
        if (amountField.getText().toString().trim().isEmpty()) {
            error.setText(getString(R.string.new_expense_enter_amount));
        } else if (category == null || category.id <= 0) {
            error.setText(getString(R.string.new_expense_please_pick_category));
        } else {
            error.setText("");
        }
        if (error.getText().length() > 0) {
            error.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), getString(R.string.new_expense_correct_error_please), Toast.LENGTH_LONG).show();
            return true;
        }
        error.setVisibility(View.GONE);

        // The expense is loaded again from the same source as in onCreateView, so fields the form
        // doesn't show are kept. A new expense starts with active set to 1.
        Expense2 expense = isRecurring ? scheduledExpense() : expenseId != 0 ? dao.findById((int) expenseId) : null;
        if (expense == null) {
            expense = new Expense2();
            expense.active = 1;
        }
        expense.budgetSessionId = category.id;
        expense.title = titleField.getText().toString().trim();
        SpinnerItem sub = (SpinnerItem) subcategorySpinner.getSelectedItem();
        expense.subcategoryId = sub == null ? 0 : sub.id;
        // A blank title takes the sub-category's name when one is chosen, else the section's name.
        // For example, a blank title under section A with sub-category B chosen is saved as B.
        if (expense.title.isEmpty()) expense.title = sub != null && sub.id > 0 ? sub.name : category.name;
        // The text is parsed and rounded to as many fraction digits as the chosen currency uses,
        // as CurrencyUtils reports.
        expense.amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(appSettings.getCurrency()), amountField.getText().toString());
        // Milliseconds are divided down to whole seconds and narrowed to int.
        expense.transactionDate = (int) (dateCalendar.getTimeInMillis() / 1000);
        SpinnerItem account = (SpinnerItem) accountSpinner.getSelectedItem();
        // The tap-to-select item leaves the loaded expense's account as it was instead of clearing
        // it; the payee below works the same way.
        if (account != null && account.id > 0) expense.account = account.id;
        SpinnerItem payee = (SpinnerItem) payeeSpinner.getSelectedItem();
        if (payee != null && payee.id > 0) expense.payee = payee.id;
        // A label that was never chosen (-1) is saved as 0.
        expense.labelId = Math.max(selectedPaymentId, 0);
        expense.comment = noteField.getText().toString();
        // Counted on every save that gets this far, as the income form counts number_of_incomes:
        // the dashboard's feedback prompt and MainActivity's widget notice read the count.
        appSettings.editor.putInt("number_of_expenses", appSettings.preferences.getInt("number_of_expenses", 0) + 1).commit();
        appSettings.backupManager.dataChanged();
        if (isRecurringEdit) {
            // A recurring expense is kept as a schedule (type 1: an expense) holding the expense as
            // JSON; no expense row is written.
            schedule.transactionId = expense.id;
            schedule.transactionType = 1;
            // The run finds the expense's category in the budget of its date by this name.
            expense.categoryName = category.name;
            schedule.transactionStr = expense.toJson().toString();
            // An opened schedule is updated in place. Otherwise a new one is inserted and its id
            // is kept, so a second save in this form does not insert again.
            if (isRecurring) new ScheduleDao(getContext()).update(schedule);
            else schedule.id = new ScheduleDao(getContext()).insert(schedule);
        } else if (expense.id != 0) {
            dao.updateExpense(expense);
        } else {
            // The new row's id is kept, so the receipts below attach to it.
            expenseId = dao.insertExpense(expense);
        }
        ReceiptImageDao receipts = new ReceiptImageDao(getContext());
        // Receipts link only to expense rows. A path is inserted only if it is not yet linked to
        // this expense, so saving again doesn't add duplicates. Paths removed on the receipts
        // screen are not unlinked here.
        if (!isRecurringEdit) for (String path : receiptPaths) if (receipts.getImagesByTransactionAndPath((int) expenseId, path).isEmpty()) {
            Category2 image = new Category2();
            image.filePath = path;
            // parentId ties the image row to the expense's id.
            image.parentId = (int) expenseId;
            receipts.insertImage(image);
        }
        // Both the expense and the schedule path close the form after the write.
        backHandler.handleBackPress();
        return true;
    }
}
