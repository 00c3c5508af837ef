/*
 * Reports a CheckableImageButton's checkable and checked state to accessibility services, for both
 * events and node info.
 */
package app.chips;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import accessibility.AccessibilityDelegateBase;
import nodeinfo.NodeInfoWrapper;

import com.google.android.material.internal.CheckableImageButton;

public final class CheckableAccessibilityDelegate extends AccessibilityDelegateBase {
    public final CheckableImageButton button;

    public CheckableAccessibilityDelegate(CheckableImageButton checkableImageButton) {
        super();
        this.button = checkableImageButton;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // The base class runs first, so the checked state set on the next line is the last value
        // written to the event.
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setChecked(this.button.e);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        // Both flags are read from the button each time the node info is built, so they follow its
        // current state.
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.info.setCheckable(this.button.f);
        nodeInfo.info.setChecked(this.button.e);
    }
}
