/*
 * Shows a day-by-day history of incomes and expenses across the span of all budgets, then adds
 * forecast days from a linear model. onCreate loads the first stored Period, builds the list and
 * two bar charts, and then calls loadTransactions and loadForecast in that order. loadTransactions
 * fills dayRecords, keyed by start-of-day millis, and sets startDate and endDate. loadForecast
 * turns those days into income and expense series and either applies the model saved in
 * preferences or starts ComputeForecastTask. applyForecastModel sorts the recorded days, appends
 * the predicted days and replaces adapter.items. The charts read adapter.items only when
 * setupDailyChart and setupIncomesChart run, from onCreate or refreshView.
 */
package com.pelrivel.forecast.forecast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.ConfirmDialog;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.ui.BaseActivity;
import shared.app.base.logging.ErrorLogger;
import shared.app.charts.style.BarChartStyler;
import shared.app.database.dao.BudgetRepository;
import shared.app.database.dao.CategoryDao;
import shared.app.database.dao.ExpenseRepository;
import shared.app.database.dao.ForecastStore;
import shared.app.database.dao.IncomeDao;
import shared.app.database.model.Budget;
import shared.app.database.model.Expense;
import shared.app.database.model.ForecastCategory;
import shared.app.database.model.Income;
import shared.app.database.model.Period;
import shared.app.database.model.forecast.ChartEntry;
import shared.app.database.model.forecast.DayRecord;
import shared.app.database.prefs.AppPreferences;
import shared.app.forecast.adapter.ForecastAdapter;
import shared.app.forecast.handlers.ComputeForecastTask;
import shared.app.forecast.handlers.ForecastDragHandler;
import shared.app.forecast.handlers.ForecastGestureListener;
import shared.app.forecast.handlers.ForecastTabListener;
import shared.app.forecast.handlers.ForecastTaskListener;
import shared.app.forecast.handlers.ReevaluateConfirmListener;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import shared.app.ui.locale.AmountParser;
import shared.app.utils.FormatUtils;
import s.h.a.a.e.f;
import s.h.a.a.e.j;
import s.h.a.a.g.c;
import s.h.a.a.i.d;

/**
 * The helper handlers built in onCreate and the menu actions all receive this activity, which is
 * why its state sits in public fields rather than private ones.
 */
