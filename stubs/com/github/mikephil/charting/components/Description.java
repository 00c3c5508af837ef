/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the description
 * text that a chart draws in its corner, if enabled (a) and not empty (g).
 */
package com.github.mikephil.charting.components;

public class Description {
    public boolean a = true;
    /** The text. */
    public String g = "";
}
