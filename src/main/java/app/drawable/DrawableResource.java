/*
 * Base resource holding one non-null Drawable. get() hands out a fresh drawable from its
 * ConstantState when there is one, so callers do not share mutable state such as bounds, and
 * otherwise returns the shared instance. initialize() asks bitmap-backed and GIF drawables to
 * prepare their bitmap before the first draw.
 */
package app.drawable;

import engine.Initializable;
import engine.Resource;

import app.backup.Preconditions;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import gif.GifDrawable;

// Базовый ресурс для Drawable
public abstract class DrawableResource<T extends Drawable>
        implements Resource<T>, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // Rejecting null here lets get() and initialize() use drawable without checks.
        Preconditions.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            return (T) constantState.newDrawable();
        } else {
            return drawable;
        }
    }

    @Override
    public void initialize() {
        // Bitmap.prepareToDraw is only a hint to build drawing caches early; drawables that are
        // neither bitmap nor GIF are left untouched.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            // У GIF подготавливается первый кадр
            ((GifDrawable) drawable).state.frameLoader.firstFrame.prepareToDraw();
        }
    }
}
