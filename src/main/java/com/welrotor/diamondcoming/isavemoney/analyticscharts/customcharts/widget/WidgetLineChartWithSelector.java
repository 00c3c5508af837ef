/*
 * Shows a total amount and a two-tab multi-line chart over a stored date range; each tab rebuilds
 * the chart from the same Category list with a different data set. updateData stores the range and
 * entries, sets the total and container visibility, then calls refreshChart. The tab click
 * listeners only change selectedTab and call refreshChart again, which recolours the tabs and
 * rebuilds the LineData through a new MultiLineDataBuilder. Tapping a point writes its formatted
 * amount and name into the info line, which each refresh clears.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.backup2.Category;
import multiline.MultiLineDataBuilder;
import app.charts.MultiLineChartStyleKt;
import app.chart.ChartEntry;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetLineChartWithSelector extends LinearLayout {

    public final LinearLayout container;
    public final TextView totalView;
    public final TextView infoView;
    public final TextView firstTabLabel;
    public final TextView secondTabLabel;
    public final View firstTabIndicator;
    public final View secondTabIndicator;
    public LineChart chart;
    /**
     * 0 selects the first tab and 1 the second; refreshChart treats any value other than 1 as the
     * first tab.
     */
    public int selectedTab = 0;

    /**
     * Millisecond bounds from the last updateData call, reused whenever the tab changes.
     */
    public long startMillis, endMillis;
    /**
     * Category list from the last updateData call, handed to the builder on each refresh.
     */
    public ArrayList<Category> entries;

    public WidgetLineChartWithSelector(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(2131558970, this, true);

        totalView = contentView.findViewById(R.id.total);
        container = contentView.findViewById(R.id.container);
        firstTabLabel = contentView.findViewById(R.id.first_tab_label);
        firstTabIndicator = contentView.findViewById(R.id.first_tab_indicator);
        secondTabLabel = contentView.findViewById(R.id.second_tab_label);
        secondTabIndicator = contentView.findViewById(R.id.second_tab_indicator);
        infoView = contentView.findViewById(R.id.info);
        chart = contentView.findViewById(R.id.multi_line_chart);

        MultiLineChartStyleKt.styleMultiLineChart(chart, this.getContext());

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e != null && e.getData() != null) {
                    int index = h.getDataSetIndex();
                    Context context = getContext();
                    // The currency is read on every tap, and the comma-wrapped list check maps any
                    // listed code, case-insensitively, to en_IN.
                    String currency = PreferenceReader.readLocale(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE),
                            context,
                            "currency");
                    // Any Indian locale is formatted as en_IN
                    Locale current = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                            .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                    double value = e.getY();
                    ChartEntry point = (ChartEntry) e.getData();
                    // The info line reads "(formatted amount) name", with the amount before the
                    // entry's name.
                    infoView.setText("(" + AmountFormatter.format(value, current, true) + ") " + point.getName());
                }
            }

            @Override public void onNothingSelected() {}
        });

        // Tab clicks rebuild from the stored entries and range, so they rely on updateData having
        // run at least once.
        firstTabLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                refreshChart();
            }
        });

        secondTabLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                refreshChart();
            }
        });
    }

    public final void refreshChart() {
        // The info text is cleared because a selection from the previous data set no longer
        // applies.
        infoView.setText("");
        // The selected tab's label and indicator get one colour resource and the other tab gets a
        // second, so exactly one tab looks active.
        if (selectedTab == 1) {
            secondTabLabel.setTextColor(getResources().getColor(2131100730));
            secondTabIndicator.setBackgroundColor(getResources().getColor(2131100730));
            firstTabLabel.setTextColor(getResources().getColor(2131100669));
            firstTabIndicator.setBackgroundColor(getResources().getColor(2131100669));
        } else {
            secondTabLabel.setTextColor(getResources().getColor(2131100669));
            secondTabIndicator.setBackgroundColor(getResources().getColor(2131100669));
            firstTabLabel.setTextColor(getResources().getColor(2131100730));
            firstTabIndicator.setBackgroundColor(getResources().getColor(2131100730));
        }

        Context context = getContext();
        ArrayList<Category> entries = this.entries;
        // A new builder is made on every refresh and given five fixed RGB colours, the context, an
        // AppPreferences store and the entries before any data set is created.
        MultiLineDataBuilder builder = new MultiLineDataBuilder();
        builder.colors = new int[]{Color.rgb(255, 87, 34), Color.rgb(76, 175, 80), Color.rgb(33, 150, 243),
                Color.rgb(96, 125, 139), Color.rgb(244, 67, 54)};
        builder.context = context;
        Typeface typeface = Typeface.SANS_SERIF;
        context.getResources().getStringArray(2130903066);
        builder.store = new AppPreferences(context);
        builder.items = entries;
        long start = startMillis;
        long end = endMillis;
        int tab = selectedTab;
        ArrayList dataSets = new ArrayList<>();
        Context builderContext = (Context) builder.context;
        // Tab 1 asks the builder for data set 0 and any other tab for data set 1, each with its
        // own string-resource label and limited to start through end.
        dataSets.add(tab == 1
                ? builder.createDataSet(0, builderContext.getString(2132018958), start, end)
                : builder.createDataSet(1, builderContext.getString(2132018959), start, end));
        // One label per day of the selected range
        ArrayList labels = new ArrayList<>();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(start);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(end);
        while (from.getTimeInMillis() <= to.getTimeInMillis()) {
            labels.add(builder.createLabel(from.getTimeInMillis()));
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Only one data set goes into the LineData, so switching tabs replaces the line rather
        // than adding to it.
        LineData lineData = new LineData(dataSets);

        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * show sets only the container's visibility. The total is formatted with the given locale, not
     * the currency preference used on taps. The chart is rebuilt for the current selectedTab, so
     * the selected tab is kept across updates.
     */
    public final void updateData(Locale currency,
                           double totalExpense,
                           ArrayList<Category> entries,
                           long startMillis,
                           long endMillis,
                           boolean show)
    {
        final int visibility = show ? View.VISIBLE : View.GONE;
        container.setVisibility(visibility);
        totalView.setText(AmountFormatter.format(totalExpense, currency, true));
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.entries = entries;
        // The stored fields must be assigned before this call, because refreshChart reads them
        // rather than taking parameters.
        refreshChart();
    }
}
