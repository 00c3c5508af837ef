/*
 * Shows the forecast as a list of days with a running balance, inside a date window that the back
 * and forward buttons move. TransactionLoader delivers a map of day to DailyEntry into
 * `transactionsByDay`. showRange sorts it, adds up the balance from the saved initial balance and
 * gives the days in the window to the adapter. The window lives in rangeStart/rangeEnd; when they
 * are unset on reload it is built from the forecast start date plus the step and frequency
 * preferences. Tapping a day opens FcstAddTransactionActivity with request 770, and its RESULT_OK
 * triggers reloadTransactions.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator;

import android.content.Intent;
import android.content.SharedPreferences;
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

import app.forecast.DailyEntry;
import app.format.DateFormatter;
import app.history.ForecastAdapter;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.ValueUtils;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FcstCalendarActivity extends PermissionActivity {
    public RecyclerView recyclerView;
    public Button dateRangeButton;
    public ImageButton moveBackButton;
    public ImageButton moveForwardButton;
    public AppPreferences settings;
    public ForecastAdapter adapter;
    /**
     * Days keyed by a Long, ordered only when showRange copies them into a TreeMap; loaders
     * replace the whole map.
     */
    public Map<Long, DailyEntry> transactionsByDay;
    /**
     * Current window; both stay null until a load sets them, and moveRange changes them in place.
     */
    public Calendar rangeStart;
    public Calendar rangeEnd;
    /**
     * Every loaded day with its computed balance, including days outside the window.
     */
    public List<DailyEntry> dayEntries;

    /**
     * Window starts at the beginning of the forecast start day and ends `step` units later: months
     * for frequency 2, weeks for 1, days for 0, with 1 and 2 as defaults. Any other frequency
     * leaves end equal to start. For example, step 1 with frequency 2 ends on the same day of the
     * next month.
     */
    public static ArrayList<Calendar> buildDateRange(FcstCalendarActivity ctx) {
        ArrayList<Calendar> ret = new ArrayList<>();
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();
        rangeStart.setTimeInMillis(ValueUtils.startOfDay(ctx.settings.getFcstStartDate()));
        rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
        int pref = ctx.settings.preferences.getInt("pref_PREF_fcst_step", 1);
        int frequency = ctx.settings.preferences.getInt("pref_PREF_fequency", 2);
        if (frequency == 2) {
            rangeEnd.add(Calendar.MONTH, pref);
        } else if (frequency == 1) {
            rangeEnd.add(Calendar.WEEK_OF_YEAR, pref);
        } else if (frequency == 0) {
            rangeEnd.add(Calendar.DATE, pref);
        }

        ret.add(rangeStart);
        ret.add(rangeEnd);
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 770 is the request code used by openAddTransaction, so only a saved transaction reloads
        // the list.
        if (resultCode == RESULT_OK && requestCode == 770) {
            reloadTransactions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        applyTheme(settings = new AppPreferences(getApplicationContext()));
        setContentView(R.layout.activity_fcst_calendar);
        setupToolbar((Toolbar) findViewById(R.id.my_toolbar), getString(R.string.txn_estimator));

        recyclerView = findViewById(R.id.recyclerview);
        RelativeLayout emptyRecyclerView = findViewById(R.id.empty_recyclerView);
        dateRangeButton = findViewById(R.id.date_range);
        moveBackButton = findViewById(R.id.move_back);
        moveForwardButton = findViewById(R.id.move_forward);

        ConstraintLayout coordinatorLayout = findViewById(R.id.coordinator_layout);

        moveBackButton.setOnClickListener(new MoveBackListener(this));
        moveForwardButton.setOnClickListener(new MoveForwardListener(this));

        // Adapter starts empty; showRange later replaces its items.
        adapter = new ForecastAdapter(getApplicationContext(), new ArrayList<DailyEntry>());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // One helper serves as touch listener and scroll listener, and is also handed to the swipe
        // callback.
        SwipeTouchHelper listener = new SwipeTouchHelper<>(new BudgetItem(recyclerView),
                new DayClickCallback(this));

        recyclerView.setOnTouchListener(listener);
        recyclerView.addOnScrollListener(listener.getScrollListener());

        ItemTouchListener swipeSelectListener = new ItemTouchListener(this,
                new SwipeCallback(this, listener));
        recyclerView.addOnItemTouchListener(swipeSelectListener);

        // First load goes to LoadCallback rather than the inline callback used by
        // reloadTransactions.
        TransactionLoader loader = new TransactionLoader(getApplicationContext(),
                settings.getFcstStartDate(), new LoadCallback(this));
        loader.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_settings) {
            // This screen finishes before settings opens, so it is not left on the back stack.
            finish();
            Intent intent = new Intent(this, FcstSettingsActivity.class);
            startActivity(intent);
        }

        // Only rows with viewType 1 (days) go to the charts. The incomes and expenses lists share the same
        // dates, in the adapter's visible order.
        if (id == R.id.action_charts) {
            Intent chartsIntent = new Intent(this, FcstChartsActivity.class);
            Bundle bundle = new Bundle();
            List<DailyEntry> records = adapter.items;
            List<Transaction> items = new ArrayList<>();
            for (DailyEntry record : records) {
                if (record.viewType == 1) {
                        items.add(new Transaction(formatDate(record.millis), record.incomeSum));
                }
            }
            // ArrayList is Serializable; the Transaction elements must be too for the bundle to be
            // written.
            bundle.putSerializable("incomes", (Serializable)items);

            // Second pass over the same day rows collects expense totals, so both lists line up
            // date by date.
            records = adapter.items;
            items = new ArrayList<>();
            for (DailyEntry record : records) {
                if (record.viewType == 1) {
                        items.add(new Transaction(formatDate(record.millis), record.expenseSum));
                }
            }

            bundle.putSerializable("expenses", (Serializable)items);
            chartsIntent.putExtras(bundle);
            startActivity(chartsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Balances are recomputed over all days before filtering, so a visible day's balance includes
     * earlier days. Example: initial 100, then a day with +50/-20 gives 130, and a next day with
     * -40 gives 90. The window runs from start of the first day to end of the last, inclusive.
     */
    public final void showRange(Calendar start, Calendar end) {
        dateRangeButton.setText(DateFormatter.formatDateRange(getApplicationContext(), start.getTimeInMillis(), end.getTimeInMillis()));
        TreeMap<Long, DailyEntry> map = new TreeMap<>();
        map.putAll(this.transactionsByDay);
        this.dayEntries = new ArrayList<>();
        SharedPreferences pref = settings.preferences;
        // Stored as a float preference and widened to double before adding.
        double cumulative = pref.getFloat("pref_fcst_initial_balance", 0);
        // running balance over the days in key order
        for (Map.Entry<Long, DailyEntry> entry : map.entrySet()) {
            Log.v("Cumulative", "Existing keys: " + entry.getKey());
            DailyEntry dailyEntry = entry.getValue();
            cumulative += (dailyEntry.incomeSum - dailyEntry.expenseSum);
            // The balance is written into the shared DailyEntry objects, which the map and the
            // adapter also refer to.
            dailyEntry.balance = cumulative;
            this.dayEntries.add(dailyEntry);
            Log.v("Cumulative", "Val: " + cumulative);
        }
        ArrayList<DailyEntry> viewable = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(ValueUtils.startOfDay(start.getTimeInMillis()));
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(ValueUtils.endOfDay(end.getTimeInMillis()));
        for (DailyEntry item : this.dayEntries) {
            if (startCal.getTimeInMillis() <= item.millis
                    && item.millis <= endCal.getTimeInMillis()) {
                viewable.add(item);
            }
            // Days are in ascending key order, so the first day past the end stops the scan.
            if (item.millis > endCal.getTimeInMillis()) {
                break;
            }
        }
        adapter.items = viewable;
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the times into new Calendars, so later changes to the arguments do not move the
     * window.
     */
    public void setRange(Calendar start, Calendar end) {
        this.rangeStart = Calendar.getInstance();
        this.rangeEnd = Calendar.getInstance();
        this.rangeStart.setTimeInMillis(start.getTimeInMillis());
        this.rangeEnd.setTimeInMillis(end.getTimeInMillis());

    }

    /**
     * Calendar.MONTH is zero-based and used as is; day 5 of the third month gives "2/5/" followed
     * by the year.
     */
    public String formatDate(long d) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(d);
        int day = date.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(date.get(Calendar.MONTH)).append("/");
        sb.append(day).append("/");
        sb.append(date.get(Calendar.YEAR));
        return sb.toString();
    }

    /**
     * Direction 1 moves forward and -1 moves back; any other value just redraws the current
     * window. Moving back is refused with a toast once the start is at or before the forecast
     * start date.
     */
    public void moveRange(int direction) {
        if (direction == -1) {
            long start = this.rangeStart.getTimeInMillis();
            long min = this.settings.getFcstStartDate();
            if (start <= min) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.start_date_limit),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        int pref = this.settings.preferences.getInt("pref_PREF_fcst_step", 1);
        int frequency = this.settings.preferences.getInt("pref_PREF_fequency", 2);

        if (direction == 1) {
            // Forward: the new window starts the day after the old end and spans `step` units,
            // matching buildDateRange.
            this.rangeStart.setTimeInMillis(this.rangeEnd.getTimeInMillis());
            this.rangeStart.add(Calendar.DATE, 1);
            this.rangeEnd.setTimeInMillis(this.rangeStart.getTimeInMillis());
            if (frequency == 2) {
                this.rangeEnd.add(Calendar.MONTH, pref);
            } else if (frequency == 1) {
                this.rangeEnd.add(Calendar.WEEK_OF_YEAR, pref);
            } else if (frequency == 0) {
                this.rangeEnd.add(Calendar.DATE, pref);
            }

        } else if (direction == -1) {
            // Back: the new window ends the day before the old start, and its start is worked out
            // from that end.
            this.rangeEnd.setTimeInMillis(this.rangeStart.getTimeInMillis());
            this.rangeEnd.add(Calendar.DATE, -1);
            this.rangeStart.setTimeInMillis(this.rangeEnd.getTimeInMillis());
            if (frequency == 2) {
                // step back to the first day of each earlier month
                long start = this.rangeStart.getTimeInMillis();
                Calendar rs = java.util.Calendar.getInstance();
                rs.setTimeInMillis(start);
                // Each step goes back one day and then to day 1 of that month. From an old start
                // on the first of a month with step 1, the end is the previous month's last day
                // and the start is its first, so the window is that whole month.
                for (int i = pref; i > 0; i--) {
                    rs.add(Calendar.DAY_OF_MONTH, -1);
                    rs.set(Calendar.DAY_OF_MONTH, rs.getActualMinimum(Calendar.DAY_OF_MONTH));
                }
                this.rangeStart.setTimeInMillis(rs.getTimeInMillis());
            } else if (frequency == 1) {
                // step back to the Sunday of each earlier week
                long start = this.rangeStart.getTimeInMillis();
                Calendar rs = java.util.Calendar.getInstance();
                rs.setTimeInMillis(start);
                // Each step goes back at least one day and then to the nearest earlier Sunday; an
                // end on Saturday with step 1 gives a seven-day window starting the previous
                // Sunday.
                for (int i = pref; i > 0; i--) {
                    rs.add(Calendar.DAY_OF_MONTH, -1);
                    while (rs.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        rs.add(Calendar.DAY_OF_MONTH, -1);
                    }
                }
                this.rangeStart.setTimeInMillis(rs.getTimeInMillis());
            } else if (frequency == 0) {
                // Day frequency: start is end minus step days, so step 1 spans two days, as moving
                // forward does.
                this.rangeStart.add(Calendar.DATE, -1 * pref);
            }
        }
        // The start never goes before the forecast start date, so the first window back may be
        // shorter.
        if (this.rangeStart.getTimeInMillis() < this.settings.getFcstStartDate()) {
            this.rangeStart.setTimeInMillis(this.settings.getFcstStartDate());
        }


        showRange(this.rangeStart, this.rangeEnd);
    }

    public void openAddTransaction(int id, long dayNo, int position) {
        Intent intent = new Intent(this, FcstAddTransactionActivity.class);
        // calendar_day becomes the form's date and id picks the item to edit; id is an int, read
        // with getIntExtra there.
        intent.putExtra("calendar_day", dayNo);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        startActivityForResult(intent, 770);
    }

    public final void reloadTransactions() {
        TransactionLoader loader = new TransactionLoader(getApplicationContext(),
                settings.getFcstStartDate(), new TransactionLoader.OnLoaded() {
            @Override
            public void onLoaded(Map<Long, DailyEntry> records) {
                // On reload the current window is kept if there is one; otherwise the default
                // window is built, shown and stored.
                FcstCalendarActivity ctx = FcstCalendarActivity.this;
                ctx.transactionsByDay = records;

                if (ctx.rangeStart != null && ctx.rangeEnd != null) {
                    ctx.showRange(ctx.rangeStart, ctx.rangeEnd);
                } else {
                    ArrayList<Calendar> dateRange = FcstCalendarActivity.buildDateRange(ctx);
                    FcstCalendarActivity.this.showRange(dateRange.get(0), dateRange.get(1));
                    // setRange after showRange is fine because showRange uses only its arguments,
                    // not the fields.
                    FcstCalendarActivity.this.setRange(dateRange.get(0), dateRange.get(1));

                }
            }
        });
        loader.execute();
    }

}
