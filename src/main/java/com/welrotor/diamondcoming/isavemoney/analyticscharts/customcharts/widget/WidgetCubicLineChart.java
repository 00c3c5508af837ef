/*
 * Shows a styled cubic line chart under an optional title, with a label/value readout giving the
 * date and money amount of the tapped point. It inflates the same layout as WidgetLineChart but
 * hides that layout's chip filter row. The style is applied once in the constructor, so
 * setChartData only resets the text views and swaps in new LineData.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.charts.CubicLineChartStyleKt;

import app.chart.ChartEntry;

import app.util.CurrencyUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.LineChart;

import java.util.Locale;

public class WidgetCubicLineChart extends LinearLayout {

    public final TextView titleView;
    public final TextView extraView;
    public final TextView labelView;
    public final TextView valueView;
    public LineChart chart;

    public WidgetCubicLineChart(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(2131558969, this, true);
        titleView = contentView.findViewById(R.id.title);
        extraView = contentView.findViewById(R.id.extra);
        labelView = contentView.findViewById(R.id.label);
        valueView = contentView.findViewById(R.id.value);
        chart = contentView.findViewById(R.id.chart);
        // The chip row in this shared layout is not used by this chart, so it is hidden once here
        // and never shown again.
        contentView.findViewById(R.id.chipScrollView).setVisibility(View.GONE);
        // Styling happens once here rather than on every data load.
        CubicLineChartStyleKt.styleCubicLineChart(chart, this.getContext());

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Taps on entries without a ChartEntry attached are ignored.
                if (e != null && e.getData() != null) {
                    Context context = getContext();
                    // The currency is read on every tap, and the comma-wrapped list check maps any
                    // listed code, case-insensitively, to en_IN before CurrencyUtils.toLocale.
                    String currency = PreferenceReader.readLocale(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE),
                            context,
                            "currency");
                    // Any Indian locale is formatted as en_IN
                    Locale current = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                            .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                    double value = e.getY();
                    ChartEntry point = (ChartEntry) e.getData();
                    // This chart shows the entry's date label, where the bar chart shows its name.
                    labelView.setText(point.getDateLabel());
                    valueView.setText(AmountFormatter.format(value, current, true));
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * title must be non-null; an empty title hides the title row.
     */
    public final void setChartData(String title, LineData summaryItem) {
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        extraView.setVisibility(View.GONE);
        // The readout is blanked because any earlier selection refers to the data being replaced.
        labelView.setText("");
        valueView.setText("");

        // Unlike WidgetBarChart, the chart is not cleared first; setData replaces the data and
        // invalidate requests a redraw.
        chart.setData(summaryItem);
        chart.invalidate();
    }
}
