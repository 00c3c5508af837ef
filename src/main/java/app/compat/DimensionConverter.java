/*
 * Converts a pixel value into dp: unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the given display
 * metrics supply the density.
 */
package app.compat;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionConverter {
    public static float toDimension(float number, DisplayMetrics proportion) {
        return TypedValue.deriveDimension(1, number, proportion);
    }
}
