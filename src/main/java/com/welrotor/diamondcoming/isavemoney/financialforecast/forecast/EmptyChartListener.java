/*
 * Chart selection listener whose two callbacks do nothing, so selecting or clearing a value on the
 * chart built by refreshLineChart has no effect.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public final class EmptyChartListener implements OnChartValueSelectedListener {
    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onValueSelected(Entry entry, Highlight highlight) {
    }
}
