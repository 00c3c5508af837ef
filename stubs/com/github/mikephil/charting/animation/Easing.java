/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the easing curve
 * that the chart styles give their animators.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    /** Quadratic ease in and out. */
    public static final TimeInterpolator EaseInOutQuad = t -> t < 0.5f ? 2f * t * t : 1f - (-2f * t + 2f) * (-2f * t + 2f) / 2f;

    private Easing() {
    }
}
