/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: turns a value
 * into the text shown for it. Subclasses override getAxisLabel (axis labels) or getFormattedValue
 * (data values).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    /** The label of an axis position; by default the same text as a value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** The text of a data value. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