public class ForecastDisplayActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    /**
     * Zero is also the lowest value the back action will step period.offset down to, because it
     * only decrements while offset is above zero.
     */
    public static final int INITIAL_OFFSET = 0;

    // Calendar start and end date
    public Calendar startDate, endDate;

    /**
     * This is the first Period returned by ForecastStore, or a fresh Period when none is stored.
     * The back and forward actions shift its startDate and offset.
     */
    public Period                period;
    /**
     * Both chart builders read adapter.items, and applyForecastModel replaces that list with the
     * recorded and forecast days.
     */
    public ForecastAdapter       adapter;
    public RecyclerView          forecastList;
    public ScrollView            chartsScroll;

    /**
     * This chart shows one bar per row of adapter.items, using the row's expenseTotal.
     */
    public BarChart              dailyChart;
    /**
     * This label and the date label below it show the first bar's amount and date after each chart
     * rebuild.
     */
    public TextView              selectedValueLabel;
    public TextView              selectedDateLabel;
    /**
     * These are the income chart's counterparts of selectedDateLabel and selectedValueLabel,
     * filled from the first income bar.
     */
    public TextView              incomePointLabel;
    public TextView              incomePointValue;

    // Detect if there are enough data
    public boolean hasData = true;

    // View for no data
    public LinearLayout noDataView;
    public TextView     noDataTitle;
    public TextView     noDataDescription;

    // A fancy tab control
    public TabLayout tabLayout;

    /**
     * These are localized month names indexed by the zero-based Calendar.MONTH, so index 0 is the
     * first month.
     */
    public String[] months;
    /**
     * This locale is parsed from the preference code and used by FormatUtils.formatValue for every
     * amount shown in the chart labels.
     */
    public Locale locale;

    // Days of the budget range with their transactions
    public Map<Long, DayRecord> dayRecords;

    /**
     * The order of steps matters. The adapter must exist before the chart builders read
     * adapter.items. startDate and endDate must exist before loadTransactions sets their times. At
     * this point the adapter list is empty, so both charts start without bars.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences object is set before anything reads the locale code or the saved
        // forecast model from it.
        preferences = new AppPreferences(getApplicationContext());
        setAppPreferences(preferences);

        setContentView(R.layout.activity_forecast_display);

        // Set the toolbar
        String toolbarTitle;
        toolbarTitle = getString(R.string.forecast_transactions);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, toolbarTitle);

        // Map containing the expense  by day
        dayRecords = new HashMap<>();

        // Get the selected period
        ForecastStore forecastStore = new ForecastStore(getApplicationContext());
        // Only the first stored period is used. Its categories are loaded and appended to
        // period.categories, and each one is logged as JSON.
        ArrayList<Period> records = forecastStore.getAll();
        CategoryDao       cc = new CategoryDao(getApplicationContext());
        if(records.size() > 0) {
            period = records.get(0);
            // Get the categories
            ArrayList<ForecastCategory> categories = cc.getByPeriod(period.id);
            for(ForecastCategory category : categories) {
                Log.v("TraceRealValue", category.toJson().toString());
                period.categories.add(category);
            }
        } else
            period = new Period();

        // Set the view
        forecastList  = findViewById(R.id.forecastList);
        chartsScroll  = findViewById(R.id.forecast_charts);

        this.tabLayout = findViewById(R.id.tab_selection);
        // The transactions tab is created first and the graphics tab second, each titled from a
        // string resource.
        TabLayout.g tab1 = tabLayout.i();
        tab1.b(getString(R.string.forecast_transactions));
        tabLayout.a(tab1, tabLayout.a_4.isEmpty());

        TabLayout.g tab2 = tabLayout.i();
        tab2.b(getString(R.string.forecast_graphics));
        tabLayout.a(tab2, tabLayout.a_4.isEmpty());


        // Months
        months = getResources().getStringArray(R.array.months_array);

        // Get the locale from the preferences
        String sLocale = preferences.getLocaleCode();
        // The same locale is used later to format every chart amount.
        locale = AmountParser.parseLocale(sLocale);

        Typeface face = Typeface.SANS_SERIF;


        // View for when there is no data
        noDataView  = findViewById(R.id.no_data_view);
        ImageView noDataImage  = findViewById(R.id.no_data_image);
        noDataTitle = findViewById(R.id.no_data_title);
        noDataDescription = findViewById(R.id.no_data_description);
        // Create the expense list view
        ArrayList<DayRecord> list = new ArrayList<DayRecord>();
        // The adapter starts on an empty list. Rows appear only once applyForecastModel swaps in
        // the recorded and forecast days.
        RecyclerView recyclerView = forecastList;

        // Set the recyclerview
        {
            // List of entries view
            recyclerView.setHasFixedSize(true);

            // Set the layout manager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(1, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new ForecastAdapter(list, getApplicationContext());

            recyclerView.setAdapter(adapter);

            // Drag handling
            BudgetItem listItemAccessor = new BudgetItem(recyclerView);

            // The drag controller reads rows through the accessor and passes drag events to a
            // ForecastDragHandler holding this activity. It is attached both as the touch listener
            // and through controller.getListener().
            SwipeTouchHelper controller = new SwipeTouchHelper<>(listItemAccessor, new ForecastDragHandler(this));
            recyclerView.setOnTouchListener(controller);
            recyclerView.h((RecyclerView.r)controller.getScrollListener());

            // Gesture detector
            ItemTouchListener gestureHelper = new ItemTouchListener(this, new ForecastGestureListener(this));
            // The gesture helper is attached to the list so that ForecastGestureListener, which
            // holds this activity, receives the list's gestures.
            recyclerView.p.add(gestureHelper);
        }

        // Create the charts (both, expenses and incomes) in order to be displayed too
        startDate = Calendar.getInstance();
        // Both calendars start at the current time. loadTransactions later moves them to the
        // earliest and latest budget dates, unless no budget exists.
        endDate = Calendar.getInstance();

        // Create the chart for expenses (charts)
        setupDailyChart();

        // Create analytics
        setupIncomesChart();

        // Switch between the list and the charts
        TabLayout tabs = tabLayout;
        // The listener is added only when an equal one is not already registered, so repeated
        // setup does not switch views twice per tab change.
        ForecastTabListener tabListener = new ForecastTabListener(this);
        if (!tabs.L.contains(tabListener)) {
            tabs.L.add(tabListener);
        }

        // This call must come before loadForecast, because it sets the date range and dayRecords
        // that loadForecast reads. With no budget it returns early, dayRecords stays the empty map
        // created above, and loadForecast then shows the no-data view.
        loadTransactions();
        // Load forecast
        loadForecast(false);
    }

    /**
     * Builds the expense bar chart from adapter.items. Each row becomes a bar at x equal to its
     * list position, with height expenseTotal, and its ChartEntry is kept as the entry's attached
     * object. The first bar's amount and date are copied into selectedValueLabel and
     * selectedDateLabel. It runs from onCreate and again from refreshView.
     */
    public final void setupDailyChart() {
        // Bar Chart
        dailyChart         = (BarChart)findViewById(R.id.bar_chart);
        selectedValueLabel = (TextView)findViewById(R.id.valueSelected);
        selectedDateLabel  = (TextView)findViewById(R.id.dateSelected);

        BarChartStyler.applyStyle(dailyChart, this.getApplicationContext());
        // Selecting a bar does nothing
        dailyChart.setOnChartValueSelectedListener(new d() {
            @Override
            public void a(j e, c h) {
            }

            @Override
            public void b() {

            }

        });

        // Chart data => oValues
        ArrayList<ChartEntry> oValues = new ArrayList<ChartEntry>();
        // The rows come from the adapter rather than from dayRecords, so the chart holds forecast
        // days only after applyForecastModel has replaced the list.
        ArrayList<DayRecord> rows = adapter.items;
        for (DayRecord row : rows) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(row.date);
            int dateDay = cal.get(Calendar.DATE);
            // The label is built as month/day/year with the zero-based month. For example, day 15
            // of the third month gives "2/15/" followed by the year, which the loop below splits
            // on "/".
            String name = cal.get(Calendar.MONTH) + "/" + dateDay + "/" + cal.get(Calendar.YEAR);

            ChartEntry oChartEntry = new ChartEntry(name, row.expenseTotal);
            oValues.add(oChartEntry);
        }

        // Values
        ArrayList<String> labels      = new ArrayList<>();
        ArrayList<String> situDates   = new ArrayList<>();
        ArrayList<String> npLabels    = new ArrayList<>();
        ArrayList<String> pLabels     = new ArrayList<>();
        ArrayList<s.h.a.a.e.c> barEntrys = new ArrayList<s.h.a.a.e.c>();

        Calendar startCal = Calendar.getInstance();
        Calendar endCal   = Calendar.getInstance();

        // Labels
        Calendar iterator = Calendar.getInstance();

        // Each label list starts with an empty entry, so the label for the bar at position p sits
        // at index p+1.
        labels.add("");
        situDates.add("");
        pLabels.add("");
        // Both calendars were taken at the current time, with startCal first, so this loop adds
        // one label for the current day.
        long endStamp  = endCal.getTimeInMillis();
        long pointer   = startCal.getTimeInMillis();
        while(pointer <= endStamp) {
            iterator.setTimeInMillis(pointer);
            String date  = getString(R.string.month_day_year)
                    .replace("[month]", Integer.toString(iterator.get(Calendar.MONTH)))
                    .replace("[year]", Integer.toString(iterator.get(Calendar.YEAR)))
                    .replace("[day]", Integer.toString(iterator.get(Calendar.DAY_OF_MONTH)));
            labels.add(date);
            String morestrangedate = "" + iterator.get(Calendar.MONTH) + "/" + iterator.get(Calendar.DAY_OF_MONTH) + "/" + iterator.get(Calendar.YEAR);
            situDates.add(morestrangedate);
            pointer = pointer + DateUtils.DAY_IN_MILLIS;
        }

        // Bar entries and their labels
        boolean showLastTheData = false;
        int position       = 0;
        for (ChartEntry value : oValues) {
            // The double amount is narrowed to float for the chart entry, which can round large or
            // very precise values.
            float val = (float)value.amount;
            barEntrys.add(new s.h.a.a.e.c(position*1f, val, (Object)value));
            String[] dateTemp = value.label.split("/");
            String dateTemp1 = this.getString(R.string.daily_chart_fragment_marker);
            // The zero-based month from the label indexes the months array directly. For example,
            // "2/15/…" uses months[2], the third month name.
            pLabels.add(dateTemp1.replace("[day]", dateTemp[1]).replace("[month]", "" + months[Integer.parseInt(dateTemp[0])])
                    .replace("[year]", Integer.toString(Integer.parseInt(dateTemp[2]))));
            // The numeric label adds one to the month, so "2/15/…" shows month 3.
            String dateTemp2 = this.getString(R.string.month_day_year).replace("[month]", Integer.toString(Integer.parseInt(dateTemp[0])+1));
            npLabels.add(dateTemp2.replace("[year]", dateTemp[2]).replace("[day]", Integer.toString(Integer.parseInt(dateTemp[1]))));

            // Show the first value as the selected one
            if(showLastTheData == false) {
                try {
                    selectedValueLabel.setText(FormatUtils.formatValue(val, locale));
                    selectedDateLabel.setText(pLabels.get(position+1));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                showLastTheData = true;
            }
            position++;
        }

        f barDataSet;
        Context mContext = this.getApplicationContext();
        // Chart colors come from a string-array resource parsed with Color.parseColor, which
        // throws IllegalArgumentException on a malformed color string. The array needs at least
        // three entries because index 2 is used.
        String[] stringArray = mContext.getResources().getStringArray(R.array.chart_colors);

        int[] intArray = new int[stringArray.length];
        int arrayLength = stringArray.length;
        for (int i1 = 0; i1 < arrayLength; i1++) {
            intArray[i1] = Color.parseColor(stringArray[i1]);
        }
        int colorNumber = 2;
        int color = intArray[colorNumber];

        // The chart holds a single data set with an empty legend label, colored with the third
        // resource color.
        barDataSet = new s.h.a.a.e.b(barEntrys, "");
        ((f)barDataSet).k = false;
        barDataSet.K0(color);

        ArrayList dataSets = new ArrayList();
        dataSets.add(barDataSet);
        s.h.a.a.e.a data = new s.h.a.a.e.a(dataSets);

        // setData replaces any earlier bars, and invalidate makes the chart redraw with them.
        dailyChart.setData(data);
        dailyChart.invalidate();
    }

    /**
     * Mirrors setupDailyChart but draws each row's incomeTotal on the incomes chart and writes the
     * first bar into incomePointValue and incomePointLabel. It runs at the same moments as the
     * expense chart.
     */
    public final void setupIncomesChart() {
        // Bar Chart
        BarChart          incomeChart        = (BarChart)findViewById(R.id.incomes_chart);
        incomePointLabel = (TextView)findViewById(R.id.incomePointLabel);
        incomePointValue = (TextView)findViewById(R.id.incomePointValue);

        BarChartStyler.applyStyle(incomeChart, this.getApplicationContext());
        // Selecting a bar does nothing
        incomeChart.setOnChartValueSelectedListener(new d() {
            @Override
            public void a(j e, c h) {
            }

            @Override
            public void b() {

            }

        });

        // Chart data => oValues
        ArrayList<ChartEntry> oValues = new ArrayList<ChartEntry>();
        ArrayList<DayRecord> rows = adapter.items;
        for (DayRecord row : rows) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(row.date);
            int dateDay = cal.get(Calendar.DATE);
            String name = cal.get(Calendar.MONTH) + "/" + dateDay + "/" + cal.get(Calendar.YEAR);

            // Using incomeTotal instead of expenseTotal is the only data difference from the
            // expense chart.
            ChartEntry oChartEntry = new ChartEntry(name, row.incomeTotal);
            oValues.add(oChartEntry);
        }

        // Values
        ArrayList<String> labels      = new ArrayList<>();
        ArrayList<String> situDates   = new ArrayList<>();
        ArrayList<String> npLabels    = new ArrayList<>();
        ArrayList<String> pLabels     = new ArrayList<>();
        ArrayList<s.h.a.a.e.c> barEntrys = new ArrayList<s.h.a.a.e.c>();

        Calendar startCal = Calendar.getInstance();
        Calendar endCal   = Calendar.getInstance();

        // Labels
        Calendar iterator = Calendar.getInstance();

        labels.add("");
        situDates.add("");
        // The leading empty entry again makes index position+1 point at the label for the bar at
        // position.
        pLabels.add("");
        long endStamp  = endCal.getTimeInMillis();
        long pointer   = startCal.getTimeInMillis();
        while(pointer <= endStamp) {
            iterator.setTimeInMillis(pointer);
            String date  = getString(R.string.month_day_year)
                    .replace("[month]", Integer.toString(iterator.get(Calendar.MONTH)))
                    .replace("[year]", Integer.toString(iterator.get(Calendar.YEAR)))
                    .replace("[day]", Integer.toString(iterator.get(Calendar.DAY_OF_MONTH)));
            labels.add(date);
            String morestrangedate = "" + iterator.get(Calendar.MONTH) + "/" + iterator.get(Calendar.DAY_OF_MONTH) + "/" + iterator.get(Calendar.YEAR);
            situDates.add(morestrangedate);
            pointer = pointer + DateUtils.DAY_IN_MILLIS;
        }

        // Bar entries and their labels
        boolean showLastTheData = false;
        int position       = 0;
        for (ChartEntry value : oValues) {
            // Each income bar sits at its list position, in the same order as adapter.items.
            float val = (float)value.amount;
            barEntrys.add(new s.h.a.a.e.c(position*1f, val, (Object)value));
            String[] dateTemp = value.label.split("/");
            String dateTemp1 = this.getString(R.string.daily_chart_fragment_marker);
            pLabels.add(dateTemp1.replace("[day]", dateTemp[1]).replace("[month]", "" + months[Integer.parseInt(dateTemp[0])])
                    .replace("[year]", Integer.toString(Integer.parseInt(dateTemp[2]))));
            String dateTemp2 = this.getString(R.string.month_day_year).replace("[month]", Integer.toString(Integer.parseInt(dateTemp[0])+1));
            npLabels.add(dateTemp2.replace("[year]", dateTemp[2]).replace("[day]", Integer.toString(Integer.parseInt(dateTemp[1]))));

            // Show the first value as the selected one
            if(showLastTheData == false) {
                try {
                    // Only the first income entry is written to the labels, with the value
                    // formatted using the preference locale.
                    incomePointValue.setText(FormatUtils.formatValue(val, locale));
                    incomePointLabel.setText(pLabels.get(position+1));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                showLastTheData = true;
            }
            position++;
        }

        f barDataSet;
        Context mContext = this.getApplicationContext();
        String[] stringArray = mContext.getResources().getStringArray(R.array.chart_colors);

        int[] intArray = new int[stringArray.length];
        int arrayLength = stringArray.length;
        for (int i1 = 0; i1 < arrayLength; i1++) {
            intArray[i1] = Color.parseColor(stringArray[i1]);
        }
        // The income chart takes the same third resource color as the expense chart.
        int colorNumber = 2;
        int color = intArray[colorNumber];

        barDataSet = new s.h.a.a.e.b(barEntrys, "");
        ((f)barDataSet).k = false;
        barDataSet.K0(color);

        ArrayList dataSets = new ArrayList();
        dataSets.add(barDataSet);
        s.h.a.a.e.a data = new s.h.a.a.e.a(dataSets);

        // Setting the data replaces the previous income bars, and invalidate redraws the chart.
        incomeChart.setData(data);
        incomeChart.invalidate();
    }


    /**
     * Turns a model JSON into list rows. The JSON carries numberRecord, plus income and expense
     * objects, each with an intercept and a two-value coef array. If numberRecord is null or
     * missing, the method returns and nothing changes. Otherwise the method forecasts
     * ceil(numberRecord / 2) days, so 31 records give 16 forecast days.
     */
    public final void applyForecastModel(JSONObject response) {
        ArrayList<DayRecord> records = new ArrayList<DayRecord>();
        double amount;
        try {
            if(response.isNull("numberRecord"))
                return;
            // numberRecord is read as an int, and the number of days to forecast is half of it
            // rounded up.
            int numberRecords = response.getInt("numberRecord");
            // Number of days to forecast
            int toForecast = (int)Math.ceil(numberRecords/2.0);
            // Linear models: intercept plus day-of-month and day-of-week coefficients
            JSONObject incomesObject  = response.getJSONObject("income");
            JSONObject expensesObject = response.getJSONObject("expense");
            // coef[0] multiplies the day of the month and coef[1] multiplies the Calendar day of
            // the week, where Sunday is 1.
            double incomesIntercept   = incomesObject.getDouble("intercept");
            JSONArray incomesCoef     = incomesObject.getJSONArray("coef");
            double incomesVar1        = incomesCoef.getDouble(0);
            double icomesVar2         = incomesCoef.getDouble(1);
            double expensesIntercept  = expensesObject.getDouble("intercept");
            JSONArray expensesCoef    = expensesObject.getJSONArray("coef");
            double expensesVar1       = expensesCoef.getDouble(0);
            double expensesVar2       = expensesCoef.getDouble(1);
            // Get the last dates to start from there to compute the forecast
            TreeMap<Long, DayRecord> sorted_map = new TreeMap<Long, DayRecord>();
            // Copying into a TreeMap orders the days by start-of-day key, oldest first, so the
            // last record is the latest recorded day.
            sorted_map.putAll(dayRecords);
            for (Map.Entry<Long, DayRecord> entry : sorted_map.entrySet()) {
                DayRecord row = entry.getValue();
                // View type of the recorded days
                row.viewType = 5;
                records.add(row);
            }

            Calendar fxDate = Calendar.getInstance();
            // This assumes dayRecords is not empty. loadForecast only reaches this method after
            // finding at least four expenses, which guarantees at least one day.
            DayRecord row = records.get(records.size()-1);
            fxDate.setTimeInMillis(row.date);
            while(toForecast > 0) {
                // The date advances before each computation, so the first forecast row is the day
                // after the last recorded day.
                fxDate.add(Calendar.DATE, 1);
                row = new DayRecord();
                row.date = fxDate.getTimeInMillis();
                int dayOfMonth = fxDate.get(Calendar.DAY_OF_MONTH);
                // For example, with intercept 10, coef [0.5, 2], day of month 15 and day of week
                // 3, the result is 3*2 + 15*0.5 + 10 = 23.5. The result is not clamped, so it can
                // come out negative.
                amount = (fxDate.get(Calendar.DAY_OF_WEEK) * expensesVar2) + (dayOfMonth*expensesVar1) + expensesIntercept;
                row.expenseTotal = amount;

                dayOfMonth = fxDate.get(Calendar.DAY_OF_MONTH);
                // The income forecast uses the same formula with the income intercept and
                // coefficients.
                amount     = (fxDate.get(Calendar.DAY_OF_WEEK) * icomesVar2) + (dayOfMonth*incomesVar1) + incomesIntercept;
                row.incomeTotal = amount;
                // View type of the forecast days
                row.viewType    = 4;
                records.add(row);
                toForecast--;
            }

            // Replace the list
            adapter.items = records;
            // Only the list is updated here. The charts show the new rows the next time
            // refreshView rebuilds them.
            adapter.a_4.b();

            return;

        } catch(JSONException e) {
            // A missing key or a wrong type stops the method before adapter.items is replaced, so
            // the list keeps its previous rows.
            ErrorLogger.logException(e);
        }
    }

    /**
     * Builds the daily incomes and expenses and applies the saved forecast model,
     * or computes a new one in the background (as instance of AsyncTask).
     *
     * Days without incomes or expenses are sent with an amount of 0.
     *
     * @param recompute ignore the saved model
     */
    public final void loadForecast(boolean recompute) {
        // Collects the individual expenses of every day whose total is positive. Its size is the
        // transaction count that decides whether a forecast is possible.
        ArrayList<Expense> filteredExpenses = new ArrayList<>();

        ArrayList<HashMap<String, Object>> incomesBetween  = new c0.b.a.a();
        ArrayList<HashMap<String, Object>> expensesBetween = new c0.b.a.a();

        // Get the amount of income/day & expense/day
        TreeMap<Long, DayRecord> sorted_map = new TreeMap<Long, DayRecord>();
        // The days are sorted oldest first so that both series are sent in date order.
        sorted_map.putAll(dayRecords);
        for (Map.Entry<Long, DayRecord> entry : sorted_map.entrySet()) {
            DayRecord row = entry.getValue();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(row.date);
            Log.v("Historic", cal.getTimeInMillis() + " Month day: " + cal.get(Calendar.DAY_OF_MONTH) + " Week day: " + cal.get(Calendar.DAY_OF_WEEK));
            // Every day adds exactly one income entry and one expense entry, so both series have
            // one element per day. A zero or negative total is sent as the integer 0 rather than
            // as the double total.
            if(row.incomeTotal > 0) {
                HashMap<String, Object> income = new c0.b.a.c();
                income.put("dayOfMonth", cal.get(Calendar.DAY_OF_MONTH));
                income.put("dayOfWeek", cal.get(Calendar.DAY_OF_WEEK));
                income.put("amount", row.incomeTotal);
                incomesBetween.add(income);
            } else {
                HashMap<String, Object> income = new c0.b.a.c();
                income.put("dayOfMonth", cal.get(Calendar.DAY_OF_MONTH));
                income.put("dayOfWeek", cal.get(Calendar.DAY_OF_WEEK));
                income.put("amount", 0);
                incomesBetween.add(income);
            }

            if(row.expenseTotal > 0) {
                HashMap<String, Object> expense = new c0.b.a.c();
                expense.put("dayOfMonth", cal.get(Calendar.DAY_OF_MONTH));
                expense.put("dayOfWeek", cal.get(Calendar.DAY_OF_WEEK));
                expense.put("amount", row.expenseTotal);
                expensesBetween.add(expense);
                // Individual expenses are gathered only from days with a positive total, and only
                // when the day's list is non-null and not empty.
                if(row.expenses != null && row.expenses.size() > 0)
                    filteredExpenses.addAll(row.expenses);
            } else {
                HashMap<String, Object> expense = new c0.b.a.c();
                expense.put("dayOfMonth", cal.get(Calendar.DAY_OF_MONTH));
                expense.put("dayOfWeek", cal.get(Calendar.DAY_OF_WEEK));
                expense.put("amount", 0);
                expensesBetween.add(expense);
            }
        }

        // The task receives the two series under the keys "incomes" and "expenses".
        c0.b.a.c forecastParams = new c0.b.a.c();
        forecastParams.put("incomes", incomesBetween);
        forecastParams.put("expenses", expensesBetween);

        Log.v("TraceForecast", "# expenses then " + filteredExpenses.size());
        int totalExpenses = filteredExpenses.size();
        // Sort expenses by Date (the newest first)
        Collections.sort(filteredExpenses, new Comparator<Expense>() {
            @Override
            public int compare(Expense lhs, Expense rhs) {
                return Double.compare((double)rhs.date, (double)lhs.date);
            }
        });

        // Calculate the number of days between start and end
        int numberOfdays = 0;
        // The day count is computed only once there are at least four expenses. It uses the floor
        // of whole days, so a range of two days and 23 hours counts as 2.
        if(totalExpenses >= 4) {
            long milli = endDate.getTimeInMillis() - startDate.getTimeInMillis();
            numberOfdays = (int) Math.floor(milli / (DateUtils.DAY_IN_MILLIS));
        }

        // There should be a sufficient amount fo days to forecast and enough transactions
        if(totalExpenses >= 4 && numberOfdays >= 2) {
            // Both thresholds, four transactions and two days, match the numbers written into the
            // no-data message below.
            forecastList.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            hasData = true;
            // Rebuilding the options menu lets onCreateOptionsMenu pick the forecast menu now that
            // hasData is true.
            invalidateOptionsMenu();

            // Verify if the process should be running
            {
                // Get the saved model (it has to be recomputed if the data was added/deleted)
                String dataTemp = preferences.sharedPreferences.getString("pref_fcst_model_data", null);
                // A saved model is reused only when recompute is false. Passing true forces a new
                // computation even if a model string is stored.
                if(dataTemp != null && recompute == false) {
                    JSONObject dataSaved = null;
                    try {
                        dataSaved = new JSONObject(dataTemp);
                    } catch (JSONException e) {
                        ErrorLogger.logException(e);
                        Log.v("ExceptionLog", "" + e.getMessage());
                    }
                    applyForecastModel(dataSaved);
                } else {
                    // Run the process
                    Log.v("Historic", c0.b.a.c.b(forecastParams));
                    // The task gets the daily series, and its listener gets this activity and the
                    // transaction count.
                    ComputeForecastTask asyncTask = new ComputeForecastTask(getApplicationContext(), new ForecastTaskListener(this, totalExpenses));
                    asyncTask.execute(forecastParams);

                    Log.v("ForecastThis", c0.b.a.c.b(forecastParams));
                }
            }

        } else {
            // Without enough data, the list and the tabs are hidden, and the message fills
            // [minimumDays] with 2 and [minimumTnx] with 4. hasData becomes false, so the rebuilt
            // menu is the empty one.
            noDataTitle.setText(getString(R.string.fx_not_data_title));
            noDataDescription.setText(getString(R.string.fx_not_data_description).replace("[minimumDays]", "2").replace("[minimumTnx]", "4"));
            noDataView.setVisibility(View.VISIBLE);
            forecastList.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            hasData = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Groups the expenses and incomes between the first and the last budget date by day.
     */
    public final void loadTransactions() {
        // Select all the expense's categories, budgets, date range
        ExpenseRepository expenseDatabase = new ExpenseRepository(getApplicationContext());

        // Get the incomes
        IncomeDao incomesDatabase = new IncomeDao(getApplicationContext());

        // Verify if the budgets were configured
        BudgetRepository  budgetStore = new BudgetRepository(getApplicationContext());
        // With no budgets, a toast is shown and the method returns. startDate, endDate and
        // dayRecords keep their previous values.
        ArrayList<Budget> budgets     = budgetStore.getAll();
        if(budgets.size() > 0 == false) {
            Toast.makeText(getApplicationContext(), "Error. No budget found.", Toast.LENGTH_LONG).show();
            return;
        }

        // Get the most minimun and maximun date
        ArrayList<Integer> dateTemp = new ArrayList<Integer>();
        // Both the start and end dates of every budget go into one list. After the ascending sort,
        // the first item is the earliest date and the last is the latest. For example, budgets
        // [100, 200] and [150, 300] sort to 100, 150, 200, 300 and give the range 100 to 300.
        for(Budget budget: budgets) {
            dateTemp.add(budget.startDate);
            dateTemp.add(budget.endDate);
        }
        // Sort the budget dates (the oldest first)
        java.util.Collections.sort(dateTemp, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return Double.compare((double)lhs, (double)rhs);
            }
        });

        // get the number of milliseconds
        long firstStamp = (long)dateTemp.get(0)*1000L;
        // Budget dates are in seconds. They are widened to long before multiplying by 1000L, so
        // the millisecond value cannot overflow an int.
        long lastStamp  = (long)dateTemp.get(dateTemp.size()-1)*1000L;

        // Set the dates to independent objects
        startDate.setTimeInMillis(firstStamp);
        endDate.setTimeInMillis(lastStamp);
        Log.v("TraceForecast", "startDate " + startDate.getTimeInMillis());
        Log.v("TraceForecast", "endDate " + endDate.getTimeInMillis());

        Calendar iterator = Calendar.getInstance();
        iterator.setTimeInMillis(startDate.getTimeInMillis());

        // The map is rebuilt from scratch, so a second call discards days and transactions from an
        // earlier run.
        dayRecords = new HashMap<>();
        // Seeds one empty DayRecord for each calendar day from start to end inclusive. Each record
        // is keyed by start-of-day millis, but its date keeps the iterator's time of day.
        while(iterator.getTimeInMillis() <= endDate.getTimeInMillis()) {
            long key = FormatUtils.startOfDayMillis(iterator.getTimeInMillis());
            if(!dayRecords.containsKey(key)) {
                DayRecord day = new DayRecord();
                day.date = iterator.getTimeInMillis();
                dayRecords.put(key, day);
            }
            iterator.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The repositories are queried in seconds, so the millisecond bounds are divided by 1000.
        ArrayList<Expense> expenses = expenseDatabase.getExpensesBetween(startDate.getTimeInMillis()/1000, endDate.getTimeInMillis()/1000);

        Log.v("TraceForecast", "# expenses " + expenses.size());
        for (Expense expense : expenses) {
            // Only transactions in status 1 or 9 are counted
            if(expense.status == 1 || expense.status == 9) {

                // Add to the map by day
                long keyDate = FormatUtils.startOfDayMillis(expense.date*1000L);
                // A transaction on a seeded day has its id set to -1 and its status normalized to
                // 1 before it is added. A transaction whose day has no seeded record gets a new
                // DayRecord dated at that start of day, with its id and status left unchanged.
                if(dayRecords.containsKey(keyDate)) {
                    expense.id = -1L;
                    expense.status = 1;
                    DayRecord day = dayRecords.get(keyDate);
                    day.addExpense(expense);
                    dayRecords.put(keyDate, day);
                } else {
                    DayRecord day = new DayRecord();
                    day.addExpense(expense);
                    day.date = keyDate;
                    dayRecords.put(keyDate, day);
                }

            }
        }

        // Incomes follow the same status filter and day grouping as expenses, in the same date
        // range.
        ArrayList<Income> incomes = incomesDatabase.getIncomesBetween(startDate.getTimeInMillis()/1000, endDate.getTimeInMillis()/1000);
        for (Income income : incomes) {
            if(income.status == 1 || income.status == 9) {

                // Add to the map by day
                long keyDate = FormatUtils.startOfDayMillis(income.date*1000L);
                // As with expenses, only incomes landing on an existing day have their id and
                // status rewritten.
                if(dayRecords.containsKey(keyDate)) {
                    income.id = -1L;
                    income.status = 1;
                    DayRecord day = dayRecords.get(keyDate);
                    day.addIncome(income);
                    dayRecords.put(keyDate, day);
                } else {
                    DayRecord day = new DayRecord();
                    day.addIncome(income);
                    day.date = keyDate;
                    dayRecords.put(keyDate, day);
                }

            }
        }
    }

    /**
     * Works out the current period's end from its start and type, shows the range in the action
     * bar and rebuilds both charts. Type 0 adds periodLength days, and type 1 adds periodLength
     * weeks. Type 2 jumps to the last day of the start month, and type 3 to the last day of the
     * start year. Any other type adds days. For example, type 1 with length 2 ends two weeks after
     * the start.
     */
    public final void refreshView() {
        v.b.c.a actionBar = R();
        // The start is taken at the beginning of its day and the end at the end of its day, so the
        // range covers whole days.
        long startStamp  = FormatUtils.startOfDayMillis(period.startDate);

        // End of the current period
        Period period = this.period;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(period.startDate);
        int periodType = period.periodType;
        if (periodType == 0) {
            end.add(Calendar.DAY_OF_YEAR, period.periodLength);
        } else if (periodType == 1) {
            end.add(Calendar.WEEK_OF_YEAR, period.periodLength);
        } else if (periodType == 2) {
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if (periodType == 3) {
            end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
        } else {
            end.add(Calendar.DAY_OF_YEAR, period.periodLength);
        }

        long lastStamp  = FormatUtils.endOfDayMillis(end.getTimeInMillis());
        String dateRange = FormatUtils.formatPeriodRange(startStamp, lastStamp, getApplicationContext());
        actionBar.u((CharSequence)dateRange);

        // Create the chart for expenses (charts)
        setupDailyChart();

        // Create analytics
        setupIncomesChart();
    }

    /**
     * The menu shown depends on hasData, which loadForecast sets before calling
     * invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(hasData)
            getMenuInflater().inflate(R.menu.forecast, menu);
        else
            getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the activity. The back and forward actions shift period.startDate by one
        // period and then call refreshView.
        if (id == android.R.id.home)
            finish();
        else if(id == R.id.action_back) {
            Period period = this.period;
            // Stepping back is allowed only while offset is above zero, so the start can never
            // move before its initial position. Otherwise a toast explains the limit.
            boolean decrement = period.offset > 0;
            if (decrement) {
                // Move the start date one period back
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(period.startDate);
                int periodType = period.periodType;
                if (periodType == 0) {
                    start.add(Calendar.DAY_OF_YEAR, period.periodLength * -1);
                } else if (periodType == 1) {
                    start.add(Calendar.WEEK_OF_YEAR, period.periodLength * -1);
                } else if (periodType == 2) {
                    // Monthly periods move by periodLength months and then snap to day 1. For
                    // example, a start in the middle of a month moves to the first day of the
                    // previous month.
                    start.add(Calendar.MONTH, period.periodLength * -1);
                    start.set(Calendar.DAY_OF_MONTH, 1);
                } else if (periodType == 3) {
                    // Yearly periods move by periodLength years and then snap to the first day of
                    // that year.
                    start.add(Calendar.YEAR, period.periodLength * -1);
                    start.set(Calendar.DAY_OF_YEAR, start.getActualMinimum(Calendar.DAY_OF_YEAR));
                } else {
                    start.add(Calendar.DAY_OF_YEAR, period.periodLength * -1);
                }
                period.offset--;
                period.startDate = start.getTimeInMillis();
                refreshView();
            } else
                Toast.makeText(getApplicationContext(), getString(R.string.forecast_start_date_limit), Toast.LENGTH_LONG).show();
        } else if(id == R.id.action_forward) {
            // Stepping forward has no upper limit. It uses the same per-type rules as stepping
            // back, with a positive amount, and increments offset.
            Period period = this.period;

            // Move the start date one period forward
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(period.startDate);
            int periodType = period.periodType;
            if (periodType == 0) {
                start.add(Calendar.DAY_OF_YEAR, period.periodLength);
            } else if (periodType == 1) {
                start.add(Calendar.WEEK_OF_YEAR, period.periodLength);
            } else if (periodType == 2) {
                start.add(Calendar.MONTH, period.periodLength);
                start.set(Calendar.DAY_OF_MONTH, 1);
            } else if (periodType == 3) {
                start.add(Calendar.YEAR, period.periodLength);
                start.set(Calendar.DAY_OF_YEAR, start.getActualMinimum(Calendar.DAY_OF_YEAR));
            } else {
                start.add(Calendar.DAY_OF_YEAR, period.periodLength);
            }
            period.offset++;
            period.startDate = start.getTimeInMillis();
            refreshView();
        } else if(id == R.id.action_reevaluate) {
            // The confirm dialog reads its text from the "message", "ok" and "no" keys. The answer
            // goes to a ReevaluateConfirmListener holding this activity, and the dialog is shown
            // with the tag "ConfirmCompute".
            Bundle args  = new Bundle();
            args.putString("message", getString(R.string.fx_confirm_reevalute));
            args.putString("ok"     , getString(R.string.fx_confirm_continue));
            args.putString("no"     , getString(R.string.fx_confirm_cancel));
            final ConfirmDialog dialog = ConfirmDialog.newInstance(args);
            dialog.listener = new ReevaluateConfirmListener(this);
            dialog.Q0(this.M(), "ConfirmCompute");
        }

        // Every item, including those handled above, still falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This empty method satisfies NoticeDialogListener. The reevaluate dialog reports through the
     * listener set on it instead.
     */
    @Override
    public void onDialogResult(Bundle bundle) {
    }
}
