/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: told when a value
 * of a chart is tapped, or when a tap hits none. Callers implement it under either pair of names
 * (onValueSelected/onNothingSelected, or e/c); the chart calls the first pair, which lead to the
 * second.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    default void onValueSelected(Entry e, Highlight h) {
        e(e, h);
    }

    default void onNothingSelected() {
        c();
    }

    default void e(Entry e, Highlight h) {
    }

    default void c() {
    }
}
