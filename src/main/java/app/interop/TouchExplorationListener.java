/*
 * Refreshes the owner's cached list of enabled accessibility services whenever touch exploration
 * toggles. It re-queries services of every feedback type into h_4 whether the new state is on or
 * off.
 */
package app.interop;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final androidx.compose.ui.platform.c_2 owner;

    public TouchExplorationListener(androidx.compose.ui.platform.c_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean it) {
        androidx.compose.ui.platform.c_2 delegate = this.owner;
        List<AccessibilityServiceInfo> services = delegate.d.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        delegate.h_4 = services;
    }
}
