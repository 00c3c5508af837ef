package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import chartdata.ChartEntry;

import highlights.ChartHighlight;

import chartlisteners.ChartSelectionListener;

/**
 * Listener that ignores chart selections, so tapping bars has no effect.
 */
public final class EmptyChartListener implements ChartSelectionListener {
    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onValueSelected(ChartEntry entry, ChartHighlight highlight) {
    }
}
