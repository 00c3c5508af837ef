/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the data sets of
 * a chart (i) and their bounds (a to h), which calcMinMax() computes from the data sets.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    /** Largest y. */
    public float a = -Float.MAX_VALUE;
    /** Smallest y. */
    public float b = Float.MAX_VALUE;
    /** Largest x. */
    public float c = -Float.MAX_VALUE;
    /** Smallest x. */
    public float d = Float.MAX_VALUE;
    /** Largest y on the left axis. */
    public float e = -Float.MAX_VALUE;
    /** Smallest y on the left axis. */
    public float f = Float.MAX_VALUE;
    /** Largest y on the right axis. */
    public float g = -Float.MAX_VALUE;
    /** Smallest y on the right axis. */
    public float h = Float.MAX_VALUE;
    /** The data sets. */
    public List<T> i;

    @SuppressWarnings("unchecked")
    protected ChartData(List<? extends T> dataSets) {
        i = dataSets == null ? new ArrayList<>() : (List<T>) dataSets;
        calcMinMax();
    }

    /** Recomputes the bounds from the data sets that hold entries. All sets stand on the left axis. */
    public void calcMinMax() {
        a = e = g = c = -Float.MAX_VALUE;
        b = f = h = d = Float.MAX_VALUE;
        for (T set : i) {
            if (set == null || set.getEntryCount() == 0) continue;
            a = Math.max(a, set.getYMax());
            b = Math.min(b, set.getYMin());
            c = Math.max(c, set.getXMax());
            d = Math.min(d, set.getXMin());
        }
        e = g = a;
        f = h = b;
    }

    public List<T> getDataSets() {
        return i;
    }

    public int getDataSetCount() {
        return i.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= i.size() ? null : i.get(index);
    }

    /** Entries of all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : i) count += set.getEntryCount();
        return count;
    }

    public float getYMax() {
        return a;
    }

    public float getYMin() {
        return b;
    }

    public float getXMax() {
        return c;
    }

    public float getXMin() {
        return d;
    }
}
