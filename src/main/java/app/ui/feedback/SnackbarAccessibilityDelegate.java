/*
 * Adds a dismiss action to the bar's accessibility node. When a service performs that action, it
 * calls a() on the bar instead of passing the action on.
 */
package app.ui.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import z2.h_2;

/**
 * Accessibility delegate that exposes a dismiss action for the bar.
 */
public final class SnackbarAccessibilityDelegate extends y2.a_2 {

    public final BaseTransientBottomBar snackbar;

    public SnackbarAccessibilityDelegate(BaseTransientBottomBar snackbar) {

        this.snackbar = snackbar;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(
            View host, @NonNull h_2 info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // This is the same action id that performAccessibilityAction intercepts below.
        info.a(1048576);
        info.a.setDismissable(true);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == 1048576) {
            snackbar.a();
            return true;
        }
        // Other actions keep the default handling.
        return super.performAccessibilityAction(host, action, args);
    }
}
