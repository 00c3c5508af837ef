/*
 * Builds an alert dialog from string and int arguments. It wires the two buttons to
 * OkClickListener and NoClickListener, which report the clicked button's action to the callback
 * field or to the dialog's listener.
 */
package app.navigation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialogs.ContextFragment;

public class AlertDialogFragment extends ContextFragment {
	public ActionListener callback;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Retaining the instance keeps the callback field across configuration changes, since that
		// field is not part of the arguments bundle.
		setRetainInstance(true);
		// A missing key reads as an empty string, and an empty string leaves that part out. For
		// example, arguments with only "title" and "ok" give a titled dialog with one button.
		String title = getArguments().getString("title", "");
		String message = getArguments().getString("message", "");
		String ok = getArguments().getString("ok", "");
		String no = getArguments().getString("no", "");
		int ok_action = getArguments().getInt("ok_action", 0);
		int no_action = getArguments().getInt("no_action", 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (!title.equals("")) {
			builder.setTitle(title);
		}

		if (!message.equals("")) {
			builder.setMessage(message);
		}

		if (!ok.equals("")) {
			builder.setPositiveButton(ok, new OkClickListener(this, ok_action));
		}

		if (!no.equals("")) {
			builder.setNegativeButton(no, new NoClickListener(this, no_action));
		}

		return builder.create();
	}

	public interface ActionListener {
		void onAction();
	}
}
