package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import L8.j_2;

import N8.c_2;

import Q8.d_2;

/**
 * Listener whose callbacks do nothing, so chart selections have no effect.
 */
public final class EmptySelectorChartSelectionListener implements d_2 {

    @Override
    public final void e(j_2 entry, c_2 highlight) {
        // Nothing to do
    }

    @Override
    public final void c() {
        // Nothing to do
    }
}
