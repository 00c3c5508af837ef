/*
 * Cancels a bottom sheet dialog when the view carrying this listener is clicked. It acts only if
 * dialog.k is set, the dialog is showing, and the theme's windowCloseOnTouchOutside attribute
 * allows it; that attribute is read once into dialog.l, with dialog.m marking the cached value as
 * filled.
 */
package app.common.sheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissOnOutsideTouchListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissOnOutsideTouchListener(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        if (dialog.k && dialog.isShowing()) {
            // Read windowCloseOnTouchOutside from the theme once and cache it.
            if (!dialog.m) {
                TypedArray array = dialog.getContext()
                        .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                // getBoolean falls back to true when the theme leaves the attribute unset, so by
                // default a click cancels the dialog.
                dialog.l = array.getBoolean(0, true);
                array.recycle();
                // From here on, clicks skip the theme lookup, so a theme change after the first
                // click is not seen.
                dialog.m = true;
            }
            if (dialog.l) {
                dialog.cancel();
            }
        }
    }
}
