/*
 * Draws two bar charts, one of expenses and one of incomes, from the ChartEntry lists passed in
 * the "incomes" and "expenses" extras. Each entry's day string, month/day/year with a month
 * counted from 0, is split to build two labels: a named-month marker and a numeric date. The first
 * entry of each list seeds the value and date text views under its chart. Both charts are styled
 * by BarChartStyler, and each gets a selection listener built with this activity. Amounts are
 * formatted with the locale from the preferences.
 */
package com.pelrivel.forecast.estimator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.common.data.models.forecast.ChartEntry;
import app.common.data.prefs.AppPreferences;
import app.common.forecast.helpers.ExpenseSelectionListener;
import app.common.forecast.helpers.IncomeSelectionListener;
import app.common.charts.styles.BarChartStyler;
import app.common.ui.BaseActivity;
import app.common.utils.FormatUtils;
import app.common.widgets.locale.AmountParser;
import s.h.a.a.e.a;
import s.h.a.a.e.b;
import s.h.a.a.e.c;
import s.h.a.a.e.f;

public class FcstChartsActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    public BarChart barChart;
    public ArrayList<ChartEntry> incomes;
    public ArrayList<ChartEntry> expenses;
    /**
     * Month names, indexed directly by the month number in each day string, which counts from 0.
     */
    public String[] months;
    public TextView valueSelectedView;
    public TextView dateSelectedView;
    public TextView incomePointLabel;
    public TextView incomePointValue;
    public Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getApplicationContext());
        setPreferences(preferences);
        setContentView(R.layout.activity_fcst_charts);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, getString(R.string.txn_estimator));

        Bundle extras = getIntent().getExtras();
        // The loops below iterate both lists directly, so the caller must supply both extras.
        if (extras != null) {
            incomes = (ArrayList<ChartEntry>) extras.getSerializable("incomes");
            expenses = (ArrayList<ChartEntry>) extras.getSerializable("expenses");
        }

        months = getResources().getStringArray(R.array.months_array);

        String localeString = preferences.getLocaleCode();
        // Used only to format the amounts shown in the value text views.
        locale = AmountParser.localeFor(localeString);

        Typeface light = Typeface.SANS_SERIF;
        barChart = (BarChart) findViewById(R.id.bar_chart);
        valueSelectedView = (TextView) findViewById(R.id.valueSelected);
        dateSelectedView = (TextView) findViewById(R.id.dateSelected);

        BarChartStyler.style(barChart, getApplicationContext());
        barChart.setOnChartValueSelectedListener(new ExpenseSelectionListener(this));

        ArrayList<String> xvals = new ArrayList<String>();
        ArrayList<String> xvalsMarker = new ArrayList<String>();
        ArrayList<String> labelsMarker = new ArrayList<String>();
        ArrayList<String> dateLabelsMarker = new ArrayList<String>();
        ArrayList<c> yvals = new ArrayList<c>();


        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        Calendar workingCalendar = Calendar.getInstance();

        // A blank first element in each label list makes the label for the record at position n
        // sit at index n + 1, matching the index after the post-increment below.
        xvals.add("");
        xvalsMarker.add("");
        labelsMarker.add("");

        long endInMillis = calendarEnd.getTimeInMillis();
        long startInMillis = calendarStart.getTimeInMillis();

        // 86,400,000 ms; the loop moves one day per pass from start up to and including end.
        long millisInDay = 1000 * 60 * 60 * 24;
        for (long i = startInMillis; i <= endInMillis; i += millisInDay) {

            workingCalendar.setTimeInMillis(i);
            String date = getString(R.string.month_day_year);
            // Month here is Calendar.MONTH, so it counts from 0.
            date = date.replace("[month]", Integer.toString(workingCalendar.get(Calendar.MONTH)));
            date = date.replace("[year]", Integer.toString(workingCalendar.get(Calendar.YEAR)));
            date = date.replace("[day]", Integer.toString(workingCalendar.get(Calendar.DAY_OF_MONTH)));
            xvals.add(date);
            String dateString = Integer.toString(workingCalendar.get(Calendar.MONTH)) +
                    "/" + Integer.toString(workingCalendar.get(Calendar.DAY_OF_MONTH)) +
                    "/" + Integer.toString(workingCalendar.get(Calendar.YEAR));
            xvalsMarker.add(dateString);
        }

        // i is the x value of each expense point and, after the increment, the index of its label.
        int i = 0;
        boolean first = false;
        for (ChartEntry record : expenses) {
            yvals.add(new c(i++ * 1f, (float) record.amount, record));
            String day = record.day;
            // A day string "3/7/Y" splits into 3, 7 and Y. The marker takes months[3], while the
            // numeric label shows month 4 because of the + 1 below.
            String parts[] = day.split("/");
            String newDay = getString(R.string.daily_chart_fragment_marker);
            newDay = newDay.replace("[day]", Integer.toString(Integer.parseInt(parts[1])));
            // The months array needs an entry for every month number from 0 to 11, or this lookup
            // throws.
            newDay = newDay.replace("[month]", "" + months[Integer.parseInt(parts[0])]);
            newDay = newDay.replace("[year]", Integer.toString(Integer.parseInt(parts[2])));
            labelsMarker.add(newDay);
            newDay = getString(R.string.month_day_year);
            newDay = newDay.replace("[month]", Integer.toString(Integer.parseInt(parts[0]) + 1));
            newDay = newDay.replace("[year]", Integer.toString(Integer.parseInt(parts[2])));
            newDay = newDay.replace("[day]", Integer.toString(Integer.parseInt(parts[1])));
            dateLabelsMarker.add(newDay);
            // Only the first record fills the text views. After i++, i is 1 and labelsMarker holds
            // the blank plus this record's label, so get(i) returns that label.
            if (first == false) {
                try {
                    valueSelectedView.setText(FormatUtils.formatAmount((float) record.amount, locale));
                    dateSelectedView.setText(labelsMarker.get(i));
                } catch (ArrayIndexOutOfBoundsException ne) {

                }
                first = true;
            }
        }

        // Each color string goes through Color.parseColor; expenses use index 2 and incomes index
        // 1, so the array needs at least three entries.
        String[] chartColors = getApplicationContext().getResources().getStringArray(R.array.chart_colors);
        int[] colors = new int[chartColors.length];
        for (int sc = 0; sc < colors.length; sc++) {
            colors[sc] = Color.parseColor(chartColors[sc]);
        }

        int colorLine5 = colors[2];

        b set1 = new b(yvals, getString(R.string.forecast_expenditures_chart));
        set1.k = false;
        set1.K0(colorLine5);

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set1);
        a data = new a(dataSets);
        barChart.setData(data);
        barChart.invalidate();

        // The incomes chart repeats the expense pattern with its own lists, counter and text
        // views.
        BarChart incomesChart = (BarChart) findViewById(R.id.incomes_chart);
        incomePointLabel = (TextView) findViewById(R.id.incomePointLabel);
        incomePointValue = (TextView) findViewById(R.id.incomePointValue);

        BarChartStyler.style(incomesChart, getApplicationContext());
        incomesChart.setOnChartValueSelectedListener(new IncomeSelectionListener(this));

        ArrayList<String> x1vals = new ArrayList<String>();
        ArrayList<String> x1valsMarker = new ArrayList<String>();
        ArrayList<String> labels1Marker = new ArrayList<String>();
        ArrayList<String> dateLabels1Marker = new ArrayList<String>();
        ArrayList<c> y1vals = new ArrayList<c>();

        Calendar calendarStart1 = Calendar.getInstance();
        Calendar calendarEnd1 = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();

        x1vals.add("");
        x1valsMarker.add("");
        labels1Marker.add("");

        long endInMillis1 = calendarEnd1.getTimeInMillis();
        long startInMillis1 = calendarStart1.getTimeInMillis();

        // Same day-by-day label loop as above, with its own calendars, again using the month
        // counted from 0.
        for (long j = startInMillis1; j <= endInMillis1; j += millisInDay) {

            cal1.setTimeInMillis(j);
            String date = getString(R.string.month_day_year);
            date = date.replace("[month]", Integer.toString(cal1.get(Calendar.MONTH)));
            date = date.replace("[year]", Integer.toString(cal1.get(Calendar.YEAR)));
            date = date.replace("[day]", Integer.toString(cal1.get(Calendar.DAY_OF_MONTH)));
            x1vals.add(date);
            String dateString = Integer.toString(cal1.get(Calendar.MONTH)) +
                    "/" + Integer.toString(cal1.get(Calendar.DAY_OF_MONTH)) +
                    "/" + Integer.toString(cal1.get(Calendar.YEAR));
            x1valsMarker.add(dateString);
        }

        int k = 0;
        boolean firsty = false;
        // k works like i above: it is the x value of each income point and, after the increment,
        // the index of that record's label in labels1Marker.
        for (ChartEntry record1 : incomes) {
            y1vals.add(new c(k++ * 1f, (float) record1.amount, record1));
            String day = record1.day;
            String parts[] = day.split("/");
            String newDay = getString(R.string.daily_chart_fragment_marker);
            newDay = newDay.replace("[day]", Integer.toString(Integer.parseInt(parts[1])));
            newDay = newDay.replace("[month]", "" + months[Integer.parseInt(parts[0])]);
            newDay = newDay.replace("[year]", Integer.toString(Integer.parseInt(parts[2])));
            labels1Marker.add(newDay);
            newDay = getString(R.string.month_day_year);
            newDay = newDay.replace("[month]", Integer.toString(Integer.parseInt(parts[0]) + 1));
            newDay = newDay.replace("[year]", Integer.toString(Integer.parseInt(parts[2])));
            newDay = newDay.replace("[day]", Integer.toString(Integer.parseInt(parts[1])));
            dateLabels1Marker.add(newDay);
            if (firsty == false) {
                try {
                    incomePointValue.setText(FormatUtils.formatAmount((float) record1.amount, locale));
                    // On the first record k is 1, so this reads the label just added after the
                    // blank entry.
                    incomePointLabel.setText(labels1Marker.get(k));
                } catch (ArrayIndexOutOfBoundsException ne) {

                }
                firsty = true;
            }
        }

        String[] chartColorsIncomes = getApplicationContext().getResources().getStringArray(R.array.chart_colors);
        int[] colorsIncomes = new int[chartColorsIncomes.length];
        for (int sc = 0; sc < colorsIncomes.length; sc++) {
            colorsIncomes[sc] = Color.parseColor(chartColorsIncomes[sc]);
        }
        int colorLine1 = colorsIncomes[1];

        b set2 = new b(y1vals, getString(R.string.forecast_incomes_chart));
        set2.k = false;
        set2.K0(colorLine1);

        ArrayList dataSets2 = new ArrayList<>();

        dataSets2.add(set2);
        a data2 = new a(dataSets2);
        incomesChart.setData(data2);
        incomesChart.invalidate();
    }

    @Override
    public void onNotice(Bundle args) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.empty, menu);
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
        // The toolbar home button closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
       return super.onOptionsItemSelected(item);
    }
}
