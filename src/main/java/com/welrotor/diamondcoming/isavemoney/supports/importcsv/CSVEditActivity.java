/*
 * Shows rows parsed from a JSON array in the launching intent, then writes the rows that fall
 * inside the recently opened budget period to the database as incomes and expenses. onCreate loads
 * that budget period, parses the rows, builds the list with swipe and tap handling, sets the
 * adapter's millisecond date range from the period and fills sorted lookup lists of categories,
 * sub-sections, accounts and labels. The save menu action counts the rows in range and either
 * saves at once or asks for confirmation first. saveAll then resolves each row's category,
 * account, payer or payee and label by name, creating any that are missing, inserts the record and
 * closes the screen. The adapter's rows and range, together with period, are shared state that
 * saveAll needs onCreate to have set.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import app.format.DateFormatter;

import comparison.SubCategoryNameComparator;


import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.database.DatabaseProvider;

import comparison.NamedIdComparator;

import app.labels.LabelNameComparator;


import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.PayerDao;
import app.db.SaveMoneyDbHelper;
import app.db.SubCategoryDao;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.ExpenseRecord;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.backup2.Transaction;

import app.db.ItemDao;

import app.model.json.TransactionRow;
import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.settings.AppPreferences;
import app.util.ValueUtils;

import app.importcsv.ui.AddRowClickListener;
import app.importcsv.ui.SwipeDeleteCallback;
import app.importcsv.ui.TransactionAdapter;

import ui.ToolbarHelper;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the notice listener for ContextFragment, but dialog actions have no effect on this
 * screen.
 */
