/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the animation
 * phases of a chart. Callers drive phaseX/phaseY with ObjectAnimators and add the listener mListener,
 * which redraws the chart on every step.
 */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    /** Redraws the chart on each animation step. */
    public final ValueAnimator.AnimatorUpdateListener mListener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseX(float phase) {
        phaseX = Math.max(0f, Math.min(1f, phase));
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = Math.max(0f, Math.min(1f, phase));
    }
}
