/*
 * Shows a rounded bar chart with an optional title, a separate legend widget and a label/value
 * readout for the bar the user taps. The constructor parses a string-array resource of colour
 * strings into colors and sets a selection listener that formats the tapped value as money in the
 * user's currency locale. setChartData and setTitledChartData both clear and reload the chart, set
 * the bar width, apply the shared bar style with x-axis labels, copy the legend and blank the
 * readout. They differ in where the data and labels come from and in whether a title is shown.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.format.DateFormatter;

import app.charts.BarChartStyleKt;
import app.charts.ChartDataState;
import app.charts.MergedDataProvider;

import app.chart.ChartEntry;

import app.util.CurrencyUtils;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WidgetBarChart extends LinearLayout {

    public final TextView titleView;
    public final TextView labelView;
    public final TextView valueView;
    public RoundedBarChart chart;
    /**
     * Parsed once in the constructor; Color.parseColor throws on any entry that is not a valid
     * colour string.
     */
    public final int[] colors;
    public final LegendDisplayWidget legendView;

    public WidgetBarChart(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(2131558966, this, true);
        final String[] tabColors = context.getResources().getStringArray(2130903048);
        colors = new int[tabColors.length];
        int i = 0;
        for (final String color : tabColors) {
            colors[i++] = Color.parseColor(color);
        }
        titleView = contentView.findViewById(R.id.bar_chart_title);
        chart = contentView.findViewById(R.id.bar_chart);
        labelView = contentView.findViewById(R.id.label);
        valueView = contentView.findViewById(R.id.value);
        legendView = contentView.findViewById(R.id.legend_display);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries with no attached data are ignored, because the label comes from the
                // ChartEntry stored on the entry.
                if (e != null && e.getData() != null) {
                    Context context = getContext();
                    // The currency preference is read on every tap, so a changed setting applies
                    // without rebuilding the view. Wrapping the code in commas makes the list
                    // check match whole codes only and case-insensitively, so "hi_IN" becomes
                    // en_IN while "fr_FR" goes to CurrencyUtils.toLocale unchanged.
                    String currency = PreferenceReader.readLocale(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE),
                            context,
                            "currency");
                    // Any Indian locale is formatted as en_IN
                    Locale current = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                            .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                    double value = e.getY();
                    // Every entry's data must be a ChartEntry, or this cast throws
                    // ClassCastException.
                    ChartEntry point = (ChartEntry) e.getData();
                    labelView.setText(point.getName());
                    valueView.setText(AmountFormatter.format(value, current, true));
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * The provider's delegate must be a BarData and its state an ArrayList of x labels; the title
     * is always hidden here.
     */
    public final void setChartData(final MergedDataProvider mergedDataProvider) {
        titleView.setVisibility(View.GONE);
        // Clearing first drops the old data and any highlight before the new data is attached.
        chart.clear();
        chart.setData((BarData) mergedDataProvider.delegate);
        // The width is set after setData because it belongs to the BarData just attached; 0.75 of
        // an x unit leaves a 0.25 gap between bars.
        chart.getBarData().setBarWidth(0.75f);
        BarChartStyleKt.styleBarChart(chart,
                (ArrayList) mergedDataProvider.state,
                this.getContext());
        // The chart's own legend entries are copied into the separate legend widget after the data
        // and style are applied.
        List legendList = Arrays.asList(chart.getLegend().getEntries());
        legendView.setLegendList(legendList);
        chart.invalidate();
        // The readout is blanked because any earlier selection belonged to the replaced data.
        valueView.setText("");
        labelView.setText("");
    }

    /**
     * title must be non-null; an empty title hides the title view instead of showing a blank one.
     */
    public final void setTitledChartData(String title, ChartDataState state) {
        // 1. Set Title
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // 2. Chart Data Logic
        chart.clear();
        chart.setData(state.data);
        chart.getBarData().setBarWidth(0.75f);

        // Format dates
        java.util.ArrayList<String> formattedDates = new java.util.ArrayList<>();
        // Each timestamp becomes one formatted date label, in the same order, which the bar style
        // uses for the x axis.
        for (Long timestamp : state.timestamps) {
            formattedDates.add(DateFormatter.formatDate(timestamp, getContext()));
        }

        BarChartStyleKt.styleBarChart(chart,
                formattedDates,
                this.getContext());

        List legendList = Arrays.asList(chart.getLegend().getEntries());
        legendView.setLegendList(legendList);
        // Redraws after the data, width, style and legend are all in place.
        chart.invalidate();

        valueView.setText("");
        labelView.setText("");
    }
}
