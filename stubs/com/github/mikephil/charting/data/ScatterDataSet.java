/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the points of one
 * scatter series, with their shape and its size.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    private float shapeSize = Utils.convertDpToPixel(15f);

    public ScatterDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return shape;
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    /** Size of the shapes, in pixels. */
    public float getScatterShapeSize() {
        return shapeSize;
    }

    public void setScatterShapeSize(float dp) {
        shapeSize = Utils.convertDpToPixel(dp);
    }
}
