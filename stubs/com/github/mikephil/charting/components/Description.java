/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the description
 * text that a chart draws in its corner, if enabled and not empty.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    private String text = "";

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
