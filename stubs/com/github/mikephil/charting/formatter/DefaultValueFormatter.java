/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the formatter
 * that the charts use unless told otherwise: grouped digits and at most two decimals.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.##");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
