/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the bar series of
 * a bar chart and the width of a bar (in x units).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    /** Width of a bar, in x units. */
    private float barWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /**
     * Puts the n-th bar of every series side by side in group n, from fromX on: each group is as
     * wide as its bars and their spaces plus groupSpace, and each bar is centred in its slot.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : mDataSets) groups = Math.max(groups, set.getEntryCount());
        float slot = barWidth + barSpace;
        float groupWidth = mDataSets.size() * slot + groupSpace;
        for (int n = 0; n < groups; n++) {
            float start = fromX + n * groupWidth + groupSpace / 2f;
            for (int s = 0; s < mDataSets.size(); s++) {
                IBarDataSet set = mDataSets.get(s);
                if (n < set.getEntryCount()) {
                    set.getEntryForIndex(n).setX(start + s * slot + slot / 2f);
                }
            }
        }
        for (IBarDataSet set : mDataSets) {
            if (set instanceof DataSet) ((DataSet<?>) set).calcMinMax();
        }
        calcMinMax();
    }
}
