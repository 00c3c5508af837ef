package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import chartdata.ChartEntry;

import highlights.ChartHighlight;

import chartlisteners.ChartSelectionListener;

/**
 * A second no-op selection listener, used by the first chart.
 */
public final class EmptyChartListenerAlt implements ChartSelectionListener {
    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onValueSelected(ChartEntry entry, ChartHighlight highlight) {
    }
}
