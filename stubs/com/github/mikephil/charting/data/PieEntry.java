/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: one slice of a
 * pie: its value (y), its label and the caller's object behind it.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
