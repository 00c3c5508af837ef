/*
 * Flags the given view as an accessibility heading.
 */
package imagetext.helpers;

import android.view.View;

public final class ViewAccessibilityHelper {

    public static void markAsHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
