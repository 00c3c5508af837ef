/*
 * Builds a vertical layout from an inflated resource with a title, a pie chart, a legend widget
 * and two radio buttons, and routes button choices to caller-supplied callbacks. The constructor
 * styles the chart, checks the first button, then registers listeners that run onFirstSelected or
 * onSecondSelected when their button becomes checked. No method here fills the chart or legend;
 * they are exposed as public fields.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.charts.PieChartStyleKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.concurrent.Callable;

public class WidgetPieChartWithSelector extends LinearLayout {
    public PieChart pieChart;
    public final LegendDisplayWidget legendWidget;
    public final TextView titleView;
    /**
     * Runs when the first button becomes checked. The default check happens before any listener is
     * set, so it never fires this.
     */
    public Callable onFirstSelected;
    public Callable onSecondSelected;

    public WidgetPieChartWithSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_pie_chart_with_selector, this, true);

        titleView = findViewById(R.id.tvChartProvKey);
        CompoundButton rbChart1 = (RadioButton) findViewById(R.id.rbChart1);
        CompoundButton rbChart2 = (RadioButton) findViewById(R.id.rbChart2);
        pieChart = findViewById(R.id.pieChart);
        legendWidget = findViewById(R.id.legendWidget);
        LinearLayout linearLayout = findViewById(R.id.chartLegend);

        // Configure the pie chart
        PieChartStyleKt.stylePieChart(pieChart, getContext());
        pieChart.setOnChartValueSelectedListener(new EmptySelectorChartSelectionListener());


        //Check the first button by default
        rbChart1.setChecked(true);


        //Checked-change listeners for the radio buttons
        rbChart1.setOnCheckedChangeListener((v,isChecked)->{
            // Unchecking reports isChecked as false and is skipped, as is a callback left null.
            if (isChecked && onFirstSelected != null) {
                try {
                    onFirstSelected.call();
                } catch (Exception e) {
                    // An exception from the callback is printed and swallowed, so it never
                    // propagates out of the listener.
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the first listener for the second button and onSecondSelected.
        rbChart2.setOnCheckedChangeListener((v,isChecked)->{
            if (isChecked && onSecondSelected != null) {
                try {
                    onSecondSelected.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
