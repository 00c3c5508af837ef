/*
 * Builds a scatter chart of daily expense totals for each calendar month that the active budgets
 * cover. onCreateView resolves the formatting locale and expands each budget's span into unique
 * month/year pairs in monthEntries, sorted oldest first. onViewCreated then plots up to the three
 * latest of those months, one ScatterDataSet each, through getDailyEntries, which sums each day's
 * expenses with aggregateDailyTotals. Picking a point shows its formatted total and day label in
 * the two text views; getDailyEntries also fills those views from the first point it builds, so
 * they must be bound before any series is loaded. showMonthPicker lists every month as an
 * unchecked multi-choice item and hands the fragment to its listeners.
 */
package com.pelrivel.chartsmod;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.Dialog.DLPickerBox;

import app.backup2.Budget;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.format.FormatUtils;
import app.ui.core.PreferenceReader;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Daily expenses of the budget months as a scatter chart: a series for each of the last three
 * months (or those picked), a point a day at its day of the month with the day's total. A budget's
 * month and year stand in its startDate and endDate here (as Budget rows' month and year columns
 * hold its start and end times).
 */
public class ScatterChartFragment extends Fragment implements OnChartGestureListener,
        OnChartValueSelectedListener {

    public ScatterChart chart;
    public Typeface typeface;
    public Context context;
    /**
     * Bound in onViewCreated before any series is loaded, because getDailyEntries and
     * onValueSelected both write to them.
     */
    public TextView valueText, dateText;
    public ArrayList<String> dayLabels;
    public String[] monthNames, dayNames;
    /**
     * One colour for each plotted series, indexed by its position among the plotted months;
     * onViewCreated only reads indices 0 to 2, since it builds at most three series.
     */
    public int[] chartColors = {
            Color.rgb(96, 125, 139), Color.rgb(255, 87, 34), Color.rgb(76, 175, 80),
            Color.rgb(33, 150, 243), Color.rgb(244, 67, 54)
    };
    /**
     * Picker state that showMonthPicker rebuilds on each call and shares, through the fragment
     * reference, with MonthPickerItemListener and MonthPickerPositiveListener.
     */
    public ArrayList<NamedId> monthItems;
    /**
     * startDate holds the zero-based Calendar.MONTH (0 to 11), used as an index into monthNames,
     * and endDate holds the Calendar.YEAR value.
     */
    public ArrayList<Budget> monthEntries;
    public AlertDialog.Builder monthPickerBuilder;
    public ArrayList<Integer> selectedMonthItems, selectedMonths;
    public boolean[] monthItemChecked;
    public String[] monthItemLabels;
    public View rootView;
    public Locale locale;
    /**
     * Running bounds over every point loaded through getDailyEntries; they persist across calls,
     * and because they start at 200 and 0, maxValue never drops below 200 and minValue never rises
     * above 0.
     */
    public float maxValue = 200;
    public float minValue = 0;

    public ScatterChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the context is set by the time preferences, DAOs
        // and assets are opened through it.
        this.context = context;
    }

    /**
     * Appends newEntry unless an entry with the same month (startDate) and year (endDate) is
     * already present. Two budgets touching the same month therefore yield one item, and the first
     * one's budgetId is kept. The scan is linear and logs each comparison.
     */
    public final void addMonthEntry(Budget newEntry) {
        boolean entryFound = false;
        for (Budget entry : monthEntries) {
            Log.v("MonthLog", new StringBuilder().append(entry.startDate).append("==").append(newEntry.startDate)
                    .append(" / ").append(entry.endDate).append("==").append(newEntry.endDate).toString());
            if(entry.startDate == newEntry.startDate && entry.endDate == newEntry.endDate) {
                Log.v("MonthLog", new StringBuilder().append("found ").append(entry.startDate).append("==").append(newEntry.startDate)
                        .append(" / ").append(entry.endDate).append("==").append(newEntry.endDate).toString());
                entryFound = true;
                break;
            }
        }
        if(!entryFound)
            monthEntries.add(newEntry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_scatter_chart, container, false);
        final SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String appCurrency = PreferenceReader.readLocale(preferences, context, "currency");

        // currencies listed here are formatted with the en_IN locale
        String indianLocales = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";

        // The commas on both sides make only a whole list item match, compared case-insensitively.
        // For example, a setting of hi_IN becomes ",hi_in," and is found in the lowered list, so
        // en_IN is used instead.
        if(indianLocales.toLowerCase().contains("," + appCurrency.toLowerCase() + ",")) {
            appCurrency = "en_IN";
        }

        // Every amount shown in valueText is formatted with this locale.
        locale = CurrencyUtils.toLocale(appCurrency);

        // Re-created on each view creation, so the list reflects the current active budgets
        // instead of growing across recreations.
        monthEntries = new ArrayList<>();

        MonthlyBudgetDao budgetPeriodRepository = new MonthlyBudgetDao(context);
        ArrayList<Budget> budgets = budgetPeriodRepository.listActiveBudgets();
        monthItems = new ArrayList<>();
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
        BackupManager mBackupManager = new BackupManager(context);

        for (int i = 0; i < budgets.size(); i++) {
            Budget budget = budgets.get(i);
            ArrayList<Budget> budgetSubs = new ArrayList<>();
            Calendar start = Calendar.getInstance();
            // Budget dates are epoch seconds; the cast to long before multiplying by 1000 keeps
            // the millisecond value from overflowing int. Both ends are truncated to local
            // midnight so that same-day bounds compare equal.
            start.setTimeInMillis((long) budget.startDate * 1000);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis((long) budget.endDate * 1000);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            // A budget that starts and ends on the same day maps only to its own month.
            if(start.getTimeInMillis() == end.getTimeInMillis()) {
                Budget bSub = new Budget();
                bSub.startDate = start.get(Calendar.MONTH);
                bSub.endDate = start.get(Calendar.YEAR);
                bSub.budgetId = budget.budgetId;
                addMonthEntry(bSub);
            }
            else {
                Budget bSub = new Budget();
                bSub.startDate = start.get(Calendar.MONTH);
                bSub.endDate = start.get(Calendar.YEAR);
                bSub.budgetId = budget.budgetId;
                addMonthEntry(bSub);

                // Moving to the first of the month makes each step land on the next month's first
                // day, so a month is included whenever its first day is on or before the end day.
                // Example: a budget starting mid-March and ending early May adds March, then April
                // 1, then May 1; June 1 is past the end and breaks the loop. An end falling
                // exactly on May 1 still adds May, because May 1 is not greater than the end.
                start.set(Calendar.DAY_OF_MONTH, 1);
                while(start.getTimeInMillis() < end.getTimeInMillis()) {
                    start.add(Calendar.MONTH, 1);
                    if(start.getTimeInMillis() > end.getTimeInMillis())
                        break;
                    bSub = new Budget();
                    bSub.startDate = start.get(Calendar.MONTH);
                    bSub.endDate = start.get(Calendar.YEAR);
                    bSub.budgetId = budget.budgetId;
                    addMonthEntry(bSub);
                }
            }
        }
        // Year, then month, gives chronological order. This lets onViewCreated treat the last
        // three entries as the latest months, and it lets the picker list months oldest first.
        Collections.sort(monthEntries, Comparator.comparingInt((Budget b) -> b.endDate).thenComparingInt(b -> b.startDate));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // monthNames is indexed by Calendar.MONTH and dayNames by day of month minus one, so these
        // arrays need at least 12 and 31 items.
        monthNames = getActivity().getResources().getStringArray(R.array.months_array);
        dayNames = getActivity().getResources().getStringArray(R.array.days_of_month);

        chart = rootView.findViewById(R.id.chart1);
        valueText = rootView.findViewById(R.id.valueSelected);
        dateText = rootView.findViewById(R.id.dateSelected);

        TextView pickMonth = rootView.findViewById(R.id.pick_month);
        pickMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is rebuilt from monthEntries on every tap.
                ScatterChartFragment.showMonthPicker(ScatterChartFragment.this);
            }
        });

        // An empty Description text keeps the chart from drawing a description label.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        typeface = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
        // Point taps are delivered to onValueSelected, which updates the value and date text.
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setMaxVisibleValueCount(200);
        chart.setPinchZoom(true);

        chart.setNoDataTextDescription(getString(R.string.no_data_description));
        chart.setNoDataText(getString(R.string.no_data));

        Legend legend = chart.getLegend();
        // below the chart, on the right
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setTypeface(typeface);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        // Totals are plotted from zero upward, with AxisValueFormatter producing the left-axis
        // labels.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setValueFormatter(new AxisValueFormatter(context));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Minimum spacing between x-axis labels, in x units, where one unit is one day of the
        // month.
        xAxis.setGranularity(0.75f);

        ArrayList<ScatterDataSet> dataSets = new ArrayList<>();
        // add the datasets of the last three months
        int minMonth = monthEntries.size() - 3;
        int position = 0;
        int count = 0;
        for (Budget entry:monthEntries) {
            if(position >= minMonth) {
                // Here startDate and endDate carry the month index and the year, matching the
                // parameters of getDailyEntries(monthIndex, year).
                ArrayList<Entry> monthDailyEntries = getDailyEntries(entry.startDate, entry.endDate);
                String monthTitle = monthNames[entry.startDate] + " " + entry.endDate;
                ScatterDataSet ds = new ScatterDataSet(monthDailyEntries, monthTitle);
                // The shape follows series order, oldest plotted month first: square, circle, then
                // cross for the third.
                if(count == 0) {
                    ds.setScatterShape(ScatterChart.ScatterShape.SQUARE);
                }
                else if(count == 1) {
                    ds.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
                }
                else {
                    ds.setScatterShape(ScatterChart.ScatterShape.CROSS);
                }

                ds.setColor(this.chartColors[count]);
                ds.setScatterShapeSize(8f);
                dataSets.add(ds);
                count++;
            }
            position++;
        }

        // Index 0 is blank so that index i holds the label of day i, for days 1 to 31.
        this.dayLabels = new ArrayList<>();
        this.dayLabels.add("");
        for(int i = 1; i <= 31; i++) {
            this.dayLabels.add(getDayName(i));
        }

        ScatterData data = new ScatterData(dataSets);
        data.setValueTypeface(typeface);

        // The formatter is attached, but values are not drawn on the chart; the tapped amount
        // appears in valueText instead.
        data.setValueFormatter(new PercentFormatter(context));
        data.setDrawValues(false);

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Takes the fragment as a parameter and stores all picker state on it, so the item listener
     * and the positive-button listener read and update the same arrays. Labels follow monthEntries
     * order with every item unchecked, and selectedMonthItems and selectedMonths start empty on
     * each call.
     */
    public static void showMonthPicker(ScatterChartFragment context) {
        context.monthPickerBuilder = new AlertDialog.Builder(context.getActivity());
        ArrayList<String> monthCheckedItems = new ArrayList<>();
        context.selectedMonthItems = new ArrayList<>();

        // PREPARE MONTHS LIST
        context.monthItems = new ArrayList<>();
        for (Budget entry:context.monthEntries) {
            String title = context.monthNames[entry.startDate] + " " + String.valueOf(entry.endDate);
            // The NamedId id is 0 for every item; only the name feeds the labels built below.
            context.monthItems.add(new NamedId(title, 0));
        }

        context.monthItemLabels = new String[context.monthItems.size()];
        context.monthItemChecked = new boolean[context.monthItems.size()];

        int count = 0;
        for (NamedId item:context.monthItems) {
            context.monthItemLabels[count] = item.name;
            context.monthItemChecked[count] = false;
            count++;
        }

        context.selectedMonths = new ArrayList<>();
        context.monthPickerBuilder.setMultiChoiceItems(context.monthItemLabels, context.monthItemChecked, new MonthPickerItemListener(context))
                .setPositiveButton(R.string.edit_budget_item_continue, new MonthPickerPositiveListener(context))
                .setNegativeButton(R.string.edit_budget_item_cancel, DLPickerBox.CancelClickListener.INSTANCE);
        context.monthPickerBuilder.show();
    }

    /**
     * day is 1-based, so day 1 reads dayNames[0].
     */
    public final String getDayName(int day) {
        return this.dayNames[day-1];
    }

    /**
     * Running total for one day of the month. As a non-static inner class, each instance holds a
     * reference to the fragment.
     */
    public class DayTotal {
        public int day;
        public double value;

        public DayTotal(int day, double value) {
            this.day = day;
            this.value = value;
        }
    }

    /**
     * Fetches the expenses between the two epoch-second bounds and sums their amounts by day of
     * month in device local time. Days appear in the order their first expense is returned, and
     * days without expenses are absent. Example: expenses of 5 and 7 on the 3rd and 2 on the 10th
     * yield (3, 12) and (10, 2).
     */
    public final ArrayList aggregateDailyTotals(int start, int end) {
        ExpenseDao expenseItemRepository = new ExpenseDao(this.context);
        ArrayList<Expense2> monthDailyExpenses = expenseItemRepository.findByTransactionDates(start, end);
        ArrayList<DayTotal> dailyTotals = new ArrayList<>();

        for (Expense2 item:monthDailyExpenses) {
            boolean dayAlreadyExists = false;
            Calendar dayDate = Calendar.getInstance();
            // transactionDate is in seconds; the long literal makes the product a long.
            dayDate.setTimeInMillis(item.transactionDate * 1000L);

            int day = dayDate.get(Calendar.DAY_OF_MONTH);
            int position = 0;

            // Linear search for this day's existing total; a match is replaced by a new DayTotal
            // holding the sum.
            for (DayTotal dayTotal:dailyTotals) {
                if(day == dayTotal.day) {
                    dayTotal = dailyTotals.get(position);
                    double value = dayTotal.value + item.amount;
                    dailyTotals.set(position, new DayTotal(day, value));
                    dayAlreadyExists = true;
                    break;
                }
                position++;
            }

            if(!dayAlreadyExists)
                dailyTotals.add(new DayTotal(day, item.amount));
        }

        return dailyTotals;
    }

    /**
     * Builds one chart Entry per day that has expenses in the given month: x is the day of the
     * month, y is the day's total, and the entry's data carries the day label shown on selection.
     * It also widens maxValue and minValue, and writes the first entry's amount and label to
     * valueText and dateText.
     */
    public final ArrayList<Entry> getDailyEntries(int monthIndex, int year) {
        ArrayList<Entry> values = new ArrayList<>();
        Calendar monthStart = Calendar.getInstance();
        Calendar monthEnd = Calendar.getInstance();

        // monthStart becomes the first day at 00:00:00.000 and monthEnd the last day at
        // 23:59:59.999, local time, giving second-precision bounds that cover the whole month.
        monthStart.set(Calendar.YEAR, year);
        monthStart.set(Calendar.MONTH, monthIndex);
        monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMinimum(Calendar.DATE));
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);

        monthEnd.set(Calendar.YEAR, year);
        monthEnd.set(Calendar.MONTH, monthIndex);
        // monthStart already holds the target month and year, so its actual maximum gives that
        // month's length, from 28 to 31.
        monthEnd.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DATE));
        monthEnd.set(Calendar.HOUR_OF_DAY, 23);
        monthEnd.set(Calendar.MINUTE, 59);
        monthEnd.set(Calendar.SECOND, 59);
        monthEnd.set(Calendar.MILLISECOND, 999);

        // Seconds since the epoch, the same unit as transactionDate.
        int monthBeginning = (int) (monthStart.getTimeInMillis()/1000);
        int monthEnding =  (int) (monthEnd.getTimeInMillis()/1000);

        ArrayList<DayTotal> dailyTotals;
        dailyTotals = aggregateDailyTotals(monthBeginning, monthEnding);

        Calendar tempDate = Calendar.getInstance();
        tempDate.set(Calendar.YEAR, year);
        tempDate.set(Calendar.MONTH, monthIndex);
        long monthStarting = tempDate.getActualMinimum(Calendar.DAY_OF_MONTH);
        long monthFinally = tempDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        boolean firstSetting = false;
        for (DayTotal total:dailyTotals) {
            double monthTotal = total.value;
            float amount = (float) monthTotal;

            maxValue = (amount > maxValue)? amount : maxValue;
            minValue = (amount < minValue)? amount : minValue;

            // The [xxdyxx], [xxmnthxx] and [xxyrxx] placeholders in the marker template are
            // replaced with the day label, the month name and the year.
            String dayMarker = this.getString(R.string.daily_chart_fragment_marker);

            dayMarker = dayMarker.replace("[xxdyxx]", "" + this.getDayName(total.day));
            dayMarker = dayMarker.replace("[xxmnthxx]", "" + this.monthNames[monthIndex]);
            dayMarker = dayMarker.replace("[xxyrxx]", "" + year);

            Entry entry;
            // The marker string is stored on the entry so onValueSelected can show it without
            // recomputing it.
            entry = new Entry(total.day, amount, null);
            entry.setData(dayMarker);
            values.add(entry);

            // the first day found is shown as the initial selection
            if(!firstSetting) {
                valueText.setText(FormatUtils.formatAmount(amount, locale));
                dateText.setText(dayMarker);
                firstSetting = true;
            }
        }

        return values;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Shows the picked point's total in the app locale, together with the label stored on it
        // by getDailyEntries.
        valueText.setText(FormatUtils.formatAmount(e.getY(), locale));
        dateText.setText(e.getData().toString());

    }

    /**
     * Scaling, translation and deselection trigger no action here; the chart applies zoom and drag
     * itself.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float distanceX, float distanceY) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * The remaining gesture callbacks only log.
     */
    @Override
    public void onChartFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: "
                + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartSingleTapped(MotionEvent e) {
        Log.v("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent e) {
        Log.v("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartLongPressed(MotionEvent e) {
        Log.v("LongPress", "Chart longpressed.");
    }
}