public class CSVEditActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    /**
     * Created in setupRecyclerView with a range of 0 to 0. onCreate replaces rangeStart and
     * rangeEnd only when a budget period was found.
     */
    public TransactionAdapter adapter;
    public AppPreferences preferences;
    public RecyclerView recyclerView;

    /**
     * Rows read from the intent JSON. The adapter's items field is set to this same list object,
     * so a change made through either reference is seen through the other.
     */
    public ArrayList<TransactionRow> transactions;

    /**
     * Budget loaded from the recently opened id in onCreate. Its budgetId keys new income records
     * and the category lookups in saveAll. Its start and end dates, in seconds, give the adapter's
     * range.
     */
    public Budget period;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Titled expense sections (type 0) of the period as title and id pairs, sorted with
     * NamedIdComparator. It is filled only when period is non-null, and this holds for every
     * lookup list below.
     */
    public final ArrayList<NamedId> expenseCategories = new ArrayList<>();
    /**
     * Titled income sections (type 1) of the period, sorted with NamedIdComparator.
     */
    public final ArrayList<NamedId> incomeCategories = new ArrayList<>();
    /**
     * Every named account from AccountDao.listAccounts, not limited to the period, sorted with
     * NamedIdComparator.
     */
    public final ArrayList<NamedId> accounts = new ArrayList<>();

    /**
     * Active label records from ItemDao, sorted with LabelNameComparator before being turned into
     * title and recordId pairs, so this list keeps that order.
     */
    public final ArrayList<NamedId> tags = new ArrayList<>();

    /**
     * Sub-sections of each titled expense category. Each category's group is sorted by name and
     * appended in the order listByBudget returns the categories, so the list is not sorted across
     * categories.
     */
    public final ArrayList<Transaction> subSections = new ArrayList<>();

    /**
     * Walks every adapter row and saves only rows whose type is 0 (income) or 1 (expense) and
     * whose millisecond date lies within rangeStart to rangeEnd, both ends included. For example,
     * with a range of 1000 to 5000, a row dated 5000 is saved and one dated 5001 is skipped. Each
     * non-empty name field is resolved to an id, and the record is created when none exists. A
     * later row with the same name then finds the record the earlier row created.
     */
    public final void saveAll() {
        IncomeRepository incomeRepository = new IncomeRepository(getApplicationContext());
        ExpenseDao expenseDao = new ExpenseDao(getApplicationContext());

        BudgetSectionDao budgetSectionDao = new BudgetSectionDao(getApplicationContext());
        AccountDao accountDao = new AccountDao(getApplicationContext());
        SubCategoryDao subCategoryDao = new SubCategoryDao(getApplicationContext());

        for (TransactionRow row : adapter.items) {
            // Income branch. Rows of any other type, or outside the period, fall through both
            // branches and are skipped without notice.
            if (row.type == 0 && adapter.rangeStart <= row.transactionDate && row.transactionDate <= adapter.rangeEnd) {
                Payment income = new Payment();

                // The long budget id is narrowed to int for the income record.
                income.monthlyBudgetId = (int) period.budgetId;
                income.title = row.title;
                // Amounts are stored as positive values whatever their sign in the file, so -12.5
                // becomes 12.5. The row's type, not the sign, decides between income and expense.
                double amount = row.amount;
                if (amount < 0) {
                    amount = -1 * amount;
                }
                income.amount = amount;
                // Milliseconds are turned into whole seconds by integer division, which truncates,
                // so 90999 ms becomes 90. The result is narrowed to int.
                income.transactionDate = (int) (row.transactionDate / 1000);

                if (row.category != null && row.category.length() > 0) {
                    String catTitle = row.category;

                    // Searches this budget's type 1 (income) sections for an exact title match. A
                    // missing section is created with amount 0, state 0 and the title also used as
                    // its comment, and the id returned by insert becomes the category id.
                    Budget2 incomeSection = budgetSectionDao.findByTitle((int) period.budgetId, 1, catTitle);
                    if (incomeSection == null) {

                        incomeSection = new Budget2();

                        incomeSection.monthlyBudgetId = (int) period.budgetId;
                        incomeSection.title = catTitle;
                        incomeSection.amount = 0;
                        incomeSection.comment = catTitle;
                        incomeSection.state = 0;
                        incomeSection.type = 1;

                        income.categoryId = (int) budgetSectionDao.insert(incomeSection);
                        income.categoryName = catTitle;
                    } else {
                        income.categoryId = (int) incomeSection.id;
                        income.categoryName = incomeSection.title;
                    }
                }

                if (row.account != null && row.account.length() > 0) {
                    String accountName = row.account;
                    // Accounts are matched by name across all accounts, not per budget. A missing
                    // one is created with zero balance, credit limit and max balance, and the
                    // current time in seconds as its insert date.
                    Account2 account = accountDao.findByName(accountName);
                    if (account == null) {
                        account = new Account2();

                        account.type = 0;
                        account.name = accountName;
                        account.balance = 0;
                        account.creditLimit = 0;
                        account.maxBalance = 0;
                        account.note = "";
                        account.insertDate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                        account.id = accountDao.insert(account);

                        income.accountId = (int) account.id;
                    } else {
                        income.accountId = (int) account.id;
                    }
                }

                if (row.payer != null && row.payer.length() > 0) {
                    String payerName = row.payer;
                    Context context = getApplicationContext();
                    PayerDao payerDao = new PayerDao(context);
                    // Queries the payers table directly with active = 1, so an inactive payer with
                    // the same name does not match and a new one is created. The connection is
                    // closed as soon as the cursor is read, before any insert.
                    SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                    new SavingGoal();
                    String[] selectionArgs = {payerName, Integer.toString(1)};
                    Cursor cursor = database.query("payers", (String[]) payerDao.columns, "name = ? AND active = ?", selectionArgs, null, null, null);
                    SavingGoal payer = null;
                    if (cursor.moveToFirst()) {
                        payer = PayerDao.cursorToPayer(cursor);
                    }
                    cursor.close();
                    if (database.isOpen()) {
                        database.close();
                    }
                    if (payer == null) {
                        payer = new SavingGoal();

                        payer.name = payerName;
                        payer.insertDate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                        payer.isCollection = 0;
                        // A new payer gets a due date one calendar month from now, in seconds.
                        Calendar dueDate = Calendar.getInstance();
                        dueDate.add(Calendar.MONTH, 1);
                        payer.dueDate = (int) (dueDate.getTimeInMillis() / 1000);
                        payer.balance = 0;
                        payer.savingGoal = 0;
                        long savingId = payerDao.insertPayer(payer);

                        income.payerId = (int) savingId;
                    } else {
                        // An existing payer's id is read from its savingId field.
                        income.payerId = (int) payer.savingId;
                    }
                }

                // Labels are matched by title through ItemDao. A new label stores the blue color
                // resource in its expenseId field. Either the insert result or the existing
                // recordId becomes labelId.
                if(row.label != null) {
                    if(row.label.length() > 0) {
                        String tagName = row.label;
                        ItemDao backupHelper = new ItemDao(getApplicationContext());
                        ExpenseRecord expenseRecord = backupHelper.findByTitle(tagName);
                        if(expenseRecord == null)
                        {
                            expenseRecord = new ExpenseRecord();
                            expenseRecord.title = tagName;
                            expenseRecord.expenseId = getApplicationContext().getResources().getColor(R.color.blue, null);
                            long expenseId = backupHelper.insertExpense(expenseRecord);
                            income.labelId = (int) expenseId;
                        }
                        else
                        {
                            income.labelId = (int) expenseRecord.recordId;
                        }
                    }
                }

                // Inserted only after the category, account, payer and label ids have been filled
                // in.
                incomeRepository.insert(income);
            }
            // The two type tests exclude each other, so each row takes at most one branch even
            // though this is a separate if.
            if (row.type == 1 && adapter.rangeStart <= row.transactionDate && row.transactionDate <= adapter.rangeEnd) {

                Expense2 expense = new Expense2();
                expense.title = row.title;
                double amount = row.amount;
                if (amount < 0) {
                    amount = -1 * amount;
                }
                expense.amount = amount;
                // Same millisecond to second truncation as for income.
                expense.transactionDate = (int) (row.transactionDate / 1000);

                getString(R.string.aAccount);
                //read expense category
                if (row.category != null && row.category.length() > 0) {

                    String catTitle = row.category;

                    // Same find-or-create as for income, but over type 0 (expense) sections. The
                    // resulting id goes into budgetSessionId.
                    Budget2 expenseSection = budgetSectionDao.findByTitle((int) period.budgetId, 0, catTitle);
                    if (expenseSection == null) {
                        expenseSection = new Budget2();
                        expenseSection.monthlyBudgetId = (int) period.budgetId;
                        expenseSection.title = catTitle;
                        expenseSection.amount = 0;
                        expenseSection.comment = catTitle;
                        expenseSection.state = 0;
                        expenseSection.type = 0;

                        expense.budgetSessionId = (int) budgetSectionDao.insert(expenseSection);
                        expense.categoryName = catTitle;
                    } else {
                        expense.budgetSessionId = (int) expenseSection.id;
                        expense.categoryName = expenseSection.title;
                    }
                }

                if (row.subCategory != null && row.subCategory.length() > 0) {
                    // A sub-category is resolved only when the category above produced a positive
                    // id, because both the lookup and any new sub-section are keyed by that id. A
                    // row with a sub-category but no category is saved without one.
                    if (expense.budgetSessionId > 0) {
                        String subCategory = row.subCategory;
                        int categoryId = expense.budgetSessionId;
                        // Opens a readable database through a new helper on the DAO's context. It
                        // then looks for an active sub-section with this exact title under this
                        // category.
                        SQLiteDatabase database = new SaveMoneyDbHelper((Context) subCategoryDao.context).getReadableDatabase();
                        new Transaction();
                        String[] selectionArgs = {Long.toString(categoryId), subCategory, Integer.toString(1)};
                        Cursor cursor = database.query("sub_sections", (String[]) subCategoryDao.columns, "category_id = ? AND title = ? AND active = ?", selectionArgs, null, null, null);
                        Transaction subCategory1 = null;
                        if (cursor.moveToFirst()) {
                            subCategory1 = SubCategoryDao.cursorToSubCategory(cursor);
                        }
                        cursor.close();
                        if (database.isOpen()) {
                            database.close();
                        }
                        if (subCategory1 == null) {
                            // A missing sub-category is inserted under the resolved category with
                            // amount 0 and an empty note.
                            subCategory1 = new Transaction();
                            subCategory1.title = row.subCategory;
                            subCategory1.note = "";
                            subCategory1.amount = 0;
                            subCategory1.categoryId = categoryId;
                            long id = subCategoryDao.insert(subCategory1);
                            expense.subcategoryId = (int) id;
                            expense.subCategoryName = row.subCategory;
                        } else {
                            expense.subcategoryId = subCategory1.id;
                            expense.subCategoryName = subCategory1.title;
                        }
                    }
                }

                if (row.account != null && row.account.length() > 0) {
                    String accountName = row.account;
                    // Account resolution works as in the income branch, but the id is stored in
                    // expense.account.
                    Account2 account = accountDao.findByName(accountName);
                    if (account == null) {
                        account = new Account2();

                        account.type = 0;
                        account.name = accountName;
                        account.balance = 0;
                        account.creditLimit = 0;
                        account.maxBalance = 0;
                        account.note = "";
                        account.insertDate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                        account.id = accountDao.insert(account);

                        expense.account = (int) account.id;
                    } else {
                        expense.account = (int) account.id;
                    }
                }

                getString(R.string.aAccount);
                // Payees are resolved like payers, but in the payees table. New payees get isLoan
                // and loanAmount of 0 and a due date one month ahead, and the id goes into
                // expense.payee.
                if (row.payee != null && row.payee.length() > 0) {
                    String contactName = row.payee;
                    Context context = getApplicationContext();
                    PayeeMapper payeeDao = new PayeeMapper(context);
                    SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                    new Contact();
                    String[] selectionArgs = {contactName, Integer.toString(1)};
                    Cursor cursor = database.query("payees", (String[]) payeeDao.columns, "name = ? AND active = ?", selectionArgs, null, null, null);
                    Contact contact = null;
                    if (cursor.moveToFirst()) {
                        contact = PayeeMapper.cursorToPayee(cursor);
                    }
                    cursor.close();
                    if (database.isOpen()) {
                        database.close();
                    }
                    if (contact == null) {
                        contact = new Contact();
                        contact.name = contactName;
                        contact.insertDate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                        contact.isLoan = 0;
                        Calendar dueDate = Calendar.getInstance();
                        dueDate.add(Calendar.MONTH, 1);
                        contact.dueDate = (int) (dueDate.getTimeInMillis() / 1000);
                        contact.balance = 0;
                        contact.loanAmount = 0;
                        long contactId = payeeDao.insert(contact);

                        expense.payee = (int) contactId;
                    } else {
                        expense.payee = (int) contact.contactId;
                    }
                }

                // Same label find-or-create as for income, stored in expense.labelId.
                if(row.label != null) {
                    if(row.label.length() > 0) {
                        String tagName = row.label;
                        ItemDao backupHelper = new ItemDao(getApplicationContext());
                        ExpenseRecord expenseRecord = backupHelper.findByTitle(tagName);
                        if(expenseRecord == null)
                        {
                            expenseRecord = new ExpenseRecord();
                            expenseRecord.title = tagName;
                            expenseRecord.expenseId = getApplicationContext().getResources().getColor(R.color.blue, null);
                            long expenseId = backupHelper.insertExpense(expenseRecord);
                            expense.labelId = (int) expenseId;
                        }
                        else
                        {
                            expense.labelId = (int) expenseRecord.recordId;
                        }
                    }
                }

                // Inserted after every lookup has filled its id.
                expenseDao.insertExpense(expense);
            }
        }
        // Runs after the loop even when no row was in range, and then closes the screen.
        Toast.makeText(getApplicationContext(), "All saved", Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());

        getResources().getStringArray(R.array.language_settings_values);

        setContentView(R.layout.activity_csv_import1);
        Toolbar toolbar = findViewById(R.id.toolbar);

        {
            MonthlyBudgetDao dao = new MonthlyBudgetDao(getApplicationContext());
            long recentBudget = preferences.getRecentlyOpenedAccountId();
            int recentBudgetId = (int) recentBudget;
            // A recent id of 0 skips the budget load and leaves period null. In that case the
            // toolbar gets no title here, and the adapter range and lookup lists stay unset. A
            // non-zero id with no matching budget closes the screen before any rows are read.
            if (recentBudgetId != 0) {
                ArrayList<Budget> dataset = dao.listBudgetsById(recentBudgetId);
                if (dataset.size() > 0) {
                    this.period = dataset.get(0);

                    String title = getString(R.string.aBudgetPeriod);
                    String value = DateFormatter.getDisplayTimeText(period.toSummary(), getApplicationContext());
                    // Joins the label and the formatted period, so a label T and a value V give "T
                    // : V".
                    String result = title + " : " + value;
                    setupToolbar(toolbar, result);
                } else {
                    finish();
                    return;
                }
            }
        }

        if (getIntent() != null) {
            transactions = new ArrayList<>();
            Bundle extras = getIntent().getExtras();
            // Rows arrive as a JSON array string under the extra key "transactions". Each object
            // element becomes a TransactionRow through readJson.
            String json = extras.getString("transactions");
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        TransactionRow row = new TransactionRow();
                        row.readJson(object);
                        transactions.add(row);
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the message is logged and parsing stops. Rows added before the
                // failing element stay in the list.
                Log.v("JSONError", e.getMessage());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Error. No row found!", Toast.LENGTH_LONG).show();
            finish();
        }

        recyclerView = findViewById(R.id.recycler_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Must run after transactions and recyclerView are assigned, since it reads both fields.
        setupRecyclerView();

        final TransactionAdapter dataProvider = adapter;
        final Budget period = this.period;

        if (period != null) {
            // limit the adapter to the budget period and load the lookup lists
            TransactionAdapter adapter = dataProvider;
            Budget period1 = period;
            // Period dates are in seconds and row dates in milliseconds, so both ends are
            // multiplied by 1000 to compare in the same unit. For example, startDate 100 gives
            // rangeStart 100000. The 1000L literal makes the product a long.
            adapter.rangeStart = period1.startDate * 1000L;
            adapter.rangeEnd = period1.endDate * 1000L;

            Context context = getApplicationContext();
            BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);

            // Explicit column list for sub_sections rows, read by cursorToSubCategory below.
            String[] subSectionColumns = new String[]{
                "_id", "category_id", "type",
                "title", "amount", "note", "active", "position",
                "insert_date", "last_update", "token",
                "expanded"
            };
            BackupManager backupManager = new BackupManager(context);
            SaveMoneyDbHelper helper = new SaveMoneyDbHelper(context);
            SQLiteDatabase database = helper.getReadableDatabase();
            int budgetId = (int) period1.budgetId;
            // Expense sections (type 0) of this budget. For each titled section, its sub-sections
            // are read, sorted by name and appended to subSections.
            ArrayList<Budget2> sections = budgetSectionDao.listByBudget(budgetId, 0);
            for (Budget2 section : sections) {
                if (section != null) {
                    if (section.title != null) {
                        expenseCategories.add(new NamedId(section.title, section.id));

                        long categoryId = section.id;
                        // A new connection is opened for each category and closed once its cursor
                        // is read.
                        database = DatabaseProvider.openDatabase(context);
                        ArrayList<Transaction> subCategories = new ArrayList<>();
                        String[] _selectionArgs = {Long.toString(categoryId)};
                        // Unlike the lookup in saveAll, this query does not filter on active, so
                        // every sub-section row of the category is listed.
                        Cursor cursor = database.query("sub_sections", subSectionColumns, "category_id = ? ", _selectionArgs, null, null, null);
                        // moveToFirst reads the first row and moveToNext reads the rest, so each
                        // row is added once. An empty cursor adds nothing.
                        if (cursor.moveToFirst()) {
                            subCategories.add(SubCategoryDao.cursorToSubCategory(cursor));
                        }
                        while (cursor.moveToNext()) {
                            subCategories.add(SubCategoryDao.cursorToSubCategory(cursor));
                        }
                        cursor.close();
                        if (database.isOpen()) {
                            database.close();
                        }
                        if (subCategories.size() > 0) {
                            Collections.sort(subCategories, new SubCategoryNameComparator());
                            this.subSections.addAll(subCategories);
                        }
                    }
                }
            }
            helper.close();
            // Sorting happens after the loop, so the sub-section groups above follow listByBudget
            // order, not this sorted order.
            Collections.sort(this.expenseCategories, new NamedIdComparator());
            // Income sections (type 1). Only their titles and ids are kept, with no sub-sections.
            sections = budgetSectionDao.listByBudget(budgetId, 1);
            for (Budget2 section : sections) {
                if (section != null) {
                    if (section.title != null) {
                        this.incomeCategories.add(new NamedId(section.title, section.id));
                    }
                }
            }
            Collections.sort(this.incomeCategories, new NamedIdComparator());

            Context accountContext = getApplicationContext();
            AccountDao accountDao = new AccountDao(accountContext);
            // Accounts with a null name are left out of the list.
            ArrayList<Account2> dataset = accountDao.listAccounts();
            for (Account2 account : dataset) {
                if (account != null) {
                    if (account.name != null) {
                        this.accounts.add(new NamedId(account.name, account.id));
                    }
                }
            }
            Collections.sort(this.accounts, new NamedIdComparator());

            Context appContext = getApplicationContext();

            ItemDao backupHelper = new ItemDao(appContext);
            ArrayList<ExpenseRecord> dataset1 = backupHelper.getActiveExpenses();
            // The sort happens on the records themselves before conversion, so tags keeps this
            // order.
            Collections.sort(dataset1, new LabelNameComparator());

            for (ExpenseRecord record : dataset1){
                if(record != null) {
                    if(record.title != null) {
                        tags.add(new NamedId(record.title, record.recordId));
                    }
                }
            }

        }

        ToolbarHelper.setup(this, toolbar, null);
    }

    /**
     * prepare recycler view
     */
    private void setupRecyclerView() {
        //*** Recycler View setup *****
        final RecyclerView recyclerView = this.recyclerView;
        ArrayList<TransactionRow> transactionRows = this.transactions;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        /**
         * acquire data container
         */
        Context context = getApplicationContext();
        TransactionAdapter adapter = new TransactionAdapter();
        // Starts with a 0 to 0 range, which onCreate replaces when a budget period exists.
        adapter.rangeEnd = 0;
        adapter.rangeStart = 0;
        adapter.context = context;
        // The adapter gets the transactions list object itself, not a copy.
        adapter.items = transactionRows;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            "iSaveMoney",
            Context.MODE_PRIVATE
        );
        SharedPreferences.Editor edit = sharedPreferences.edit();
        BackupManager backupManager = new BackupManager(context);
        this.adapter = adapter;

        /**
         * set adapter
         */
        recyclerView.setAdapter(adapter);

        /**
         * preparing swipe actions
         */
        final BudgetItem p = new BudgetItem(recyclerView);
        final SwipeDeleteCallback clickHandler = new SwipeDeleteCallback(this);
        // The same helper object serves as the touch listener and the source of the scroll
        // listener, and it is passed to CsvRowTapListener, so all three share one swipe state.
        final SwipeTouchHelper swi = new SwipeTouchHelper<>(
            p,
            clickHandler
        );
        recyclerView.setOnTouchListener(swi);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swi.getScrollListener());

        /**
         * add item fling listener
         */

        CsvRowTapListener swiped = new CsvRowTapListener(this, swi);
        final ItemTouchListener itemTouchListener = new ItemTouchListener(this, swiped);
        recyclerView.addOnItemTouchListener(itemTouchListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save) {
            if (adapter.countInRange() > 0) {

                if(adapter.countInRange() < adapter.items.size()) {
                    String ok = getString(R.string.aOk);
                    String cancel = getString(R.string.cancel);
                    final DialogInterface.OnClickListener listener = new SaveAllClickListener(this);
                    final DialogInterface.OnClickListener dismissListener = (dialogInterface, which) -> dialogInterface.dismiss();

                    final String title = getString(R.string.import_out_of_budget_message);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setPositiveButton(ok, listener);
                    builder.setNegativeButton(cancel, dismissListener);

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else
                {
                    saveAll();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_record_to_save), Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * shows a snackbar with an undo action
     * @param row removed item
     * @param position row position
     */
    @SuppressLint("RestrictedApi")
    public final void showDeleteSnackbar(TransactionRow row, int position) {
        Resources resources = getResources();
        // The message is the shortened row title followed by a fixed text. The undo action
        // receives the removed row together with its former position.
        String title = ValueUtils.shorten(row.title) + " " + resources.getString(R.string.override_text);
        Snackbar deletionMessage = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_LONG);
        deletionMessage.setAction(resources.getString(R.string.undo_text), new AddRowClickListener(this, row, position));
        deletionMessage.show();
    }

    public static final int NONE = 0;

    @Override
    public final void onDialogAction(Bundle _bundle) {

    }
}
