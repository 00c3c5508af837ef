package app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Comparison and view lookup helpers.
 */
public final class ComparisonUtils {

    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    /**
     * Returns the direct child of root with this id, or null; root itself when it has the id.
     */
    public static View findChildViewById(int id, View root) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() == id) {
                    return child;
                }
            }
        }
        return null;
    }
}
