/*
 * Shows a titled message with a single OK button, where newInstance stores the title and message
 * in the arguments bundle and onCreateDialog reads them back.
 */
package app.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog that shows a title and a message with one button that closes it. */
public class MessageDialog extends DialogFragment {

    /**
     * Keeping both strings in the arguments lets them survive the fragment being recreated.
     */
    public static MessageDialog newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when arguments were never set, and the null OK listener just
        // dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
