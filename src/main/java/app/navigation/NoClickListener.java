/*
 * Handles the negative button. It packs the action id with value 1 into a bundle and passes it to
 * the dialog's listener only when no callback is set; when a callback is set, the click reports
 * nothing.
 */
package app.navigation;

import android.content.DialogInterface;
import android.os.Bundle;

public final class NoClickListener implements DialogInterface.OnClickListener {
    public final AlertDialogFragment dialog;
    public final int action;
    public NoClickListener(AlertDialogFragment dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertDialogFragment dialog = this.dialog;
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putInt("value", 1);
        if (dialog.callback == null) {
            dialog.listener.onDialogAction(bundle);
        }
    }
}
