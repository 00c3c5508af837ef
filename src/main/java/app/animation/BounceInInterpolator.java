package app.animation;

import android.animation.TimeInterpolator;

/** Bounce easing mirrored in time, so the bounces happen at the start. */
public final class BounceInInterpolator implements TimeInterpolator {

    public BounceInInterpolator() {
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        float f2 = 1.0f - f;
        // Mirrors the bounce-out curve: 1 - bounceOut(1 - f). For example, f = 1 gives 1 - 0 = 1,
        // and f = 0 gives 1 - 1 = 0.
        return 1.0f - (f2 < 0.36363637f ? (f2 * 7.5625f) * f2 : f2 < 0.72727275f ? ((7.5625f * (f2 -= 0.54545456f)) * f2) + 0.75f : f2 < 0.90909094f ? ((7.5625f * (f2 -= 0.8181818f)) * f2) + 0.9375f : ((7.5625f * (f2 -= 0.95454544f)) * f2) + 0.984375f);
    }
}
