/*
 * Handles the positive button. If the dialog has a callback it runs that callback with no data;
 * otherwise it sends the listener a bundle with the action id and value 0, the counterpart of the
 * negative button's 1.
 */
package app.navigation;

import android.content.DialogInterface;
import android.os.Bundle;

public final class OkClickListener implements DialogInterface.OnClickListener {
	public final AlertDialogFragment dialog;
	public final int action;
	public OkClickListener(AlertDialogFragment dialog, int action) {
		this.dialog = dialog;
		this.action = action;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		AlertDialogFragment dialog = this.dialog;
		Bundle bundle = new Bundle();
		bundle.putInt("action", action);
		bundle.putInt("value", 0);
		AlertDialogFragment.ActionListener callback = dialog.callback;
		if (callback != null) {
			callback.onAction();
		} else {
			dialog.listener.onDialogAction(bundle);
		}
	}
}
