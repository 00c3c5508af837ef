/*
 * Shows the expenses tagged with one label for the current budget period, under a header row with
 * the label's name, total and count. onCreate sets the theme and toolbar, reads the label id,
 * replaces the date range with the current budget's bounds, then loads, sorts and converts the
 * expenses into rows for a RecyclerView. onResume repeats the load and rebuild with date ordering
 * and swaps the new rows into the adapter that onCreate made. loadExpenses queries the expenses
 * table directly and backfills missing uuids. buildDisplayItems filters by the inclusive date
 * range, prunes receipt records whose files are gone and puts the header first.
 */
package com.pelrivel.sharedfeatures.labels;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.common.ui.BaseActivity;
import app.core.data.database.BudgetDbHelper;
import app.core.data.database.BudgetRepository;
import app.core.data.database.CherryPickRepository;
import app.core.data.database.LabelRepository;
import app.core.data.database.PayeeRepository;
import app.core.data.database.ReceiptRepository;
import app.core.data.models.Budget;
import app.core.data.models.DisplayItem;
import app.core.data.models.Expense;
import app.core.data.models.Label;
import app.core.data.models.Payee;
import app.core.data.models.Receipt;
import app.core.data.models.SortableItem;
import app.core.data.preferences.AppPreferences;
import app.core.features.labels.DateForwardComparator;
import app.core.features.labels.DateReverseComparator;
import app.core.features.labels.ExpenseDragListener;
import app.core.features.labels.ExpenseGestureListener;
import app.core.features.labels.ForwardOrderComparator;
import app.core.features.labels.ReverseOrderComparator;
import app.core.features.labels.adapters.ExpenseItemAdapter;
import app.common.ui.SpaceItemDecoration;
import app.core.ui.config.AppConfig;
import app.core.ui.currency.AmountParser;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import app.support.common.helpers.PreferenceHelpers;

public class LabelDetailsActivity extends BaseActivity implements BaseForm.OnResultListener {

    public ExpenseItemAdapter adapter;
    public RecyclerView budgetItemsView;
    /**
     * Label whose expenses are listed; it comes from the "id" extra, so it is 0 when that extra is
     * absent, and it is cast to int for every repository call.
     */
    public long labelId;
    /**
     * Created in onCreate and again in onResume; loadExpenses borrows its context, column list,
     * row reader, uuid generator and save method.
     */
    public CherryPickRepository expenseDao;
    /**
     * Inclusive bounds compared against each expense's date in buildDisplayItems, so a row dated
     * exactly startDate or endDate is kept.
     */
    public int startDate = 0;
    public int endDate = 0;
    public AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        // Set theme according to the one chosen in settings
        if (settings.getThemeIndex() == 1) {
            // setTheme is called before setContentView below, because a theme only affects views
            // inflated after it is set; any index other than 1, 2 or 3 falls through to orange.
            setTheme(R.style.AppThemeBlueGrey);
        } else if (settings.getThemeIndex() == 2) {
            setTheme(R.style.AppThemePurple);
        } else if (settings.getThemeIndex() == 3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }



        setContentView(R.layout.activity_label_details);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setBackgroundColor(getToolbarColor());

        // Installing the toolbar here is what makes getSupportActionBar below return it.
        getDelegate().setSupportActionBar(myToolbar);

        // Action bar setup
        ActionBar ab = getSupportActionBar();

