/*
 * Maps animation progress to eased progress along four parabolic arcs, so the value rebounds below
 * 1 several times before settling at 1.
 */
package app.animation;

import android.animation.TimeInterpolator;

/** Bounce easing with the bounces at the end. */
public final class BounceOutInterpolator implements TimeInterpolator {

    public BounceOutInterpolator() {
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        // Example: f = 0.2 falls in the first arc and gives 7.5625 × 0.04 = 0.3025, while f = 1
        // falls in the last and gives 0.015625 + 0.984375 = 1.
        return f < 0.36363637f ? (f * 7.5625f) * f : f < 0.72727275f ? ((7.5625f * (f -= 0.54545456f)) * f) + 0.75f : f < 0.90909094f ? ((7.5625f * (f -= 0.8181818f)) * f) + 0.9375f : ((7.5625f * (f -= 0.95454544f)) * f) + 0.984375f;
    }
}
