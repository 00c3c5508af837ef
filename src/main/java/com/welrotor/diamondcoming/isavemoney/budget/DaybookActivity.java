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

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.TxnAnalyticAdapter;
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import com.google.android.material.snackbar.Snackbar;

import d.h.a.a.e.h_2;

import modules.app.main.ui.daybook.DateSortComparator;
import modules.app.main.ui.daybook.NameSortComparator;
import modules.app.main.ui.daybook.AmountSortComparator;
import modules.app.main.ui.daybook.ScrollCallback;
import modules.app.main.ui.daybook.SnackbarCloseListener;
import modules.app.main.ui.daybook.ItemTouchCallback;
import modules.common.data.repository.ExpenseItemRepository;
import modules.common.data.repository.ExpenseRepository;
import modules.common.data.repository.IncomeRepository;
import modules.common.data.model.Expense;
import modules.common.data.model.ExpenseItem;
import modules.common.data.model.Income;
import modules.common.data.model.ResearchTransaction;
import modules.common.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;
import modules.common.views.SpacingItemDecoration;
import swipe.ItemTouchListener;
import modules.common.views.touch.RecyclerTouchHandler;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DaybookActivity extends BaseActivity {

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
    public ArrayList<ResearchTransaction> transactions;

    public TxnAnalyticAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        // The theme is chosen before setContentView because Android applies a theme only to views
        // inflated after it is set. Any value other than 1, 2 or 3 falls back to the orange theme.
        if (prefs.getTheme() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        }
        else if (prefs.getTheme() == 2) {
            setTheme(R.style.AppThemePurple);
        }
        else if (prefs.getTheme() == 3) {
            setTheme(R.style.AppThemeBlue);
        }
        else {
            setTheme(R.style.AppThemeOrange);
        }

        setContentView(R.layout.activity_daybook);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getPrimaryColor());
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
        z.W0("day_book_activity", 118, getApplicationContext());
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
                datePickerFragment.dateSetListener = new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar chosenDate) {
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
                datePickerFragment.dateSetListener = new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar chosenDate) {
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
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));
        adapter = new TxnAnalyticAdapter(transactions, getApplicationContext());
        recyclerView.setAdapter(adapter);

        float bottomOffsetDp = getResources().getDimension(R.dimen.bottom_offset_dp);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) bottomOffsetDp));

        // A single handler object serves both as the touch listener and, through
        // getScrollListener, as the scroll listener, so it receives both kinds of event for the
        // same list.
        RecyclerTouchHandler<ResearchTransaction> handler = new RecyclerTouchHandler<>(new BudgetItem(recyclerView), new ScrollCallback(this));
        recyclerView.setOnTouchListener(handler);
        recyclerView.addOnScrollListener(handler.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemTouchCallback(this)));


        // Selecting a row shows that row's amount in a snackbar. Deselecting passes null, so
        // showSnackbar only handles the old snackbar and does not build a new one.
        adapter.setOnEntryPointSelected(new TxnAnalyticAdapter.OnEntryPointSelected() {
            @Override
            public void onSelected(h_2 entryPoint, int entryPointType) {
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
     * passes any existing snackbar to a(3), so each call acts on the one currently shown.
     */
    public static void showSnackbar(DaybookActivity activity, h_2 entryPoint, int entryPointType) {
        Locale locale = z.Q(activity.prefs.getLanguage());
        if (activity.snackbar != null) activity.snackbar.a(3);
        if (entryPoint != null) {
            double doubleAmount = entryPoint.a();
            // For any type other than 1, the amount is divided by the adapter's coefficient, which
            // loadEntries last set to maxIncome divided by maxExpense.
            if (entryPointType != 1) {
                doubleAmount = doubleAmount / activity.adapter.getCoefficient();
            }
            doubleAmount = doubleAmount - 1;
            activity.snackbar = Snackbar.make(activity.coordinatorLayout,
                    (activity.getString(entryPointType == 1?R.string.txn_snackbar_income:R.string.txn_snackbar_expense)) + ": "
                            + z.F(doubleAmount, locale) + " " + entryPoint.c,
                    Snackbar.LENGTH_INDEFINITE);
            activity.snackbar.setAction(activity.getString(R.string.txn_snackbar_close), new SnackbarCloseListener(activity));
            activity.snackbar.j(Color.YELLOW);
            activity.snackbar.k();
        }
    }

    /**
     * Normalizes the range to whole days, fetches incomes and expense items, converts them to
     * ResearchTransaction rows, arranges them using the saved sort settings, adds the summary rows
     * and resets the adapter. Along the way it keeps the totals and the largest amount for each
     * side.
     */
    public final void loadEntries(long startDate, long endDate) {

        int userId = (int) prefs.getUserId();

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

        startDateButton.setText(z.J(startTime, prefs.getDateFormat()));
        endDateButton.setText(z.J(endTime, prefs.getDateFormat()));

        ArrayList<ResearchTransaction> researchTransactions = new ArrayList<>();

        IncomeRepository incomeRepository = new IncomeRepository(getApplicationContext());
        ExpenseRepository expenseRepository = new ExpenseRepository(getApplicationContext());

        // The repositories are queried with times in seconds, so the millisecond values are
        // divided by 1000 and narrowed to int.
        int start = (int)(startTime/1000);
        int end = (int)(endTime/1000);

        ArrayList<Income> incomes = incomeRepository.getIncomes(start, end, userId);

        double maxIncome = 0;
        double totalIncome = 0;
        double maxExpense = 0;
        double totalExpense = 0;


        // Incomes become rows of type 0 with no category. Each one adds to totalIncome and may
        // raise maxIncome, which starts at 0.
        for (Income income: incomes) {
            ResearchTransaction researchTransaction = new ResearchTransaction();
            researchTransaction.id = income.id;
            researchTransaction.type = 0;
            researchTransaction.title = income.title;
            researchTransaction.date = income.date;
            researchTransaction.amount = income.amount;
            totalIncome += researchTransaction.amount;
            researchTransactions.add(researchTransaction);
            if (researchTransaction.amount > maxIncome) {
                maxIncome = researchTransaction.amount;
            }
        }

        ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(getApplicationContext());
        ArrayList<ExpenseItem> expenseItems = expenseItemRepository.getExpenseItems(start, end, userId);

        Log.v("TestData", new StringBuilder().append("Expense size: ").append(expenseItems.size()).toString());

        for (ExpenseItem expenseItem: expenseItems) {
            ResearchTransaction researchTransaction = new ResearchTransaction();
            researchTransaction.id = expenseItem.id;
            researchTransaction.type = 1;
            researchTransaction.title = expenseItem.title;
            researchTransaction.date = expenseItem.date;
            researchTransaction.amount = expenseItem.amount;


            // The parent Expense is looked up once for every item to get its category name. Items
            // whose parent is not found are all given the same uncategorized label, so in grouped
            // mode they form one group.
            Expense expense = expenseRepository.getExpenseById(expenseItem.expenseId);
            if (expense != null) {
                researchTransaction.categoryName = expense.name;
            }
            else {
                researchTransaction.categoryName = getString(R.string.uncategorized);
            }

            totalExpense += researchTransaction.amount;
            researchTransactions.add(researchTransaction);

            if (researchTransaction.amount > maxExpense) {
                maxExpense = researchTransaction.amount;
            }
        }

        ArrayList<ResearchTransaction> sortedTransactions = null;
        try {
            // The sort settings are stored as a JSON string. A missing sort_order, sort_on or
            // display_mode key throws JSONException and sends control to the fallback below. A
            // sort_on value other than 0, 1 or 2 leaves the rows in fetch order: incomes first,
            // then expenses.
            JSONObject jsonObject = new JSONObject(prefs.getSortSettings());
            int order = jsonObject.getInt("sort_order");
            int sortOn = jsonObject.getInt("sort_on");
            if (sortOn == 0) {
                Collections.sort(researchTransactions, new DateSortComparator(this, order));
            }
            else if (sortOn == 1) {
                Collections.sort(researchTransactions, new NameSortComparator(this, order));
            }
            else if (sortOn == 2) {
                Collections.sort(researchTransactions, new AmountSortComparator(this, order));
            }
            int displayMode = jsonObject.getInt("display_mode");

            // Display mode 1 groups the rows, and any other value shows the sorted flat list.
            if (displayMode != 1) {
                sortedTransactions = researchTransactions;
            }
            else {
                // Incomes first, then expenses grouped under one row per category
                sortedTransactions = new ArrayList<>();
                ArrayList<ResearchTransaction> incomeTransaction = new ArrayList<>();
                ArrayList<ResearchTransaction> expenses = new ArrayList<>();

                for (ResearchTransaction txn: researchTransactions) {
                    if (txn.type == 0) {
                        incomeTransaction.add(txn);
                    }
                    else if (txn.type == 1) {
                        // Expenses are matched to an existing group by exact category name, and a
                        // match adds the item as a child and adds its amount to the group row. For
                        // example, Food 10 followed by Food 5 gives one Food row of 15 with two
                        // children. Groups stay in the order their first item appeared after
                        // sorting.
                        boolean foundExpense = false;
                        for (int i=0; i<expenses.size(); i++) {
                            ResearchTransaction currentExpense = expenses.get(i);
                            if (currentExpense.categoryName != null) {
                                if (currentExpense.categoryName.equals(txn.categoryName)) {
                                    currentExpense.children.add(txn);
                                    currentExpense.amount += txn.amount;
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
                            ResearchTransaction child = txn.copy();
                            txn.type = 4;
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
            d.c.a.a.z(e);
            Toast.makeText(getApplicationContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();
            sortedTransactions = researchTransactions;
        }



        // Summary row at the top of the list
        ResearchTransaction summary = new ResearchTransaction();
        summary.id = 0;
        summary.type = 5;
        summary.title = "";
        summary.date = 0;
        summary.totalExpense = totalExpense;
        summary.totalIncome = totalIncome;

        // Index 0 always holds the type 5 summary row with both totals, whatever the sort or
        // grouping.
        sortedTransactions.add(0, summary);

        // This uses the raw arguments, not the day-aligned times. For example, the 1st at noon to
        // the 6th at noon is 5 whole days, which is more than 4, so a type 3 row with the same
        // totals is inserted at index 1. A range of 4 days or fewer gets only the type 5 row.
        long daysDifference = (endDate - startDate) /(24 * 60 * 60 * 1000);
        if (daysDifference > 4) {
            summary = new ResearchTransaction();
            summary.id = 0;
            summary.type = 3;
            summary.title = "";
            summary.date = 0;
            summary.totalExpense = totalExpense;
            summary.totalIncome = totalIncome;

            sortedTransactions.add(1, summary);
        }


        // The coefficient must be set before reset so the adapter and showSnackbar scale against
        // this load's maximums.
        adapter.setCoefficient(maxIncome/maxExpense);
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
