/*
 * Shows every income and expense recorded between two chosen dates as one list, headed by summary
 * rows, and lets the user change the range, the sort order and how rows are grouped. onCreate
 * picks the theme, builds the views and wires the list, and onResume then calls loadEntries with
 * the two calendar fields. Both date pickers and the return from the sort screen call loadEntries
 * again. loadEntries reads the repositories, sorts or groups the rows using the saved sort
 * settings, and hands the result to the adapter. Tapping a row goes through the adapter callback
 * to showSnackbar, which shows that row's amount.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.budget.picker.AmountComparator;
import app.budget.picker.DateComparator;
import app.budget.picker.DisabledSwipeCallback;
import app.budget.picker.NameComparator;
import app.common.ui.SpaceItemDecoration;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import com.github.mikephil.charting.data.Entry;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.TxnAnalyticAdapter;
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import com.google.android.material.snackbar.Snackbar;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DaybookActivity extends PermissionActivity {

    public Button startDateButton;
    public Button endDateButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ImageButton displayModeButton;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;

    public AppPreferences prefs;
    public Calendar startCalendar;
    public Calendar endCalendar;
    /**
     * These two values are only ever 0 in this class, and both date pickers receive them as their
     * min_date and max_date arguments.
     */
    public long minDate = 0;
    public long maxDate = 0;

    /**
     * The adapter is built around this list once. Later loads pass a new list through
     * adapter.reset, so this field is not refilled.
     */
    public ArrayList<Category> transactions;

    public TxnAnalyticAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        // The theme is chosen before setContentView because Android applies a theme only to views
        // inflated after it is set. Any value other than 1, 2 or 3 falls back to the default theme.
        if (prefs.getTheme() == 1) {
            setTheme(R.style.Theme_Choice1);
        }
        else if (prefs.getTheme() == 2) {
            setTheme(R.style.Theme_Choice2);
        }
        else if (prefs.getTheme() == 3) {
            setTheme(R.style.Theme_Choice3);
        }
        else {
            setTheme(R.style.Theme_Choice0);
        }

        setContentView(R.layout.activity_daybook);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setTitle(R.string.day_book_action);

        setUpViews();
        // This order is required: setupInitialState calls recyclerView, which stays null until
        // setUpViews has run findViewById.
        setupInitialState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, including the first one right after onCreate. This
        // depends on setupInitialState having already created both calendars.
        loadEntries(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        FormatUtils.sendEvent("day_book_activity", 118, getApplicationContext());
    }

    public void setUpViews() {
        startDateButton = findViewById(R.id.start_date);
        endDateButton = findViewById(R.id.end_date);

        recyclerView = findViewById(R.id.day_book_items);

        emptyView = findViewById(R.id.empty_recyclerView);

        displayModeButton = findViewById(R.id.display_mode);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        displayModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaybookActivity.this, SortPrefActivity.class);
                // The request code 801 is the one onActivityResult checks before it reloads the
                // list with the new sort settings.
                startActivityForResult(intent, 801);
            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle argument = new Bundle();
                argument.putInt("action", 88);
                argument.putLong("current_date", startCalendar.getTimeInMillis());
                argument.putLong("max_date", maxDate);
                argument.putLong("min_date", minDate);
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(argument);
                datePickerFragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar chosenDate) {
                        startCalendar.setTimeInMillis(chosenDate.getTimeInMillis());
                        // Keeps start no later than end. For example, picking a start of the 20th
                        // while the end is the 15th moves the end to the 20th as well, so the
                        // range covers one day.
                        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
                            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
                        }
                        loadEntries(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                    }
                };
                datePickerFragment.show(getSupportFragmentManager(), "start_date");
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle argument = new Bundle();
                argument.putInt("action", 89);
                argument.putLong("current_date", endCalendar.getTimeInMillis());
                argument.putLong("max_date", maxDate);
                argument.putLong("min_date", minDate);
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(argument);
                datePickerFragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar chosenDate) {
                        endCalendar.setTimeInMillis(chosenDate.getTimeInMillis());
                        // This mirrors the start picker. An end earlier than the start pulls the
                        // start back to the same moment, so loadEntries never receives a reversed
                        // range.
                        if (endCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
                            startCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
                        }
                        loadEntries(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                    }
                };
                datePickerFragment.show(getSupportFragmentManager(), "end_date");
            }
        });

    }

    public void setupInitialState() {

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        if (getIntent() != null) {
            // A missing extra defaults to the current time, so with no extras both dates start at
            // now and the first load shows today only.
            long startDate = getIntent().getLongExtra("minDate", Calendar.getInstance().getTimeInMillis());
            long endDate = getIntent().getLongExtra("maxDate", Calendar.getInstance().getTimeInMillis());

            startCalendar.setTimeInMillis(startDate);
            endCalendar.setTimeInMillis(endDate);

        }

        transactions = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TxnAnalyticAdapter(transactions, getApplicationContext());
        recyclerView.setAdapter(adapter);

        float bottomOffsetDp = getResources().getDimension(R.dimen.bottom_offset_dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) bottomOffsetDp));

        // A single handler object serves both as the touch listener and, through
        // getScrollListener, as the scroll listener, so it receives both kinds of event for the
        // same list.
        SwipeTouchHelper<BudgetItem> handler = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new DisabledSwipeCallback());
        recyclerView.setOnTouchListener(handler);
        recyclerView.addOnScrollListener(handler.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new DaybookRowClickListener(this)));

        // Selecting a row shows that row's amount in a snackbar. Deselecting passes null, so
        // showSnackbar only handles the old snackbar and does not build a new one.
        adapter.setOnEntryPointSelected(new TxnAnalyticAdapter.OnEntryPointSelected() {
            @Override
            public void onSelected(Entry entryPoint, int entryPointType) {
                showSnackbar(DaybookActivity.this, entryPoint, entryPointType);
            }

            @Override
            public void onNotSelected() {
                showSnackbar(DaybookActivity.this, null,0);
            }
        });

    }

    /**
     * It is static and takes the activity explicitly, so it reads prefs, adapter,
     * coordinatorLayout and the snackbar field through that reference. Before anything else it
     * dismisses any existing snackbar, so each call acts on the one currently shown.
     */
    public static void showSnackbar(DaybookActivity activity, Entry entryPoint, int entryPointType) {
        Locale locale = CurrencyUtils.toLocale(activity.prefs.getCurrency());
        if (activity.snackbar != null) activity.snackbar.dismiss();
        if (entryPoint != null) {
            double doubleAmount = entryPoint.getY();
            // For any type other than 1, the amount is divided by the adapter's coefficient, which
            // loadEntries last set to maxIncome divided by maxExpense.
            if (entryPointType != 1) {
                doubleAmount = doubleAmount / activity.adapter.getCoefficient();
            }
            doubleAmount = doubleAmount - 1;
            activity.snackbar = Snackbar.make(activity.coordinatorLayout,
                    (activity.getString(entryPointType == 1?R.string.txn_snackbar_income:R.string.txn_snackbar_expense)) + ": "
                            + AppUtils.formatCurrency(doubleAmount, locale) + " " + entryPoint.getData(),
                    Snackbar.LENGTH_INDEFINITE);
            activity.snackbar.setAction(activity.getString(R.string.txn_snackbar_close), new DaybookSnackbarCloseListener(activity));
            activity.snackbar.setActionTextColor(Color.YELLOW);
            activity.snackbar.show();
        }
    }

    /**
     * Normalizes the range to whole days, fetches incomes and expense items, converts them to
     * Category rows, arranges them using the saved sort settings, adds the summary rows
     * and resets the adapter. Along the way it keeps the totals and the largest amount for each
     * side.
     */
    public final void loadEntries(long startDate, long endDate) {

        int userId = (int) prefs.getRecentlyOpenedAccountId();

        Calendar newCalendarStart = Calendar.getInstance();
        newCalendarStart.setTimeInMillis(startDate);
        // The start is moved to 00:00:00 and the end to 23:59:59 of their days. A range from 3 pm
        // on the 5th to 9 am on the 7th therefore covers the 5th through the 7th in full.
        // Milliseconds are left as they are.
        newCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
        newCalendarStart.set(Calendar.MINUTE, 0);
        newCalendarStart.set(Calendar.SECOND, 0);
        Calendar newCalendarEnd = Calendar.getInstance();
        newCalendarEnd.setTimeInMillis(endDate);
        newCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        newCalendarEnd.set(Calendar.MINUTE, 59);
        newCalendarEnd.set(Calendar.SECOND, 59);

        long startTime = newCalendarStart.getTimeInMillis();
        long endTime = newCalendarEnd.getTimeInMillis();

        startDateButton.setText(DateFormatter.format(startTime, prefs.getDateFormat()));
        endDateButton.setText(DateFormatter.format(endTime, prefs.getDateFormat()));

        ArrayList<Category> researchTransactions = new ArrayList<>();

        IncomeRepository incomeRepository = new IncomeRepository(getApplicationContext());
        BudgetSectionDao expenseRepository = new BudgetSectionDao(getApplicationContext());

        // The repositories are queried with times in seconds, so the millisecond values are
        // divided by 1000 and narrowed to int.
        int start = (int)(startTime/1000);
        int end = (int)(endTime/1000);

        ArrayList<Payment> incomes = incomeRepository.getByBudgetAndDateRange(start, end, userId);

        double maxIncome = 0;
        double totalIncome = 0;
        double maxExpense = 0;
        double totalExpense = 0;

        // Incomes become rows of type 0 with no category. Each one adds to totalIncome and may
        // raise maxIncome, which starts at 0.
        for (Payment income: incomes) {
            Category researchTransaction = new Category();
            researchTransaction.id = income.id;
            researchTransaction.kind = 0;
            researchTransaction.name = income.title;
            researchTransaction.dueDate = income.transactionDate;
            researchTransaction.budget = income.amount;
            totalIncome += researchTransaction.budget;
            researchTransactions.add(researchTransaction);
            if (researchTransaction.budget > maxIncome) {
                maxIncome = researchTransaction.budget;
            }
        }

        ExpenseDao expenseItemRepository = new ExpenseDao(getApplicationContext());
        ArrayList<Expense2> expenseItems = expenseItemRepository.findByMonthlyBudget(start, end, userId);

        Log.v("TestData", new StringBuilder().append("Expense size: ").append(expenseItems.size()).toString());

        for (Expense2 expenseItem: expenseItems) {
            Category researchTransaction = new Category();
            researchTransaction.id = expenseItem.id;
            researchTransaction.kind = 1;
            researchTransaction.name = expenseItem.title;
            researchTransaction.dueDate = expenseItem.transactionDate;
            researchTransaction.budget = expenseItem.amount;

            // The parent Expense is looked up once for every item to get its category name. Items
            // whose parent is not found are all given the same uncategorized label, so in grouped
            // mode they form one group.
            Budget2 expense = expenseRepository.findById(expenseItem.budgetSessionId);
            if (expense != null) {
                researchTransaction.icon = expense.title;
            }
            else {
                researchTransaction.icon = getString(R.string.uncategorized);
            }

            totalExpense += researchTransaction.budget;
            researchTransactions.add(researchTransaction);

            if (researchTransaction.budget > maxExpense) {
                maxExpense = researchTransaction.budget;
            }
        }

        ArrayList<Category> sortedTransactions = null;
        try {
            // The sort settings are stored as a JSON string. A missing sort_order, sort_on or
            // display_mode key throws JSONException and sends control to the fallback below. A
            // sort_on value other than 0, 1 or 2 leaves the rows in fetch order: incomes first,
            // then expenses.
            JSONObject jsonObject = new JSONObject(prefs.getTransactionAnalyticsDate());
            int order = jsonObject.getInt("sort_order");
            int sortOn = jsonObject.getInt("sort_on");
            if (sortOn == 0) {
                Collections.sort(researchTransactions, new DateComparator(order));
            }
            else if (sortOn == 1) {
                Collections.sort(researchTransactions, new NameComparator(order));
            }
            else if (sortOn == 2) {
                Collections.sort(researchTransactions, new AmountComparator(order));
            }
            int displayMode = jsonObject.getInt("display_mode");

            // Display mode 1 groups the rows, and any other value shows the sorted flat list.
            if (displayMode != 1) {
                sortedTransactions = researchTransactions;
            }
            else {
                // Incomes first, then expenses grouped under one row per category
                sortedTransactions = new ArrayList<>();
                ArrayList<Category> incomeTransaction = new ArrayList<>();
                ArrayList<Category> expenses = new ArrayList<>();

                for (Category txn: researchTransactions) {
                    if (txn.kind == 0) {
                        incomeTransaction.add(txn);
                    }
                    else if (txn.kind == 1) {
                        // Expenses are matched to an existing group by exact category name, and a
                        // match adds the item as a child and adds its amount to the group row. For
                        // example, Food 10 followed by Food 5 gives one Food row of 15 with two
                        // children. Groups stay in the order their first item appeared after
                        // sorting.
                        boolean foundExpense = false;
                        for (int i=0; i<expenses.size(); i++) {
                            Category currentExpense = expenses.get(i);
                            if (currentExpense.icon != null) {
                                if (currentExpense.icon.equals(txn.icon)) {
                                    currentExpense.children.add(txn);
                                    currentExpense.budget += txn.budget;
                                    expenses.set(i, currentExpense);
                                    foundExpense = true;
                                    break;
                                }
                            }
                        }
                        // The first item of a new category is kept as a copy in the children list,
                        // and the original object is retyped to 4 so it becomes the group row. The
                        // group's amount therefore starts with that first item's amount.
                        if (!foundExpense) {
                            Category child = txn.copy();
                            txn.kind = 4;
                            txn.children.add(child);
                            expenses.add(txn);
                        }
                    }
                    else {
                        // Rows that are neither income nor expense go straight into the output
                        // while the loop runs, so they end up ahead of all incomes and expense
                        // groups.
                        sortedTransactions.add(txn);
                    }
                }
                sortedTransactions.addAll(incomeTransaction);
                sortedTransactions.addAll(expenses);
            }
        } catch (JSONException e) {
            // If the settings cannot be read, the user is told and the rows are shown in fetch
            // order, ungrouped and unsorted.
            ErrorLogger.log(e);
            Toast.makeText(getApplicationContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();
            sortedTransactions = researchTransactions;
        }

        // Summary row at the top of the list
        Category summary = new Category();
        summary.id = 0;
        summary.kind = 5;
        summary.name = "";
        summary.dueDate = 0;
        summary.spent = totalExpense;
        summary.remaining = totalIncome;

        // Index 0 always holds the type 5 summary row with both totals, whatever the sort or
        // grouping.
        sortedTransactions.add(0, summary);

        // This uses the raw arguments, not the day-aligned times. For example, the 1st at noon to
        // the 6th at noon is 5 whole days, which is more than 4, so a type 3 row with the same
        // totals is inserted at index 1. A range of 4 days or fewer gets only the type 5 row.
        long daysDifference = (endDate - startDate) /(24 * 60 * 60 * 1000);
        if (daysDifference > 4) {
            summary = new Category();
            summary.id = 0;
            summary.kind = 3;
            summary.name = "";
            summary.dueDate = 0;
            summary.spent = totalExpense;
            summary.remaining = totalIncome;

            sortedTransactions.add(1, summary);
        }

        // The coefficient must be set before reset so the adapter and showSnackbar scale against
        // this load's maximums.
        adapter.setCoefficient(maxIncome > 0 ? maxIncome/maxExpense : 1);
        adapter.reset(sortedTransactions, startDate, endDate);

        // The summary row is always added, so a list holding only that row is treated as empty and
        // the placeholder view is shown.
        if (adapter.getItemCount() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the sort screen, started with request code 801, returns
        // RESULT_OK. Cancelling it leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 801) {
            loadEntries(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        }
    }
}
