/*
 * Builds two bar charts on one screen from transaction lists passed in the launching intent, with
 * expenses in one chart and incomes in the other. onCreate does all the work in order: it applies
 * the theme, sets the layout and toolbar, and reads the "incomes" and "expenses" extras. Then, for
 * each list, it styles the chart, attaches a selection listener, turns each transaction into a bar
 * keyed by its list position, and fills the readout text views with the first transaction's amount
 * and date. Both halves repeat the same steps with their own local lists and counters. The shared
 * state is the public fields for month names, currency locale and readout views, which the
 * selection listeners receive through the activity reference.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart;
import app.charts.BarChartStyleKt;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FcstChartsActivity extends PermissionActivity implements BaseForm.NoticeDialogListener {

    public ArrayList<Transaction> incomes;
    public ArrayList<Transaction> expenses;

    public String[] monthNames;
    public Locale locale;

    public TextView valueText;
    public TextView dateText;

    public TextView incomePointValue;
    public TextView incomePointLabel;

    public BarChart barChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick up its styling.
        themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(themeSettings);

        setContentView(R.layout.activity_fcst_charts);

        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        final String title = getString(R.string.txn_estimator);
        setupToolbar(toolbar, title);

        // Both lists arrive as Serializable extras under "incomes" and "expenses"; without extras
        // the fields stay null, so callers must pass both keys for the loops below to run.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incomes = (ArrayList<Transaction>) extras.getSerializable("incomes");
            expenses = (ArrayList<Transaction>) extras.getSerializable("expenses");
        }

        monthNames = getResources().getStringArray(R.array.months_array);
        // This locale comes from the saved currency setting and is used for every amount written
        // to a readout.
        locale = CurrencyUtils.toLocale(themeSettings.getCurrency());
        final Typeface mTfLight = Typeface.SANS_SERIF;

        barChart = findViewById(R.id.bar_chart);

        valueText = findViewById(R.id.valueSelected);
        dateText = findViewById(R.id.dateSelected);

        BarChartStyleKt.styleBarChart((RoundedBarChart) barChart, new ArrayList<>(), getApplicationContext());
        barChart.setOnChartValueSelectedListener(new ExpenseChartSelectionListener(this));

        final ArrayList<String> xVals = new ArrayList<>();
        final ArrayList<String> dates = new ArrayList<>();
        final ArrayList<String> dateLabel = new ArrayList<>();
        final ArrayList<String> dateLabelDMY = new ArrayList<>();

        final ArrayList<BarEntry> barValues = new ArrayList<>();

        // Both calendars are read at almost the same instant, so maxDate is at most a few
        // milliseconds past minDate and the day loop below runs once, adding one entry for today.
        final Calendar rightNow = Calendar.getInstance();
        final Calendar futureNow = Calendar.getInstance();

        Calendar nextDate = Calendar.getInstance();
        long minDate = rightNow.getTimeInMillis();
        long maxDate = futureNow.getTimeInMillis();
        int count = 0;

        // Index 0 of each label list holds an empty string, so the label for the bar at position i
        // sits at index i + 1.
        xVals.add("");
        dates.add("");
        dateLabel.add("");

        while (minDate <= maxDate) {
            nextDate.setTimeInMillis(minDate);
            // Calendar.MONTH counts from 0, and the value goes into the template unchanged, so a
            // day in March writes 2 for the month.
            final String dt = getString(R.string.month_day_year).replace("[xxmnthxx]", Integer.toString(nextDate.get(Calendar.MONTH))).replace("[xxyrxx]", Integer.toString(nextDate.get(Calendar.YEAR))).replace("[xxdyxx]", Integer.toString(nextDate.get(Calendar.DATE)));
            xVals.add(dt);
            dates.add(nextDate.get(Calendar.MONTH) + "/" + nextDate.get(Calendar.DATE) + "/" + nextDate.get(Calendar.YEAR));
            // This steps one day, 86,400,000 ms, which pushes minDate past maxDate after the first
            // pass.
            minDate += 24 * 60 * 60 * 1000L;
        }

        boolean first = true;
        for (Transaction tr : expenses) {
            final double trnAmount = tr.amount;
            // The x value is the running position 0, 1, 2…, not a day offset, so bars appear side
            // by side in list order; the transaction rides along as the entry's data.
            barValues.add(new BarEntry(count * 1f, (float) trnAmount, tr));

            // The date is split as month/day/year with a zero-based month, which indexes
            // monthNames. A non-numeric part throws NumberFormatException, and fewer than three
            // parts fail here, outside the try below.
            final String[] val = tr.date.split("/");
            String dateFormat = getString(R.string.daily_chart_fragment_marker);
            // The day goes in as written while the year is parsed and reprinted, so a day of "05"
            // stays "05" and leading zeros on the year are dropped.
            dateFormat = dateFormat.replace("[xxdyxx]", val[1]);
            dateFormat = dateFormat.replace("[xxmnthxx]", new StringBuilder("").append(monthNames[Integer.parseInt(val[0])]).toString());
            dateFormat = dateFormat.replace("[xxyrxx]", Integer.toString(Integer.parseInt(val[2])));
            dateLabel.add(dateFormat);
            // The second label shifts the month to one-based and parses the day, so "2/05/…"
            // becomes month 3, day 5.
            dateFormat = getString(R.string.month_day_year).replace("[xxmnthxx]", Integer.toString(Integer.parseInt(val[0]) + 1));
            dateFormat = dateFormat.replace("[xxyrxx]", val[2]);
            dateFormat = dateFormat.replace("[xxdyxx]", Integer.toString(Integer.parseInt(val[1])));
            dateLabelDMY.add(dateFormat);
            count++;
            // Only the first transaction fills the readout. By then count is already 1, so
            // dateLabel.get(count) is that transaction's own label.
            if (first) {
                try {
                    valueText.setText(AppUtils.formatCurrency((float) trnAmount, locale));
                    dateText.setText(dateLabel.get(count));
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
                first = false;
            }
        }

        // Parse the chart palette from its color strings
        final Context applicationContext = getApplicationContext();
        final String[] colorValues = applicationContext.getResources().getStringArray(R.array.chart_colors);
        final int[] colors = new int[colorValues.length];
        for (int i = 0; i < colorValues.length; i++) {
            colors[i] = Color.parseColor(colorValues[i]);
        }
        // Expense bars take the third palette entry, so chart_colors must hold at least three
        // parseable colors.
        final int expenseColor = colors[2];

        final BarDataSet bd = new BarDataSet(barValues, getString(R.string.forecast_expenditures_chart));
        // Amount text is not drawn on the bars; one color is used for the whole set.
        bd.setDrawValues(false);
        bd.setColor(expenseColor);
        final ArrayList sets = new ArrayList<>();
        sets.add(bd);

        final BarData cd = new BarData(sets);
        // setData swaps in the new data, and invalidate makes the chart redraw with it.
        barChart.setData(cd);
        barChart.invalidate();



        // The income chart repeats the expense steps with its own lists, counter and readout
        // views.
        final BarChart chart = findViewById(R.id.incomes_chart);
        incomePointLabel = findViewById(R.id.incomePointLabel);
        incomePointValue = findViewById(R.id.incomePointValue);

        BarChartStyleKt.styleBarChart((RoundedBarChart) chart, new ArrayList<>(), getApplicationContext());
        chart.setOnChartValueSelectedListener(new IncomeChartSelectionListener(this));

        final ArrayList<String> xVals1 = new ArrayList<>();
        final ArrayList<String> dates1 = new ArrayList<>();
        final ArrayList<String> dateLabel1 = new ArrayList<>();
        final ArrayList<String> dateLabelDMY1 = new ArrayList<>();

        final ArrayList<BarEntry> barValues1 = new ArrayList<>();

        // As above, start and end are read moments apart, so the loop adds a single day.
        final Calendar startDate = Calendar.getInstance();
        final Calendar endDate = Calendar.getInstance();

        nextDate = Calendar.getInstance();
        minDate = startDate.getTimeInMillis();
        maxDate = endDate.getTimeInMillis();
        count = 0;

        xVals1.add("");
        dates1.add("");
        dateLabel1.add("");

        while (minDate <= maxDate) {
            nextDate.setTimeInMillis(minDate);
            final String dt = getString(R.string.month_day_year).replace("[xxmnthxx]", Integer.toString(nextDate.get(Calendar.MONTH))).replace("[xxyrxx]", Integer.toString(nextDate.get(Calendar.YEAR))).replace("[xxdyxx]", Integer.toString(nextDate.get(Calendar.DATE)));
            xVals1.add(dt);
            dates1.add(nextDate.get(Calendar.MONTH) + "/" + nextDate.get(Calendar.DATE) + "/" + nextDate.get(Calendar.YEAR));
            minDate += 24 * 60 * 60 * 1000L;
        }

        // The flag and count are reset so the income readout shows the first income and its bars
        // start again at x = 0.
        first = true;
        for (Transaction trn1 : incomes) {
            final double trnAmount1 = trn1.amount;
            barValues1.add(new BarEntry(count * 1f, (float) trnAmount1, trn1));

            final String[] val = trn1.date.split("/");
            String dateFormat = getString(R.string.daily_chart_fragment_marker);
            dateFormat = dateFormat.replace("[xxdyxx]", val[1]);
            dateFormat = dateFormat.replace("[xxmnthxx]", new StringBuilder("").append(monthNames[Integer.parseInt(val[0])]).toString());
            dateFormat = dateFormat.replace("[xxyrxx]", Integer.toString(Integer.parseInt(val[2])));
            dateLabel1.add(dateFormat);
            dateFormat = getString(R.string.month_day_year).replace("[xxmnthxx]", Integer.toString(Integer.parseInt(val[0]) + 1));
            dateFormat = dateFormat.replace("[xxyrxx]", val[2]);
            dateFormat = dateFormat.replace("[xxdyxx]", Integer.toString(Integer.parseInt(val[1])));
            dateLabelDMY1.add(dateFormat);
            count++;
            if (first) {
                try {
                    incomePointValue.setText(AppUtils.formatCurrency((float) trnAmount1, locale));
                    // As with expenses, count is 1 here, matching the first income's label.
                    incomePointLabel.setText(dateLabel1.get(count));
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
                first = false;
            }
        }

        final Context applicationContext1 = getApplicationContext();
        final String[] colorValues1 = applicationContext1.getResources().getStringArray(R.array.chart_colors);
        final int[] colors1 = new int[colorValues1.length];
        for (int i = 0; i < colorValues1.length; i++) {
            colors1[i] = Color.parseColor(colorValues1[i]);
        }
        // Incomes use the second palette entry, so the two charts differ in color.
        final int incomeColor = colors1[1];

        final BarDataSet bd1 = new BarDataSet(barValues1, getString(R.string.forecast_incomes_chart));
        bd1.setDrawValues(false);
        bd1.setColor(incomeColor);
        final ArrayList sets1 = new ArrayList<>();
        sets1.add(bd1);

        final BarData cd1 = new BarData(sets1);
        chart.setData(cd1);
        chart.invalidate();
    }

    @Override
    public void onNotice(final Bundle savedInstanceState) {
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning true keeps the menu shown.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates R.menu.empty; returning true lets the options menu be shown.
        getMenuInflater().inflate(R.menu.empty, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // The toolbar home button closes this screen; super is still called for every item.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
