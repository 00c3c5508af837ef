package ui;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Lays a screen out edge to edge, as MainActivity does: the top inset of the system bars and the
 * display cutout pads the toolbar's top, the bottom inset pads the bottom navigation. An edge
 * without its bar pads the screen's content instead.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {}

    public static void setup(Activity activity, View toolbar, View bottomNavigation) {
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            View top = toolbar != null ? toolbar : view;
            top.setPadding(top.getPaddingLeft(), insets.top, top.getPaddingRight(), top.getPaddingBottom());
            View bottom = bottomNavigation != null ? bottomNavigation : view;
            bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
