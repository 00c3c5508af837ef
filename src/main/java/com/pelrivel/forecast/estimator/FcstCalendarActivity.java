/*
 * Shows a forecast calendar. A background load fills transactionsByDay with day records.
 * updateList then orders them by key, keeps a running balance from the stored initial balance, and
 * gives the adapter only the days inside the current start/end window. The window starts at the
 * preference start date and spans a set count of days, weeks or months. moveRange slides it one
 * span forward or back, never before that start date. Adding a transaction opens another screen
 * with request code 770, and a successful result reloads everything; the menu opens settings or a
 * charts screen fed with the shown days.
 */
package com.pelrivel.forecast.estimator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.common.data.models.forecast.ChartEntry;
import app.common.data.models.forecast.DayRecord;
import app.common.data.prefs.AppPreferences;
import app.common.forecast.adapters.ForecastAdapter;
import app.common.forecast.helpers.TransactionsLoader;
import app.common.forecast.helpers.MoveBackClickListener;
import app.common.forecast.helpers.MoveForwardClickListener;
import app.common.forecast.helpers.TransactionsCallback;
import app.common.forecast.helpers.DragCallbacks;
import app.common.forecast.helpers.GestureCallbacks;
import app.common.utils.FormatUtils;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import app.common.ui.BaseActivity;

public class FcstCalendarActivity extends BaseActivity {

    /**
     * Day records keyed by day, replaced whole by each finished load; updateList copies it into a
     * TreeMap so iteration runs in ascending key order whatever map type the loader returns.
     */
    public Map<Long, DayRecord> transactionsByDay;
    /**
     * Every loaded day with its running balance filled in, rebuilt on each updateList call; only
     * the part inside the window reaches the adapter.
     */
    public List<DayRecord> entries;

    public RecyclerView recyclerView;
    public ForecastAdapter adapter;

    public AppPreferences settings;

    public Button dateRangeButton;
    public ImageButton moveBackButton;
    public ImageButton moveForwardButton;

    /**
     * Returns a two-element list, start at index 0 and end at index 1. Start is the beginning of
     * the preference start day and end is start moved forward by periodCount units of the period
     * type. With days and a count of 7, end is seven calendar days after start; any other period
     * type leaves end equal to start.
     */
    public static ArrayList buildDateRange(FcstCalendarActivity act) {
        ArrayList range = new ArrayList<Calendar>();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTimeInMillis(FormatUtils.startOfDay(act.settings.getStartDate()));
        // End begins as a copy of start so the period is added to the same instant.
        endDate.setTimeInMillis(startDate.getTimeInMillis());
        int periodCount = act.settings.getPeriodCount();
        int periodType = act.settings.getPeriodType();
        // period type: 2 = months, 1 = weeks, 0 = days
        if (periodType == 2) {
            endDate.setTimeInMillis(FormatUtils.addMonths(endDate.getTimeInMillis(), periodCount));
        } else if (periodType == 1) {
            endDate.setTimeInMillis(FormatUtils.addWeeks(endDate.getTimeInMillis(), periodCount));
        } else if (periodType == 0) {
            endDate.add(Calendar.DATE, periodCount);
        }
        range.add(0, startDate);
        range.add(1, endDate);
        return range;
    }

    /**
     * Balances are recomputed from the first loaded day on every call, so the first visible day's
     * balance already includes all earlier days, not only those in the window.
     */
    public final void updateList(Calendar startDate, Calendar endDate) {
        dateRangeButton.setText(FormatUtils.formatDateRange(startDate.getTimeInMillis(),
                endDate.getTimeInMillis(), getApplicationContext()));
        TreeMap<Long, DayRecord> keysInDay = new TreeMap<>();
        keysInDay.putAll(transactionsByDay);
        entries = new ArrayList<>();
        // The running total starts at the stored initial balance, 0 when unset. With 100 initial,
        // a day with 50 income and 20 expense gives 130, then a day with 40 expense gives 90.
        double amount = settings.sharedPreferences.getFloat("pref_fcst_initial_balance", 0);
        for (Map.Entry<Long, DayRecord> entry : keysInDay.entrySet()) {
            Log.v("Cumulative", "Existing keys: " + entry.getKey());
            DayRecord e = entry.getValue();

            amount += e.income - e.expense;
            // The balance is written into the DayRecord object itself, so the adapter, which
            // receives these same objects, shows the new value.
            e.balance = amount;
            entries.add(e);
            Log.v("Cumulative", "Val: " + amount);
        }

        Calendar dateInMillis = Calendar.getInstance();
        // Window bounds are widened to whole days: start of the first day through end of the last,
        // both inclusive.
        dateInMillis.setTimeInMillis(FormatUtils.startOfDay(startDate.getTimeInMillis()));
        Calendar dateInMillisEnd = Calendar.getInstance();
        dateInMillisEnd.setTimeInMillis(FormatUtils.endOfDay(endDate.getTimeInMillis()));
        ArrayList<DayRecord> entriesInRange = new ArrayList<>();
        for (DayRecord e : entries) {
            if (dateInMillis.getTimeInMillis() <= e.date && e.date <= dateInMillisEnd.getTimeInMillis()) {
                entriesInRange.add(e);
            }
            // Stops scanning once a day lies past the window; this holds only while entries rise
            // in date along with the TreeMap keys.
            if (e.date > dateInMillisEnd.getTimeInMillis()) {
                break;
            }
        }
        adapter.records = entriesInRange;
        adapter.notifyDataSetChanged();
    }

