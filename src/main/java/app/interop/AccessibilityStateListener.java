/*
 * Keeps the owner's cached list of enabled accessibility services, held in its h_4 field, in step
 * with the system accessibility state. Turning on re-queries the owner's manager for services of
 * every feedback type. Turning off stores the shared EmptyItems instance without making a query.
 */
package app.interop;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

import app.collections.EmptyItems;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityStateChangeListener {
    public final androidx.compose.ui.platform.c_2 owner;
    public AccessibilityStateListener(androidx.compose.ui.platform.c_2 owner) {
        this.owner = owner;
    }
    @Override
    public final void onAccessibilityStateChanged(boolean it) {
        androidx.compose.ui.platform.c_2 delegate = owner;
        if (it) {
            List<AccessibilityServiceInfo> services = delegate.d.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            delegate.h_4 = services;
        } else {
            delegate.h_4 = EmptyItems.INSTANCE;
        }
    }
}
