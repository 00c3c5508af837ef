/*
 * Shows a styled line chart with an optional title, a row of category filter chips, a filter menu
 * button and a readout of the tapped point's date and money amount. The filter button only runs
 * the Callable passed to setMethods, so the owner decides what filtering does. When data is set
 * with the chip row visible, the chips are rebuilt from CategoryFilter names.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.charts.LineChartStyleKt;

import app.chart.ChartEntry;

import app.util.CurrencyUtils;

import app.filter.CategoryFilter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

public class WidgetLineChart extends LinearLayout {

    public final TextView titleView;
    public final TextView extraView;
    public final TextView labelView;
    public final TextView valueView;
    public LineChart chart;
    public final ChipGroup chipGroup;
    /**
     * Run when the filter menu button is tapped; set through setMethods.
     */
    public Callable callback;

    public WidgetLineChart(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(2131558969, this, true);
        titleView = contentView.findViewById(R.id.title);
        extraView = contentView.findViewById(R.id.extra);
        labelView = contentView.findViewById(R.id.label);
        valueView = contentView.findViewById(R.id.value);
        chart = contentView.findViewById(R.id.chart);
        // Holds one chip per CategoryFilter, rebuilt by setChartDataWithChips.
        chipGroup = contentView.findViewById(R.id.cubic_line_chart_filters_group);
        final ImageButton filterMenuButton = contentView.findViewById(R.id.filter_menu_button);
        // The style is applied once here; later data loads only replace the LineData.
        LineChartStyleKt.styleLineChart(chart, this.getContext());

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e != null && e.getData() != null) {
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
                    // The readout shows the entry's date label and the formatted y value.
                    labelView.setText(point.getDateLabel());
                    valueView.setText(AmountFormatter.format(value, current, true));
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        filterMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception thrown while running the callback is printed and not rethrown.
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * chips must hold CategoryFilter objects, or the unchecked cast fails in the loop. When
     * isChipGroupVisible is false, the chip row and its chips are left as they were, not hidden.
     */
    public final void setChartDataWithChips(final String title, final LineData summaryItem,
                                      final boolean isChipGroupVisible,
                                      final ArrayList chips) {
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        extraView.setVisibility(View.GONE);
        if (isChipGroupVisible) {
            final View contentView = this.findViewById(R.id.chipScrollView);
            contentView.setVisibility(View.VISIBLE);
            // Old chips are removed first so repeated calls do not pile up duplicates; a null list
            // leaves the row empty.
            chipGroup.removeAllViews();
            if (chips != null) {
                for (CategoryFilter c : (ArrayList<CategoryFilter>) chips) {
                    String name = c.name;
                    // The chip is inflated with the group as parent but not attached, so it gets
                    // the group's layout params, and is then added explicitly.
                    Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(2131558509, chipGroup, false);
                    chip.setText(name);
                    chipGroup.addView(chip);
                }
            }
        }
        // The readout is blanked because any earlier selection belonged to the old data.
        labelView.setText("");
        valueView.setText("");

        // The chart is not cleared first; setData replaces the data and invalidate redraws it.
        chart.setData(summaryItem);
        chart.invalidate();
    }

    public void setMethods(Callable m) {
        callback = m;
    }
}