    /**
     * Request code 770 ties the result back to onActivityResult, which reloads on RESULT_OK. The
     * type travels under the "id" key, with the clicked day and its list position.
     */
    public void openAddTransaction(int type, long date, int position) {
        Intent intent = new Intent(this, FcstAddTransactionActivity.class);

        intent.putExtra("calendar_day", date);
        intent.putExtra("position", position);
        intent.putExtra("id", type);
        startActivityForResult(intent, 770);
    }

    public Calendar startDate;
    public Calendar endDate;

    /**
     * Stores copies rather than the given objects, since moveRange edits startDate and endDate in
     * place and would otherwise change the caller's calendars. moveRange needs both fields set
     * first.
     */
    public void setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = Calendar.getInstance();
        this.endDate = Calendar.getInstance();
        this.startDate.setTimeInMillis(startDate.getTimeInMillis());
        this.endDate.setTimeInMillis(endDate.getTimeInMillis());
    }

    /**
     * Builds month/day/year from Calendar.MONTH, which counts from 0, so a day in the first month
     * prints as 0/d/y; FcstChartsActivity parses this form and adds 1 back for its numeric labels.
     */
    public String formatDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return Integer.toString(cal.get(Calendar.MONTH)) + "/" + Integer.toString(cal.get(Calendar.DATE)) + "/" + Integer.toString(cal.get(Calendar.YEAR));
    }

    public void moveRange(int direction) {
        // Going back is refused with a toast when the window already starts at or before the
        // preference start date.
        if (direction == -1 && startDate.getTimeInMillis() <= settings.getStartDate()) {
            Toast.makeText(getApplicationContext(), getString(R.string.start_date_limit), Toast.LENGTH_LONG).show();
            return;
        }
        int periodCount = settings.getPeriodCount();
        int periodType = settings.getPeriodType();
        // period type: 2 = months, 1 = weeks, 0 = days
        if (direction == 1) {
            startDate.setTimeInMillis(endDate.getTimeInMillis());
            startDate.add(Calendar.DATE, 1);
            endDate.setTimeInMillis(startDate.getTimeInMillis());
            if (periodType == 2) {
                endDate.setTimeInMillis(FormatUtils.addMonths(endDate.getTimeInMillis(), periodCount));
            } else if (periodType == 1) {
                endDate.setTimeInMillis(FormatUtils.addWeeks(endDate.getTimeInMillis(), periodCount));
            } else if (periodType == 0) {
                endDate.add(Calendar.DATE, periodCount);
            }
        } else if (direction == -1) {
            endDate.setTimeInMillis(startDate.getTimeInMillis());
            endDate.add(Calendar.DATE, -1);
            startDate.setTimeInMillis(endDate.getTimeInMillis());
            if (periodType == 2) {
                Calendar cal = Calendar.getInstance();
                long dateInMillis = startDate.getTimeInMillis();
                cal.setTimeInMillis(dateInMillis);
                // Each pass steps one day back and snaps to the first of that month. With count 1
                // and an old start on a month's first day, end is the last day of the previous
                // month; one day back is still that month, and the snap gives its first day, so
                // the whole previous month is shown.
                for (int i = periodCount; i > 0; --i) {
                    cal.add(Calendar.DATE, -1);
                    cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
                }
                startDate.setTimeInMillis(cal.getTimeInMillis());
            } else if (periodType == 1) {
                Calendar cal = Calendar.getInstance();
                long dateInMillis = startDate.getTimeInMillis();
                cal.setTimeInMillis(dateInMillis);
                // Each pass steps back a day, then keeps stepping until it reaches a Sunday. With
                // count 1 and an old start on a Sunday, end is Saturday and the walk lands on the
                // Sunday before it, giving a Sunday-to-Saturday week.
                for (int i = periodCount; i > 0; --i) {
                    cal.add(Calendar.DATE, -1);
                    while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        cal.add(Calendar.DATE, -1);
                    }
                }
                startDate.setTimeInMillis(cal.getTimeInMillis());
            } else if (periodType == 0) {
                startDate.add(Calendar.DATE, -1 * periodCount);
            }
        }
        // Clamps to the preference start date when a backward step overshoots it.
        if (startDate.getTimeInMillis() < settings.getStartDate()) {
            long tst = settings.getStartDate();
            startDate.setTimeInMillis(tst);
        }
        updateList(startDate, endDate);
    }

    /**
     * Reloads in the background, then either builds the first window from preferences when none is
     * set yet, or redraws the current window with the fresh data.
     */
    public final void loadTransactions() {
        new TransactionsLoader(getApplicationContext(), settings.includeRecurring(), settings.includeBudgets(),
                settings.getStartDate(), new TransactionsLoader.LoadCallback() {
            @Override
            public void onLoaded(Map<Long, DayRecord> txnMap) {

                transactionsByDay = txnMap;

                if (startDate == null || endDate == null) {
                    ArrayList dateRange = buildDateRange(FcstCalendarActivity.this);
                    // updateList draws with the new calendars first; setDateRange then keeps
                    // copies as the window that moveRange will change.
                    updateList((Calendar) dateRange.get(0), (Calendar) dateRange.get(1));
                    setDateRange((Calendar) dateRange.get(0), (Calendar) dateRange.get(1));
                } else {
                    updateList(startDate, endDate);
                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        if (resCode == Activity.RESULT_OK) {
            // Only results for openAddTransaction's request code trigger a reload; cancelled
            // results leave the list as it is.
            if (reqCode == 770) {
                loadTransactions();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created before anything else because the date range, initial balance and loader options
        // all read from it.
        settings = new AppPreferences(getApplicationContext());
        setPreferences(settings);
        setContentView(R.layout.activity_fcst_calendar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, getString(R.string.txn_estimator));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RelativeLayout emptyRecyclerView = (RelativeLayout) findViewById(R.id.empty_recyclerView);
        dateRangeButton = (Button) findViewById(R.id.date_range);
        moveBackButton = (ImageButton) findViewById(R.id.move_back);
        moveForwardButton = (ImageButton) findViewById(R.id.move_forward);
        ConstraintLayout coordinator = (ConstraintLayout) findViewById(R.id.coordinator_layout);

        moveBackButton.setOnClickListener(new MoveBackClickListener(this));
        moveForwardButton.setOnClickListener(new MoveForwardClickListener(this));

        // Starts empty; the adapter created here is the one updateList later fills.
        setupRecyclerView(recyclerView, new ArrayList<DayRecord>());

        SwipeTouchHelper controller = new SwipeTouchHelper<>(new BudgetItem(recyclerView),
                new DragCallbacks(this));

        recyclerView.setOnTouchListener(controller);
        recyclerView.addOnScrollListener(controller.getScrollListener());

        ItemTouchListener clickInterceptor = new ItemTouchListener(this, new GestureCallbacks(this, controller));
        recyclerView.addOnItemTouchListener(clickInterceptor);

        // The first load goes through TransactionsCallback rather than the inline callback that
        // loadTransactions uses.
        new TransactionsLoader(getApplicationContext(), settings.includeRecurring(), settings.includeBudgets(),
                settings.getStartDate(), new TransactionsCallback(this)).execute();
    }

    private void setupRecyclerView(RecyclerView rv, ArrayList<DayRecord> records) {
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, 1, false));
        rv.setAdapter(adapter = new ForecastAdapter(records, getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_settings) {
            // This screen is finished before settings opens, so going back from settings does not
            // return to this instance.
            finish();
            Intent settingsIntent = new Intent(this, FcstSettingsActivity.class);
            startActivity(settingsIntent);
        }
        if (id == R.id.action_charts) {
            Intent chartsIntent = new Intent(this, FcstChartsActivity.class);
            Bundle extras = new Bundle();
            ArrayList<ChartEntry> chartIncomeData = new ArrayList<ChartEntry>();
            // Charts get only the days shown in the adapter and only records of type 1. Both lists
            // use the same filter, so incomes and expenses line up index for index.
            for (DayRecord record : adapter.records) {
                if (record.type != 1) continue;
                ChartEntry entry = new ChartEntry(formatDate(record.date), record.income);
                chartIncomeData.add(entry);
            }
            extras.putSerializable("incomes", chartIncomeData);

            ArrayList<ChartEntry> chartExpenseData = new ArrayList<ChartEntry>();
            for (DayRecord record : adapter.records) {
                if (record.type != 1) continue;
                ChartEntry entry = new ChartEntry(formatDate(record.date), record.expense);
                chartExpenseData.add(entry);
            }
            extras.putSerializable("expenses", chartExpenseData);
            chartsIntent.putExtras(extras);
            startActivity(chartsIntent);
        }

        return super.onOptionsItemSelected(item);
    }
}
