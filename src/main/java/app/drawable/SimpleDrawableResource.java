/*
 * Resource for any Drawable, with a no-op recycle and a size estimate of four bytes for each
 * intrinsic pixel.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

/** Ресурс для произвольного Drawable */
public final class SimpleDrawableResource extends DrawableResource<Drawable> {
    public SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the held drawable, for example BitmapDrawable, rather than
        // Drawable.class.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public void recycle() {
        // Ничего не делаем
    }

    @Override
    public int getSize() {
        // A drawable with no intrinsic size reports -1. For example, 10x10 gives 400, while width
        // -1 and height 20 gives -80, which is raised to 1.
        return Math.max(1, drawable.getIntrinsicWidth()
            * drawable.getIntrinsicHeight() * 4);
    }
}
