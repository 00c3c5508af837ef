/*
 * Lists bitmap configs and measures drawables, preferring the pixel size of a bitmap-backed
 * drawable over its intrinsic size.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal val bitmapConfigs: Array<Bitmap.Config> = arrayOf(
    Bitmap.Config.ARGB_8888,
    Bitmap.Config.RGBA_F16
)

internal val hardwareConfig: Bitmap.Config = Bitmap.Config.HARDWARE

internal fun getDrawableHeight(drawable: Drawable): Int {
    // Falls back to intrinsicHeight when the drawable is not a BitmapDrawable or has no bitmap;
    // that value can be -1 when there is no intrinsic size.
    return (drawable as? BitmapDrawable)?.bitmap?.height ?: drawable.intrinsicHeight
}

internal fun getDrawableWidth(drawable: Drawable): Int {
    return (drawable as? BitmapDrawable)?.bitmap?.width ?: drawable.intrinsicWidth
}
