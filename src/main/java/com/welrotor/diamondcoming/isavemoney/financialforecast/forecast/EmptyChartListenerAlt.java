/*
 * Chart selection listener that ignores both selection and deselection; refreshBarChart attaches
 * it so tapping bars on the main chart triggers no action at all.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public final class EmptyChartListenerAlt implements OnChartValueSelectedListener {
    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onValueSelected(Entry entry, Highlight highlight) {
    }
}
