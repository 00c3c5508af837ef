/*
 * Exposes one shared linear interpolator that callers can pass wherever a TimeInterpolator is
 * needed instead of allocating their own.
 */
package app.animation;

import android.animation.TimeInterpolator;

public final class Interpolators {
    public static final IdentityInterpolator IDENTITY = new IdentityInterpolator();

    /** Returns its input unchanged. */
    public static final class IdentityInterpolator implements TimeInterpolator {

        @Override // android.animation.TimeInterpolator
        public final float getInterpolation(float f) {
            // Linear timing: 0.25 maps to 0.25.
            return f;
        }
    }
}
