/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the bars of one
 * series. Callers give the entries and the label in either order.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private boolean highlightEnabled = true;

    public BarDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public BarDataSet(String label, List<?> entries) {
        super(entries, label);
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getBarShadowColor() {
        return Color.rgb(215, 215, 215);
    }

    @Override
    public int getBarBorderColor() {
        return Color.BLACK;
    }

    /** Bars here are not stacked, so they have no stack labels. */
    @Override
    public String[] getStackLabels() {
        return new String[0];
    }

    @Override
    public int getHighlightColor() {
        return Color.BLACK;
    }

    @Override
    public int getHighlightAlpha() {
        return 120;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public BarEntry getEntryForXValue(float x, int stackIndex) {
        BarEntry nearest = null;
        for (BarEntry e : getEntries()) {
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
        }
        return nearest;
    }
}
