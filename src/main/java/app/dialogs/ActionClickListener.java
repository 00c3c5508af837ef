/*
 * Turns a tap on a row of the action list into a Bundle holding the dialog's action code under
 * "action" and the tapped row index under "position", and hands it to the dialog's BundleCallback;
 * with no callback set, the tap reports nothing.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import app.permissions2.BundleCallback;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final ActionListDialog dialog;

    public ActionClickListener(ActionListDialog actionListDialog) {
        this.dialog = actionListDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ActionListDialog actionListDialog = this.dialog;
        actionListDialog.getClass();
        Bundle bundle = new Bundle();
        bundle.putInt("action", actionListDialog.action);
        bundle.putInt("position", which);
        BundleCallback bundleCallback = actionListDialog.listener;
        if (bundleCallback != null) {
            bundleCallback.onResult(bundle);
        }
    }
}