        // Enable the Up and Home buttons
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // Read the label id and date range passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong and getInt return 0 for missing keys, so absent extras leave 0 in labelId
            // and in both dates.
            labelId = extras.getLong("id");
            startDate = extras.getInt("startDate");
            endDate = extras.getInt("endDate");
            Log.v("TestData", "ID: " + labelId);
        }

        // The title is blanked here and filled with the label's name in buildDisplayItems once
        // that label is found.
        ab.setTitle("");

        settings = new AppPreferences(getApplicationContext());

        budgetItemsView = findViewById(R.id.listBudgetItems);

        RelativeLayout emptyView =
                (RelativeLayout) findViewById(R.id.empty_recyclerView);
        // The current budget's period replaces the passed date range
        int budgetId = (int) settings.getCurrentBudgetId();
        BudgetRepository budgetRepository = new BudgetRepository(getApplicationContext());
        Budget budget = budgetRepository.getBudget(budgetId);
        // If no budget matches the stored id, the range from the extras is kept.
        if (budget != null) {
            startDate = budget.startDate;
            endDate = budget.endDate;
        }

        // Sets the locale for amount handling before any rows are built.
        AmountParser.setLocale(settings.getLocale());
        expenseDao = new CherryPickRepository(getApplicationContext());
        Context context = getApplicationContext();
        final BackupManager backupManager = new BackupManager(context);

        // Rows are sorted before conversion, so buildDisplayItems keeps this order; initList must
        // run here because onResume writes to the adapter it creates.
        ArrayList<Expense> items = loadExpenses();
        // A sort order of exactly 1 selects ForwardOrderComparator; every other value selects the
        // reverse comparator.
        if (settings.getSortOrder() == 1L) {
            Collections.sort(items, new ForwardOrderComparator(this));
        } else {
            Collections.sort(items, new ReverseOrderComparator(this));
        }
        ArrayList<DisplayItem> fullItems = buildDisplayItems(items);
        initList(budgetItemsView, fullItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close the screen when the Up/Home button is pressed.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // finish closes this screen, and the event is still passed on to super afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns every expense row for the label whose active column matches either active state, in
     * the order the database gives them, with payee names filled in where a payee exists.
     */
    public final ArrayList<Expense> loadExpenses() {
        int labelId = (int) this.labelId;
        PayeeRepository payeeRepository =
                new PayeeRepository(getApplicationContext());
        // A separate readable database is opened just for this query and is closed below, after
        // the cursor.
        SQLiteDatabase db = new BudgetDbHelper(expenseDao.context).getReadableDatabase();
        ArrayList<Expense> expenses = new ArrayList<>();
        String selection = "label_id = ? AND active IN (?, ?) ";
        String[] selectionArgs = {
                Integer.toString(labelId), AppConfig.ACTIVE_STATE, AppConfig.SECOND_ACTIVE_STATE
        };
        Cursor c = db.query(
                "expenses", // The table to query
                expenseDao.expenseColumns, // The columns to return
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        // Read each expense, giving a uuid to those that lack one
        if (c.moveToFirst()) {
            // moveToFirst handles the first row and the while loop handles the rest; an empty
            // cursor skips both. An expense with a null or empty uuid gets a generated one that is
            // saved at once, so later loads find it set.
            Expense expense = expenseDao.readExpense(c);
            if (expense.uuid == null || expense.uuid.equals("")) {
                expense.uuid = expenseDao.generateUuid();
                expenseDao.saveExpense(expense);
            }
            expenses.add(expense);
        }

        while (c.moveToNext()) {
            Expense expense = expenseDao.readExpense(c);
            if (expense.uuid == null || expense.uuid.equals("")) {
                expense.uuid = expenseDao.generateUuid();
                expenseDao.saveExpense(expense);
            }
            expenses.add(expense);

        }
        c.close();
        // The cursor is closed before the database that produced it.
        if (db.isOpen()) {
            db.close();
        }

        // Payee names are resolved after the database is closed, with one repository lookup per
        // expense; a payeeId of 0 or less, or an unknown payee, leaves payeeName unchanged.
        for (Expense expense : expenses) {
            int payeeId = expense.payeeId;
            if (payeeId > 0) {
                Payee payee = payeeRepository.getPayee(payeeId);
                if (payee != null) {
                    expense.payeeName = payee.name;
                }
            }
        }

        return expenses;
    }

    private void initList(RecyclerView view,
                          ArrayList<DisplayItem> fullItems) {
        // Tells the RecyclerView that its own size does not depend on the rows, so changes to the
        // rows don't remeasure it.
        view.setHasFixedSize(true);
        int orientation = RecyclerView.VERTICAL;
        boolean reverseLayout = false;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, orientation, reverseLayout);
        view.setLayoutManager(layoutManager);

        adapter = new ExpenseItemAdapter(getApplicationContext(), fullItems);
        view.setAdapter(adapter);

        // getDimension already returns pixels; the cast drops any fraction before the decoration
        // receives the value.
        int pixelOffset = (int) getResources().getDimension(R.dimen.bottom_offset_dp);
        SpaceItemDecoration bottomOffsetDecoration = new SpaceItemDecoration(pixelOffset);
        view.addItemDecoration(bottomOffsetDecoration);

        BudgetItem accessor = new BudgetItem(view);
        ExpenseDragListener dragItemListener = new ExpenseDragListener(this);
        // One controller serves as both the touch listener and, through getScrollListener, a
        // scroll listener; drag callbacks go to an ExpenseDragListener built with this activity.
        SwipeTouchHelper dragSortController =
                new SwipeTouchHelper<>(accessor, dragItemListener);
        view.setOnTouchListener(dragSortController);
        view.addOnScrollListener((RecyclerView.OnScrollListener) dragSortController.getScrollListener());

        ExpenseGestureListener gestureListener = new ExpenseGestureListener(this);
        // Item gestures are routed through ItemTouchListener to an ExpenseGestureListener built with
        // this activity.
        ItemTouchListener gestureHelper = new ItemTouchListener(this, gestureListener);
        view.addOnItemTouchListener(gestureHelper);
    }

    /**
     * Turns sorted expenses into adapter rows: viewType 5 is the empty placeholder, 2 an expense
     * row and 4 the label header at index 0. For example, three loaded expenses of 10, 20 and 5,
     * of which only the first two are in range, give a header with total 30 and count 2, followed
     * by two expense rows.
     */
    public final ArrayList<DisplayItem> buildDisplayItems(ArrayList<Expense> items) {
        ReceiptRepository receiptDao =
                new ReceiptRepository(getApplicationContext());
        LabelRepository labelRepository =
                new LabelRepository(getApplicationContext());
        ArrayList<DisplayItem> fullItems = new ArrayList<>();
        double total = (double) 0;
        int count = 0;

        HashMap<String, SortableItem> linkedGroups = new HashMap<>();
        ArrayList<DisplayItem> ungroupedItems = new ArrayList<>();

        // The placeholder appears only when nothing was loaded; if expenses load but all fall
        // outside the range, the list holds just the header.
        if (items.size() <= 0) {
            DisplayItem displayItem = new DisplayItem();
            displayItem.viewType = 5;
            // Add the empty placeholder to the list
            fullItems.add(displayItem);
        }
        for (Expense item : items) {
            Log.v("PENNY_ISSUE", item.title + ": " + item.amount);
            Log.v("PENNY_ISSUE", "" + startDate + " <= " + item.date + "<= " + endDate);
            // Both ends are inclusive: with startDate 100 and endDate 200, expenses dated 100 and
            // 200 are shown, while one dated 201 is skipped and adds nothing to the total.
            if (startDate <= item.date && item.date <= endDate) {
                DisplayItem displayItem = new DisplayItem();
                displayItem.bindExpense(item);

                displayItem.viewType = 2;

                ArrayList<Receipt> expenseReceipts =
                        receiptDao.getReceipts((int) item.id);
                Log.v("IMAGE_RECEIPT_EXPENSE", "Count:" + expenseReceipts);
                // A receipt whose file no longer exists is deleted from the repository and left
                // out of the row, so only paths of existing files reach receiptPaths.
                for (Receipt receipt : expenseReceipts) {
                    Log.v("IMAGE_RECEIPT_EXPENSE", "FIle:" + receipt.path);
                    File imgFile = new File(receipt.path);
                    boolean hasReceipt = false;
                    if (!imgFile.exists()) {
                        hasReceipt = false;
                        receiptDao.deleteReceipt(receipt);

                    } else {
                        hasReceipt = true;
                    }
                    if (hasReceipt) {
                        displayItem.receiptPaths.add(receipt.path);
                    }
                }

                // totals
                total += item.amount;
                count++;

                // Add the transaction to the list
                fullItems.add(displayItem);
            }
        }
        // Without a matching label no header is added and the toolbar title stays blank.
        Label label = labelRepository.getLabel((int) this.labelId);
        if (label != null) {
            DisplayItem headerItem = new DisplayItem();
            getSupportActionBar().setTitle(label.name);
            headerItem.viewType = 4;
            headerItem.total = total;
            headerItem.labelName = label.name;
            // count and total both cover only the expenses inside the date range.
            headerItem.count = count;
            fullItems.add(0, headerItem);
        }

        Collection<SortableItem> displayItemGroups = linkedGroups.values();
        ArrayList<SortableItem> groupedItems = new ArrayList<>(displayItemGroups);
        // Order 1 puts the higher sortKey first: keys 5 and 3 compare as -1, so 5 comes before 3.
        // Any other order puts lower keys first.
        if (settings.getSortOrder() == 1L) {
            // sort more recent to older
            Collections.sort(groupedItems, new Comparator<SortableItem>() {
                @Override
                public int compare(SortableItem o1, SortableItem o2) {
                    return (o2.sortKey == o1.sortKey ?
                            0 : o2.sortKey > o1.sortKey ? 1 : -1);
                }
            });
        } else {
            // sort older to more recent
            Collections.sort(groupedItems, new Comparator<SortableItem>() {
                @Override
                public int compare(SortableItem o1, SortableItem o2) {
                    return (o2.sortKey == o1.sortKey ?
                            0 : o2.sortKey < o1.sortKey ? 1 : -1);
                }
            });
        }


        return fullItems;
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();

        // This local SharedPreferences shadows the AppPreferences field for the rest of the
        // method, so the sort preference below is read from it directly.
        final SharedPreferences settings = context.getSharedPreferences("iSaveMoney", 0);
        final String val = PreferenceHelpers.getStringPref(settings, context, "currency");
        // Indian locales are all formatted as en_IN
        String locale_string = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + val.toLowerCase() + ",") ? "en_IN" : val;
        // The test is a case-insensitive match against whole entries of the comma-separated list,
        // so hi_IN becomes en_IN while fr_FR is passed through unchanged.
        AmountParser.setLocale(locale_string);

        expenseDao = new CherryPickRepository(getApplicationContext());
        ArrayList<Expense> items = loadExpenses();
        // Ordering here follows pref_sort_by_date, which defaults to 1 and selects
        // DateForwardComparator, not the sort order that onCreate used.
        long selectedDateOrder = settings.getLong("pref_sort_by_date", 1L);
        if (selectedDateOrder == 1L) {
            Collections.sort(items, new DateForwardComparator(this));
        } else {
            Collections.sort(items, new DateReverseComparator(this));
        }

        // Refresh
        adapter.items = buildDisplayItems(items);
        // Reuses the adapter from initList, so onCreate must have run first; notifyDataSetChanged
        // redraws every row because the whole list was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Results delivered through BaseForm.OnResultListener are ignored here.
     */
    @Override
    public void onNotice(Bundle arguments) {

    }
}
