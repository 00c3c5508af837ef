/*
 * Shows daily income and expense history together with predicted days, in a list and two bar
 * charts. onCreate reads the first active forecast and its recurring items and wires up the list,
 * tabs and charts. It then has to call loadBudgetData before computeForecast, because
 * loadBudgetData sets startDate, endDate and dailyEntries, which computeForecast reads.
 * computeForecast either starts LoadModelTask on a per-day payload or parses the model cached in
 * preferences and passes it to applyModelData, which appends predicted days to the adapter and
 * redraws both charts. Menu actions move forecastSettings.startDate by one period and retitle the
 * bar through updateTitle, and showingForecast chooses which menu is inflated.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import app.format.DateFormatter;

import app.database.DatabaseProvider;

import app.ui.ViewInflater;

import app.db.ExpenseDao;
import app.db.ForecastDao;
import app.db.ForecastItemDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.Expense2;
import app.backup2.Forecast;
import app.backup2.Payment;
import app.backup2.RecurringItem;

import app.charts.BarChartStyleKt;
import app.charts.MergedDataProvider;

import app.dialogs.ContextFragment;

import app.budget.picker.NoOpSwipeCallback;
import app.navigation.AlertDialogFragment;
import app.navigation.PermissionActivity;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;
import app.util.ValueUtils;

import app.chartdata.ChartDataBuilder;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import com.github.mikephil.charting.data.BarData;

import app.forecast.DailyEntry;

import app.json.JsonList;
import app.json.JsonMap;

import app.history.ForecastAdapter;

import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastDisplayActivity
        extends PermissionActivity
        implements ContextFragment.NoticeListener {
    public RecyclerView recyclerView;
    public ForecastAdapter adapter;
    /**
     * Keyed by the start-of-day time in milliseconds, with one DailyEntry per day; loadBudgetData
     * replaces the whole map, and readers copy it into a TreeMap to walk it in date order.
     */
    public HashMap dailyEntries;
    /**
     * Together with endDate, holds the span filled in by loadBudgetData; computeForecast derives
     * the whole-day count from the difference between the two.
     */
    public Calendar startDate;
    public Calendar endDate;
    public RoundedBarChart chart;
    /**
     * Chooses the menu resource in onCreateOptionsMenu; computeForecast sets it and calls
     * invalidateOptionsMenu so the menu is rebuilt to match.
     */
    public boolean showingForecast = true;
    public ScrollView scrollView;
    public LinearLayout emptyLayout;
    public TextView emptyTitleView;
    public TextView emptyHintView;
    public static final int ZERO = 0;
    public TabLayout tabLayout;
    /**
     * Holds the first active forecast from ForecastDao with its recurring items, or a fresh
     * Forecast when none exists; the forward and backward menu actions change its startDate and
     * repeatMode.
     */
    public Forecast forecastSettings;


    /**
     * Rebuilds the main bar chart from the adapter's current items. prepareEntries converts them
     * into a fresh list, and ChartDataBuilder.build turns that list into a provider whose delegate
     * is the BarData and whose state feeds styleBarChart. Because it reads adapter.items, callers
     * must assign new items before calling it.
     */
    public final void refreshBarChart() {
        this.chart = findViewById(2131362027);
        ArrayList pieEntries = this.adapter.items;
        ArrayList expenses = new ArrayList();
        expenses.addAll(ChartDataBuilder.prepareEntries(pieEntries));
        MergedDataProvider pieProvider = ChartDataBuilder.build(this.getApplicationContext(), expenses);
        this.chart.setData((BarData) pieProvider.delegate);
        BarChartStyleKt.styleBarChart(this.chart, (ArrayList) pieProvider.state, this.getApplicationContext());
        // Redraws the chart after new data and styling; without this call the previous bars stay
        // on screen.
        this.chart.invalidate();
        this.chart.setOnChartValueSelectedListener(  new EmptyChartListenerAlt());
    }

    /**
     * Fills a second RoundedBarChart with bar data built from adapter.items in the same way as
     * refreshBarChart, but keeps the chart only in a local variable rather than in this.chart.
     */
    public final void refreshLineChart() {
        RoundedBarChart chart = findViewById(2131362691);
        TextView churnRateView = findViewById(2131362683);
        TextView orderNumberView = findViewById(2131362684);
        chart.setOnChartValueSelectedListener(  new EmptyChartListener());
        ArrayList pieEntries = this.adapter.items;
        ArrayList expenses = new ArrayList();
        expenses.addAll(ChartDataBuilder.prepareEntries(pieEntries));
        MergedDataProvider pieProvider = ChartDataBuilder.build(this.getApplicationContext(), expenses);
        chart.setData((BarData) pieProvider.delegate);
        BarChartStyleKt.styleBarChart(chart, (ArrayList) pieProvider.state, this.getApplicationContext());
        chart.invalidate();
    }

    /**
     * Turns cached or freshly computed model JSON into predicted rows. It does nothing when
     * modelData is null or has no numberRecord. Otherwise income and expense must each hold an
     * intercept and a coef array of at least two numbers: coef[0] weights the day of month and
     * coef[1] the day of week. On any JSONException it returns before the adapter is touched,
     * because result is only assigned at the very end.
     */
    public final void applyModelData(JSONObject modelData) {
        ArrayList result = new ArrayList();
        JSONObject income = null, expense = null;


        try {
            if (modelData != null && !modelData.isNull("numberRecord")) {
                int numberRecord = modelData.getInt("numberRecord");

                // Forecast half as many days as there are records, rounded up
                int n = (int) Math.ceil((double) numberRecord / 2);

                income = modelData.getJSONObject("income");
                expense = modelData.getJSONObject("expense");

                double beta0_income = income.getDouble("intercept");
                JSONArray jsonArray = income.getJSONArray("coef");

                double beta1_income = jsonArray.getDouble(0);
                double beta2_income = jsonArray.getDouble(1);
                double beta0_expense = expense.getDouble("intercept");
                jsonArray = expense.getJSONArray("coef");

                double beta1_expense = jsonArray.getDouble(0);
                double beta2_expense = jsonArray.getDouble(1);

                // Build all available data in a Tree Map, sorted by key
                TreeMap orderedEntries = new TreeMap();
                // The Long keys sort in ascending order, so result is chronological and its last
                // element is the latest known day.
                orderedEntries.putAll(this.dailyEntries);
                for (Object o : orderedEntries.entrySet()) {
                    Map.Entry pair = (Map.Entry) o;
                    DailyEntry dailyEntry = (DailyEntry) pair.getValue();
                    // Historic rows get viewType 5 and predicted rows get 4, so the adapter can
                    // tell them apart; this changes the DailyEntry objects that dailyEntries still
                    // holds.
                    dailyEntry.viewType = 5;
                    result.add(dailyEntry);
                }
                // Predictions continue from this latest day, so result must contain at least one
                // entry, which means dailyEntries must not be empty.
                DailyEntry lastEntry = (DailyEntry) result.get(result.size() - 1);
                Calendar lastDate = Calendar.getInstance();
                lastDate.setTimeInMillis(lastEntry.millis);

                // now that we have all available data stored in result, time to compute prediction
                for (; n > 0; n--) {
                    // Advancing first makes the first prediction fall on the day after the last
                    // known one; Calendar handles month and year rollover.
                    lastDate.add(Calendar.DATE, 1);
                    DailyEntry entry = new DailyEntry();
                    entry.millis = lastDate.getTimeInMillis();
                    // Applies a linear model per day. With beta0 10, beta1 0.5 and beta2 2, a 15th
                    // that falls on DAY_OF_WEEK 3 gives an expense of 2*3 + 0.5*15 + 10 = 23.5.
                    entry.expenseSum = (beta2_expense * lastDate.get(Calendar.DAY_OF_WEEK)) + (beta1_expense * lastDate.get(Calendar.DATE)) + beta0_expense;
                    entry.incomeSum = (beta2_income * lastDate.get(Calendar.DAY_OF_WEEK)) + (beta1_income * lastDate.get(Calendar.DATE)) + beta0_income;
                    entry.viewType = 4;

                    result.add(entry);
                }
                // The list must be swapped in before both chart refreshes, since both read
                // adapter.items.
                this.adapter.items = result;
                this.adapter.notifyDataSetChanged();
                this.refreshBarChart();
                this.refreshLineChart();
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Builds one income point and one expense point for each day in dailyEntries, then decides
     * whether there is enough data to forecast. When force is true it skips the model cached under
     * pref_fcst_model_data and recomputes; when false it reuses that model if one is stored.
     * startDate, endDate and dailyEntries must already be set by loadBudgetData.
     */
    public final void computeForecast(boolean force) {
        JsonList incomeEntries = new JsonList();
        JsonList expenseEntries = new JsonList();

        ArrayList allBudgetExpenses = new ArrayList();

        TreeMap orderedEntries = new TreeMap();
        orderedEntries.putAll(this.dailyEntries);
        for (Object o : orderedEntries.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            DailyEntry dailyEntry = (DailyEntry) pair.getValue();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(dailyEntry.millis);
            Log.v("Historic", now.getTimeInMillis() + " " + "Month day: " + now.get(Calendar.DATE) + " Week day: " + now.get(Calendar.DAY_OF_WEEK));

            // Days with zero or negative income still add a point with amount 0, so both series
            // carry exactly one point per day.
            if (dailyEntry.incomeSum > 0) {
                JsonMap jMap = new JsonMap();
                jMap.put("dayOfMonth", now.get(Calendar.DATE));
                jMap.put("dayOfWeek", now.get(Calendar.DAY_OF_WEEK));
                jMap.put("amount", dailyEntry.incomeSum);
                incomeEntries.add(jMap);
            } else {
                JsonMap jMap = new JsonMap();
                jMap.put("dayOfMonth", now.get(Calendar.DATE));
                jMap.put("dayOfWeek", now.get(Calendar.DAY_OF_WEEK));
                jMap.put("amount", 0);
                incomeEntries.add(jMap);
            }
            // Only days with a positive expense sum contribute their expense records, and only
            // those records count toward the minimum of 4 below.
            if (dailyEntry.expenseSum > 0) {
                JsonMap jMap = new JsonMap();
                jMap.put("dayOfMonth", now.get(Calendar.DATE));
                jMap.put("dayOfWeek", now.get(Calendar.DAY_OF_WEEK));
                jMap.put("amount", dailyEntry.expenseSum);
                expenseEntries.add(jMap);

                // add all expenses
                if (dailyEntry.expenses != null && dailyEntry.expenses.size() > 0) {
                    allBudgetExpenses.addAll(dailyEntry.expenses);
                }
            } else {
                JsonMap jMap = new JsonMap();
                jMap.put("dayOfMonth", now.get(Calendar.DATE));
                jMap.put("dayOfWeek", now.get(Calendar.DAY_OF_WEEK));
                jMap.put("amount", 0);
                expenseEntries.add(jMap);
            }
        }
        // Builds a payload of the form {"incomes": [...], "expenses": [...]}, where each element
        // holds dayOfMonth, dayOfWeek and amount.
        JsonMap jMap = new JsonMap();

        jMap.put("incomes", incomeEntries);
        jMap.put("expenses", expenseEntries);

        Log.v("TraceForecast", "# expenses then " + allBudgetExpenses.size());
        int expensesCount = allBudgetExpenses.size();
        Collections.sort(allBudgetExpenses, new DescendingDateComparator());

        int numberDays = 0;
        // The day count is only computed when there are enough expenses; otherwise it stays 0 and
        // the empty message is shown.
        if (expensesCount >= 4) {
            long duration = this.endDate.getTimeInMillis() - this.startDate.getTimeInMillis();
            // Integer division already truncates to whole days, so a span of 2.5 days gives 2; the
            // divisor of 86,400,000 fits in an int.
            numberDays = (int) Math.floor(duration / (1000 * 60 * 60 * 24));
        }
        // Both minimums, 4 expense records and 2 whole days, must hold; the hint in the else
        // branch is filled with the same values.
        if (expensesCount >= 4 && numberDays >= 2) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.tabLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.showingForecast = true;
            invalidateOptionsMenu();

            JSONObject jsonObject = null;
            // onCreate assigns themeSettings before this method runs; a null string means no model
            // has been stored yet.
            String modelData = this.themeSettings.preferences.getString("pref_fcst_model_data", null);
            if (modelData == null || force) {

                Log.v("Historic", JsonMap.toJsonString(jMap));

                Context context = getApplicationContext();
                ModelCallback callback = new ModelCallback(this, expensesCount);
                // The task receives the application context and a ModelCallback that holds this
                // activity and the expense count; this branch does not update the adapter itself.
                LoadModelTask task = new LoadModelTask();
                task.context = context;
                task.callback = callback;
                task.execute(jMap);
                Log.v("ForecastThis", JsonMap.toJsonString(jMap));
            } else {
                try {
                    // If parsing fails, jsonObject stays null, and applyModelData then leaves the
                    // list and charts unchanged.
                    jsonObject = new JSONObject(modelData);
                } catch (JSONException e) {
                    Log.v("ExceptionLog", e.getMessage());
                }
                applyModelData(jsonObject);
            }
        } else {
            // Not enough data
            // Show message
            this.emptyTitleView.setText(this.getString(2132017888));
            String message = this.getString(2132017887);
            // Fills the message placeholders with the same minimums that the check above uses.
            message = message.replace("[xxmindaysxx]", "2");
            message = message.replace("[xxminimumtnxxx]", String.valueOf(4));
            this.emptyHintView.setText(message);
            this.emptyLayout.setVisibility(View.VISIBLE);
            // Hides the list and tabs behind the empty layout; with showingForecast set to false,
            // the rebuilt menu uses the other resource.
            this.recyclerView.setVisibility(View.GONE);
            this.tabLayout.setVisibility(View.GONE);
            this.showingForecast = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Reads every monthly_budgets row. It takes the earliest of all their start and end timestamps
     * as startDate and a value picked from the end of the sorted list as endDate, creates one
     * DailyEntry per day in that span, and then files active expenses and incomes under their day.
     * When there is no budget it shows a toast and returns, leaving startDate, endDate and
     * dailyEntries as they were, so computeForecast finds no expenses and shows the empty message.
     */
    public final void loadBudgetData() {
        ExpenseDao expenseDao = new ExpenseDao(this.getApplicationContext());
        IncomeRepository fIncomeDao = new IncomeRepository(this.getApplicationContext());
        Context context = this.getApplicationContext();

        String[] columns = {"_id", "month", "year", "type", "comment", "insert_date", "last_update", "token", "active",
                "sort_order", "allow_out_range", "initial_balance", "description"};
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        ArrayList budgets = new ArrayList();
        Cursor cursor = db.query("monthly_budgets", columns, null, null, null, null, "year DESC, month DESC");
        // moveToFirst reads the first row and the loop's moveToNext reads the rest, so each row is
        // added exactly once; on an empty table both calls return false.
        if (((android.database.Cursor) cursor).moveToFirst()) {
            Budget budget = MonthlyBudgetDao.cursorToBudget(cursor);
            budgets.add(budget);
        }

        while (cursor.moveToNext()) {
            Budget budget = MonthlyBudgetDao.cursorToBudget(cursor);
            budgets.add(budget);
        }

        ((android.database.Cursor) cursor).close();

        if (db.isOpen()) {
            db.close();
        }
        if (budgets.size() <= 0) {
            Toast.makeText(this.getApplicationContext(), "Error. No budget found.", Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList xTimestamps = new ArrayList();
        // The start and end of every budget go into one list, so after the ascending sort the
        // first element is the earliest timestamp of all; the values are in seconds.
        for (Budget b : (ArrayList<Budget>) budgets) {

            xTimestamps.add(b.startDate);
            xTimestamps.add(b.endDate);
        }
        Collections.sort(xTimestamps, new AscendingIntegerComparator());

        int timestamp1 = (Integer) xTimestamps.get(0);
        // The cast happens before the multiplication, so the arithmetic is done in long:
        // 1,700,000,000 seconds times 1000 would overflow an int.
        long startDateInMillis = (long) timestamp1 * 1000;
        int timestamp2 = (Integer) ViewInflater.fromEnd(1, xTimestamps);
        long endDateInMillis = (long) timestamp2 * 1000;
        this.startDate.setTimeInMillis(startDateInMillis);
        this.endDate.setTimeInMillis(endDateInMillis);
        Log.v("TraceForecast", "startDate " + this.startDate.getTimeInMillis());
        Log.v("TraceForecast", "endDate " + this.endDate.getTimeInMillis());
        // Generate map of dates, so to ensure that there is at least on annotation for every day
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(this.startDate.getTimeInMillis());
        this.dailyEntries = new HashMap();

        // The loop includes the end day. Each generated entry keeps startDate's time of day in
        // millis while its key is the start of that day, and containsKey keeps it to one entry per
        // day.
        while (temp.getTimeInMillis() <= this.endDate.getTimeInMillis()) {
            long startOfDay = ValueUtils.startOfDay(temp.getTimeInMillis());
            if (!this.dailyEntries.containsKey(startOfDay)) {
                DailyEntry dailyEntry = new DailyEntry();
                dailyEntry.millis = temp.getTimeInMillis();
                this.dailyEntries.put(startOfDay, dailyEntry);
            }
            // Move on to the next day
            temp.add(Calendar.DATE, 1);
        }

        // The DAO takes seconds, which is why the millisecond bounds are divided by 1000.
        ArrayList allExpenses = expenseDao.findActiveBetween(this.startDate.getTimeInMillis() / 1000, this.endDate.getTimeInMillis() / 1000);
        Log.v("TraceForecast", "# expenses " + allExpenses.size());
        for (Expense2 expense : (ArrayList<Expense2>) allExpenses) {
            // Only records whose active value is 1 or 9 are counted; all others are skipped.
            if (expense.active == 1 || expense.active == 9) {
                long startOfDay = ValueUtils.startOfDay(((long) expense.transactionDate * 1000));

                if (this.dailyEntries.containsKey(startOfDay)) {
                    // add new expense to existing entry
                    expense.id = -1;
                    expense.active = 1;
                    DailyEntry dailyEntry = (DailyEntry) this.dailyEntries.get(startOfDay);
                    dailyEntry.addExpense(expense);
                    // Now update daily entry
                    this.dailyEntries.put(startOfDay, dailyEntry);

                } else {
                    // create new entry
                    DailyEntry dailyEntry = new DailyEntry();
                    // A date with no existing entry gets its own entry, whose millis is the start
                    // of that day rather than a time within it.
                    dailyEntry.addExpense(expense);
                    dailyEntry.millis = startOfDay;
                    this.dailyEntries.put(startOfDay, dailyEntry);
                }
            }
        }
        // Also get incomes for the same time

        ArrayList allIncomes = fIncomeDao.getByDateRange(this.startDate.getTimeInMillis() / 1000, this.endDate.getTimeInMillis() / 1000);
        // Incomes are filed the same way through addPayment, with the same active filter and the
        // same id and active changes when they are merged.
        for (Payment payment : (ArrayList<Payment>) allIncomes) {
            if (payment.active == 1 || payment.active == 9) {
                long startOfDay = ValueUtils.startOfDay(((long) payment.transactionDate * 1000));
                if (this.dailyEntries.containsKey(startOfDay)) {
                    // add new income to existing entry
                    payment.id = -1;
                    payment.active = 1;
                    DailyEntry dailyEntry = (DailyEntry) this.dailyEntries.get(startOfDay);
                    dailyEntry.addPayment(payment);
                    this.dailyEntries.put(startOfDay, dailyEntry);
                } else {
                    // create new entry
                    DailyEntry dailyEntry = new DailyEntry();
                    dailyEntry.addPayment(payment);
                    dailyEntry.millis = startOfDay;
                    this.dailyEntries.put(startOfDay, dailyEntry);
                }
            }
        }
    }

    /**
     * Required by ContextFragment.NoticeListener; dialog results are ignored here.
     */
    @Override
    public final void onDialogAction(Bundle bundle) {

    }


    /**
     * The setup order matters. themeSettings is set before computeForecast reads its preferences,
     * startDate and endDate exist before loadBudgetData writes to them, and the charts are first
     * built from the adapter's empty list before any data is loaded.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(themeSettings);
        setContentView(2131558461);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(2132017872));
        dailyEntries = new HashMap();

        ForecastDao forecastDao = new ForecastDao(getApplicationContext());
        ArrayList items = forecastDao.getActiveForecasts();
        ForecastItemDao forecastItemDao = new ForecastItemDao(getApplicationContext());
        // Only the first active forecast is used, and its recurring items are appended to that
        // forecast's items list.
        if (items.size() > 0) {
            this.forecastSettings = (Forecast) items.get(0);
            List recurringItems = forecastItemDao.getActiveItems(this.forecastSettings.scheduleId);
            for (Object item : recurringItems) {
                RecurringItem ev = (RecurringItem) item;
                Log.v("TraceRealValue", ev.toJson().toString());
                ((ArrayList) this.forecastSettings.items).add(ev);
            }
        } else {
            this.forecastSettings = new Forecast();
        }
        this.recyclerView = findViewById(R.id.recyclerView);
        this.scrollView = findViewById(R.id.scrollView);
        this.tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab tab1 = this.tabLayout.newTab();
        tab1.setText(this.getString(2132017872));
        this.tabLayout.addTab(tab1);
        tab1 = this.tabLayout.newTab();
        tab1.setText(this.getString(2132017856));
        this.tabLayout.addTab(tab1);
        this.getResources().getStringArray(2130903066);
        CurrencyUtils.toLocale(this.themeSettings.getCurrency());
        this.emptyLayout = findViewById(R.id.empty_layout);
        ImageView noDataImage = findViewById(R.id.imageView);
        this.emptyTitleView = findViewById(R.id.textView78);
        this.emptyHintView = findViewById(R.id.textView79);
        final RecyclerView recyclerView = this.recyclerView;
        ArrayList arr = new ArrayList();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; applyModelData later replaces its items.
        this.adapter = new ForecastAdapter(this.getApplicationContext(), arr);
        recyclerView.setAdapter(this.adapter);
        SwipeTouchHelper swipeHelper = new SwipeTouchHelper(
                new BudgetItem(recyclerView), new NoOpSwipeCallback());
        recyclerView.setOnTouchListener(swipeHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemGestureListener()));
        this.startDate = Calendar.getInstance();
        this.endDate = Calendar.getInstance();
        this.refreshBarChart();
        this.refreshLineChart();
        this.tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        // Must run before computeForecast, which reads the span and dailyEntries that this call
        // sets.
        this.loadBudgetData();

        // Passing false reuses a cached model when one is stored, instead of starting
        // LoadModelTask.
        this.computeForecast(false);
        ToolbarHelper.setup(this, toolbar, null);
    }

    /**
     * Runs again after each invalidateOptionsMenu call in computeForecast, so the inflated
     * resource always follows showingForecast.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (this.showingForecast) {
            this.getMenuInflater().inflate(2131689481, menu);
        } else {
            this.getMenuInflater().inflate(2131689479, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the compute, backward and forward actions. Compute asks for confirmation through an
     * AlertDialogFragment whose callback is a ComputeListener for this activity. Backward and
     * forward shift forecastSettings.startDate by count units of its frequency: 0 or any unknown
     * value means days, 1 weeks, 2 months and 3 years. super.onOptionsItemSelected runs for every
     * item.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != 16908332) {
            if (id != R.id.action_forward) {
                if (id != R.id.action_backward) {
                    if (id == R.id.action_fc_compute) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", this.getString(2132017880));
                        bundle.putString("ok", this.getString(2132017879));
                        bundle.putString("no", this.getString(2132017878));
                        AlertDialogFragment dialog = new AlertDialogFragment();
                        dialog.setArguments(bundle);
                        dialog.callback = new ComputeListener(this);
                        dialog.show(this.getSupportFragmentManager(), "ConfirmCompute");
                    }
                } else {
                    // Backward is allowed only while repeatMode is above 0 and lowers it by one,
                    // while forward raises it, so repeatMode limits how far back the user can go;
                    // at 0 only a toast is shown.
                    if (this.forecastSettings.repeatMode > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(this.forecastSettings.startDate);

                        switch (this.forecastSettings.frequency) {
                            case 0:
                            default:
                                cal.add(Calendar.DAY_OF_YEAR, this.forecastSettings.count * -1);
                                break;
                            case 2:
                                cal.add(Calendar.MONTH, this.forecastSettings.count * -1);
                                // Monthly steps snap to the 1st: 15 March with a count of 1 first
                                // moves to 15 February, then to 1 February.
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                break;
                            case 3:
                                cal.add(Calendar.YEAR, this.forecastSettings.count * -1);
                                // The actual minimum of DAY_OF_YEAR is 1, so yearly steps land on
                                // 1 January.
                                cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR));
                                break;
                            case 1:
                                cal.add(Calendar.WEEK_OF_YEAR, this.forecastSettings.count * -1);
                                break;
                        }
                        this.forecastSettings.repeatMode--;
                        this.forecastSettings.startDate = cal.getTimeInMillis();
                        this.updateTitle();
                    } else {
                        Toast.makeText(this.getApplicationContext(), this.getString(2132017864), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Forecast fcst = this.forecastSettings;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(fcst.startDate);

                switch (fcst.frequency) {
                    case 0:
                    default:
                        cal.add(Calendar.DAY_OF_YEAR, fcst.count);
                        break;
                    case 2:
                        cal.add(Calendar.MONTH, fcst.count);
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 3:
                        cal.add(Calendar.YEAR, fcst.count);
                        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR));
                        break;
                    case 1:
                        cal.add(Calendar.WEEK_OF_YEAR, fcst.count);
                        break;
                }

                // Forward has no upper limit, and each step raises repeatMode so that a backward
                // step can undo it.
                fcst.repeatMode++;
                fcst.startDate = cal.getTimeInMillis();
                this.updateTitle();
            }
        } else {
            // This branch finishes the activity, and control still falls through to super below.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the action bar title to a period that starts at the beginning of
     * forecastSettings.startDate's day, then redraws both charts. Daily and weekly periods end
     * count days or weeks later, while monthly and yearly periods end on the last day of the
     * start's month or year regardless of count. The charts read adapter.items, which this method
     * does not change.
     */
    public final void updateTitle() {
        ActionBar actionBar = this.getSupportActionBar();
        long startOfDay = ValueUtils.startOfDay(this.forecastSettings.startDate);
        Forecast forecast = this.forecastSettings;
        // End of the displayed period
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(forecast.startDate);
        switch (forecast.frequency) {
            case 0:
            default:
                cal.add(Calendar.DAY_OF_YEAR, forecast.count);
                break;
            case 1:
                cal.add(Calendar.WEEK_OF_YEAR, forecast.count);
                break;
            case 2:
                // For example, a monthly period that starts on 1 April ends on 30 April.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 3:
                cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
        }
        // Moves the end to the close of its day so the last day is shown in full.
        long endOfDay = ValueUtils.endOfDay(cal.getTimeInMillis());

        String timeframe = DateFormatter.formatDateRange(
                this.getApplicationContext(), startOfDay, endOfDay);

        actionBar.setTitle(timeframe);

        this.refreshBarChart();
        this.refreshLineChart();
    }
}
