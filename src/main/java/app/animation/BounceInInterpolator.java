package app.animation;

import android.animation.TimeInterpolator;

/** Bounce easing mirrored in time, so the bounces happen at the start. */
public final class BounceInInterpolator implements TimeInterpolator {

    public BounceInInterpolator() {
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        float t = 1.0f - input;
        // Mirrors the bounce-out curve: 1 - bounceOut(1 - input). For example, input = 1 gives
        // 1 - 0 = 1, and input = 0 gives 1 - 1 = 0.
        return 1.0f - (t < 0.36363637f ? (t * 7.5625f) * t : t < 0.72727275f ? ((7.5625f * (t -= 0.54545456f)) * t) + 0.75f : t < 0.90909094f ? ((7.5625f * (t -= 0.8181818f)) * t) + 0.9375f : ((7.5625f * (t -= 0.95454544f)) * t) + 0.984375f);
    }
}
