/*
 * Pushes each frame of a float ValueAnimator into the interpolation of the behavior's shaped
 * drawable (field j). The drawable's path is marked for rebuild and redrawn only when the value
 * actually changes.
 */
package app.common.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapedDrawable;

public final class ScrimAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior sheet;

    public ScrimAnimationUpdateListener(BottomSheetBehavior bottomSheetBehavior) {
        this.sheet = bottomSheetBehavior;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // getAnimatedValue returns Object; the cast assumes a float animator and would throw
        // ClassCastException otherwise.
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        ShapedDrawable drawable = this.sheet.j;
        // When the behavior has no drawable, the frame is dropped.
        if (drawable != null) {
            ShapedDrawable.State state = drawable.state;
            // Equal values skip the path rebuild and the redraw.
            if (state.interpolation != floatValue) {
                state.interpolation = floatValue;
                drawable.pathDirty = true;
                drawable.invalidateSelf();
            }
        }
    }
}
