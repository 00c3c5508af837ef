/*
 * Builds a vertical layout from an inflated resource holding a title, a subtitle, a pie chart and
 * a legend widget, and refreshes them from category data. The constructor looks up the child views
 * and styles the chart once. Each update call then sets or hides the two text views, fills or
 * clears the chart, copies the chart's legend entries into the legend widget, and redraws.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.backup2.Category;

import app.chart2.TransactionPieBuilder;

import app.charts.PieChartStyleKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetPieChart extends LinearLayout {

    public PieChart pieChart;
    public final LegendDisplayWidget legendWidget;
    public final TextView titleView;
    public final TextView subtitleView;

    public WidgetPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated children to this layout lets the findViewById calls below find
        // them.
        inflater.inflate(R.layout.widget_pie_chart, this, true);

        titleView = findViewById(R.id.tvChartProvKey);
        subtitleView = findViewById(R.id.tvChartProvVal);
        pieChart = findViewById(R.id.pieChart);
        LinearLayout linearLayout = findViewById(R.id.chartLegend);
        legendWidget = findViewById(R.id.legendWidget);

        // Configure the pie chart
        PieChartStyleKt.stylePieChart(pieChart, getContext());
        pieChart.setOnChartValueSelectedListener(new EmptyChartSelectionListener());
    }

    /**
     * Expects a non-null title, subtitle and category list; an empty string hides its text view
     * instead of showing blank text.
     */
    public final void update(String title, String subtitle, ArrayList<Category> categories){


        //Title and subtitle
        if (title.isEmpty()){
            titleView.setVisibility(GONE);
        }else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }

        if (subtitle.isEmpty()){
            subtitleView.setVisibility(GONE);
        }else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }

        // An empty list clears the chart rather than building pie data from no categories.
        if (categories.size() > 0){
            TransactionPieBuilder transactionPieBuilder = new TransactionPieBuilder(getContext(),categories);
            pieChart.setData(transactionPieBuilder.buildPieData());
        }else {
            pieChart.clear();
        }


        // Read after setData or clear, so the legend widget shows the entries for the chart's
        // current data.
        List entryList = Arrays.asList(pieChart.getLegend().getEntries());
        legendWidget.setLegendList(entryList);


        // Forces a redraw so the new data or cleared state appears.
        pieChart.invalidate();
    }




}
