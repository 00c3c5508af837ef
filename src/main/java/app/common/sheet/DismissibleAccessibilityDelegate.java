/*
 * Marks a bottom sheet dialog as dismissable to accessibility services only while dialog.k is
 * true. In that case the node carries the dismiss action, and performing that action cancels the
 * dialog. Any other action, or dismiss while k is false, falls through to the superclass's default
 * handling.
 */
package app.common.sheet;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import accessibility.AccessibilityNodeInfoCompat;
import compat.AccessibilityDelegateCompat;

public final class DismissibleAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BottomSheetDialog dialog;

    public DismissibleAccessibilityDelegate(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override // compat.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        // Evaluated each time node info is built, so a change to k shows up the next time a
        // service asks for the node.
        if (this.dialog.k) {
            // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS
            accessibilityNodeInfoCompat.addAction(1048576);
            accessibilityNodeInfoCompat.info.setDismissable(true);
            return;
        }
        // Set explicitly so that the node never reports itself dismissable while k is false.
        accessibilityNodeInfoCompat.info.setDismissable(false);
    }

    @Override // compat.AccessibilityDelegateCompat
    public final boolean performAccessibilityAction(View host, int i, Bundle args) {
        if (i == 1048576) {
            BottomSheetDialog bottomSheetDialog = this.dialog;
            // k is checked again here because it may have changed since the node info was built.
            if (bottomSheetDialog.k) {
                bottomSheetDialog.cancel();
                // Returning true reports the action as handled without asking the superclass.
                return true;
            }
        }
        return super.performAccessibilityAction(host, i, args);
    }
}
