/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: what a chart and
 * its data read from any data set, and the value settings that callers make on a data set list.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    boolean isDrawValues();

    /** Sets the text size of the values, in dp. */
    void setValueTextSize(float size);

    /** Sets the text colour of the values. */
    void setValueTextColor(int color);

    /** Sets the typeface of the values. */
    void setValueTypeface(Typeface typeface);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
