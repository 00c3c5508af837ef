/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the data sets of
 * a chart and their bounds, which calcMinMax() computes from the data sets.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    public float mYMax = -Float.MAX_VALUE;
    public float mYMin = Float.MAX_VALUE;
    public float mXMax = -Float.MAX_VALUE;
    public float mXMin = Float.MAX_VALUE;
    /** Bounds of the values on the left axis. */
    public float mLeftAxisMax = -Float.MAX_VALUE;
    public float mLeftAxisMin = Float.MAX_VALUE;
    /** Bounds of the values on the right axis. */
    public float mRightAxisMax = -Float.MAX_VALUE;
    public float mRightAxisMin = Float.MAX_VALUE;
    /** The data sets. */
    public List<T> mDataSets;

    @SuppressWarnings("unchecked")
    protected ChartData(List<? extends T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : (List<T>) dataSets;
        calcMinMax();
    }

    /** Recomputes the bounds from the data sets that hold entries. All sets stand on the left axis. */
    public void calcMinMax() {
        mYMax = mLeftAxisMax = mRightAxisMax = mXMax = -Float.MAX_VALUE;
        mYMin = mLeftAxisMin = mRightAxisMin = mXMin = Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set == null || set.getEntryCount() == 0) continue;
            mYMax = Math.max(mYMax, set.getYMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mXMin = Math.min(mXMin, set.getXMin());
        }
        mLeftAxisMax = mRightAxisMax = mYMax;
        mLeftAxisMin = mRightAxisMin = mYMin;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    /** Entries of all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getXMin() {
        return mXMin;
    }
}
