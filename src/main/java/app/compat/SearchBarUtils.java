/*
 * Extends a SearchBar's handwriting bounds by start on the left and end on the right, leaving the
 * top and bottom offsets at zero.
 */
package app.compat;

import com.google.android.material.search.SearchBar;

public final class SearchBarUtils {
    public static void setHandwritingOffsets(SearchBar bar, float start, float end) {
        bar.setHandwritingBoundsOffsets(start, 0.0F, end, 0.0F);
    }
}
