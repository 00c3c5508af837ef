/*
 * Supplies the selection listener that WidgetPieChartWithSelector installs; both callbacks return
 * without doing anything.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Behaves the same as EmptyChartSelectionListener but is kept as a separate type.
 */
public final class EmptySelectorChartSelectionListener implements OnChartValueSelectedListener {

    @Override
    public final void onValueSelected(Entry entry, Highlight highlight) {
        // Nothing to do
    }

    @Override
    public final void onNothingSelected() {
        // Nothing to do
    }
}
