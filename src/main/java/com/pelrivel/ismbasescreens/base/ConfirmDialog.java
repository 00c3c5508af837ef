/*
 * Generic confirmation dialog configured entirely by its argument bundle: title, message, ok and
 * no labels, and two integer action codes. Each button sends a new bundle holding its action code
 * plus a value of 0 for positive or 1 for negative. That bundle goes to listener4 when it is set,
 * otherwise to the inherited listener's onNotice.
 */
package com.pelrivel.ismbasescreens.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

public class ConfirmDialog extends BaseForm
{
    /**
     * Optional. When it is null, clicks go to listener.onNotice instead, so listener must then be
     * set.
     */
    public ResultListener listener4;

    /**
     * Separates the positive and negative callbacks, whereas onNotice receives both.
     */
    public interface ResultListener {
        void onPositive(Bundle bundle);
        void onNegative(Bundle bundle);
    }

    public static ConfirmDialog newInstance(Bundle bundle){
        ConfirmDialog fragment = new ConfirmDialog();
        // The caller's bundle becomes the new instance's arguments.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);

        // Missing keys default to "", and an empty string leaves that part out of the dialog.
        final String title = getArguments().getString("title", "");
        final String message = getArguments().getString("message", "");
        final String ok = getArguments().getString("ok", "");
        final String no_action_txt = getArguments().getString("no", "");
        // Action codes default to 0 when absent and are echoed back unchanged in the click bundle.
        final int okAction = getArguments().getInt("ok_action", 0);
        final int noAction = getArguments().getInt("no_action", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!title.equals("")) builder.setTitle(title);
        if (!message.equals("")) builder.setMessage(message);

        // With both labels empty the dialog has no buttons at all.
        if (!ok.equals("")) {
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", okAction);
                    // A value of 0 marks the positive button. This is the only way an onNotice
                    // receiver can tell which button was pressed when both action codes are equal.
                    bundle.putInt("value", 0);
                    if (listener4 != null) {
                        listener4.onPositive(bundle);
                    } else {
                        listener.onNotice(bundle);
                    }
                }
            });
        }

        if (!no_action_txt.equals("")) {
            builder.setNegativeButton(no_action_txt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", noAction);
                    // A value of 1 marks the negative button.
                    bundle.putInt("value", 1);
                    if (listener4 != null) {
                        listener4.onNegative(bundle);
                    } else {
                        listener.onNotice(bundle);
                    }
                }
            });
        }

        return builder.create();
    }
}
