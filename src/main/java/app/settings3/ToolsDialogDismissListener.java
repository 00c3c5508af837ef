/*
 * Reports a dismissed dialog to the ToolsFragment it was built with, by calling onDialogClosed on
 * that fragment's backHandler; it does nothing else.
 */
package app.settings3;

import android.content.DialogInterface;

public final class ToolsDialogDismissListener implements DialogInterface.OnDismissListener {

    public final ToolsFragment fragment;

    public ToolsDialogDismissListener(ToolsFragment toolsFragment) {
        this.fragment = toolsFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.backHandler.onDialogClosed();
    }
}
