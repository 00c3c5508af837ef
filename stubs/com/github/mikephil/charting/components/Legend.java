/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a chart's legend,
 * under the short names that the chart styles set. The chart fills its entries (g) from the data
 * that it is given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class Legend {
    /** Whether the legend is drawn. */
    public boolean a = true;
    /** Typeface of the labels. */
    public Typeface d;
    /** Colour of the labels. */
    public int f = Color.BLACK;
    /** The entries, one a data set (one a slice for a pie). */
    public LegendEntry[] g = new LegendEntry[0];
    public LegendHorizontalAlignment h = LegendHorizontalAlignment.LEFT;
    public LegendVerticalAlignment i = LegendVerticalAlignment.BOTTOM;
    public LegendOrientation j = LegendOrientation.HORIZONTAL;
    public LegendForm l = LegendForm.SQUARE;
    /** Size of the form, in dp. */
    public float m = 8f;
    /** Space between entries side by side, in dp. */
    public float o = 6f;
    /** Space between entries one under another, in dp. */
    public float p;
    /** Space between the form and its label, in dp. */
    public float q = 5f;

    private float textSize = 10f;

    public LegendEntry[] getEntries() {
        return g;
    }

    /** Sets the text size of the labels, in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }
}
