/*
 * Applies window insets to a bottom sheet view and records them on its behavior. The system-bar
 * top inset always goes to sheet.x. Depending on sheet.p, q and r, the bottom inset and the left
 * and right system-bar insets become padding on top of the view's initial padding; t, u and v turn
 * the left, right and top system-bar insets into margins. When applyPadding is set, the mandatory
 * gesture bottom inset goes to sheet.n, and sheet.Q() runs when p or applyPadding holds.
 */
package app.common.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.WindowInsetsCompat;
import graphics.Insets;
import views.DateClickListener;

public final class WindowInsetsListener implements DateClickListener.MetadataEntry {
    public final boolean applyPadding;
    public final BottomSheetBehavior sheet;

    public WindowInsetsListener(BottomSheetBehavior bottomSheetBehavior, boolean z) {
        this.sheet = bottomSheetBehavior;
        this.applyPadding = z;
    }

    @Override // views.DateClickListener.MetadataEntry
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, DateClickListener.Padding initialPadding) {
        // 7: system bars, 32: mandatory system gestures
        Insets systemBarInsets = windowInsetsCompat.impl.getInsets(7);
        Insets gestureInsets = windowInsetsCompat.impl.getInsets(32);
        this.sheet.x = systemBarInsets.top;
        boolean isRtl = DateClickListener.isLayoutRtl(view);
        // Current padding is the default, so a side whose flag is off keeps what it had.
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int i = systemBarInsets.top;
        if (this.sheet.p) {
            this.sheet.w = windowInsetsCompat.bottomInset();
            // Built from the initial padding, not the current one, so repeated inset passes do not
            // stack; for example, initial 16 plus inset 48 gives 64 every time.
            paddingBottom = this.sheet.w + initialPadding.bottom;
        }
        if (this.sheet.q) {
            // Start and end are mapped by layout direction: in RTL, the end padding goes on the
            // left and the start padding on the right.
            paddingLeft = (isRtl ? initialPadding.end : initialPadding.start) + systemBarInsets.left;
        }
        if (this.sheet.r) {
            paddingRight = (isRtl ? initialPadding.start : initialPadding.end) + systemBarInsets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Tracks whether any margin changed, so that setLayoutParams, which requests a layout,
        // runs only when needed.
        boolean z = false;
        if (this.sheet.t && marginLayoutParams.leftMargin != systemBarInsets.left) {
            marginLayoutParams.leftMargin = systemBarInsets.left;
            z = true;
        }
        if (this.sheet.u && marginLayoutParams.rightMargin != systemBarInsets.right) {
            marginLayoutParams.rightMargin = systemBarInsets.right;
            z = true;
        }
        if (this.sheet.v && marginLayoutParams.topMargin != i) {
            marginLayoutParams.topMargin = i;
            z = true;
        }
        if (z) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is left as it was; the top inset is applied only as a margin.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.applyPadding) {
            this.sheet.n = gestureInsets.bottom;
        }
        if (this.sheet.p || this.applyPadding) {
            // Called after w and n are updated so that Q sees the new values.
            this.sheet.Q();
        }
        return windowInsetsCompat;
    }
}
