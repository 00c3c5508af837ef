/*
 * Builds a two-choice alert whose title, message and button labels are string resource ids taken
 * from the arguments; any id left at 0 leaves that part out. Each button reports to the host
 * activity's NoticeDialogListener, which BaseForm.onCreate sets up. The bundle carries the
 * caller's action code for that button, with a value of 0 for the positive choice and 1 for the
 * negative one.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmFragment extends BaseForm {


    public ConfirmFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A back press closes the dialog without calling the listener, because only the button
        // handlers send bundles.
        setCancelable(true);

        int titleID, messageID, okID, noID, okAction, noAction;

        titleID =  getArguments().getInt("title", 0);
        messageID = getArguments().getInt("message", 0);
        okID = getArguments().getInt("ok", 0);
        noID = getArguments().getInt("no", 0);
        // Separate action codes let the host tell which confirmation answered and how. For
        // example, ok_action 5 yields action 5 and value 0.
        okAction = getArguments().getInt("ok_action", 0);
        noAction = getArguments().getInt("no_action", 0);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (titleID != 0) {
            builder.setTitle(titleID);
        }

        if (messageID != 0) {
            builder.setMessage(messageID);
        }

        if (okID != 0) {

            builder.setPositiveButton(okID, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("action", okAction);
                    bundle.putInt("value", 0);
                    listener.onNotice(bundle);

                }
            });
        }

        if (noID != 0) {

            builder.setNegativeButton(noID, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("action", noAction);
                    bundle.putInt("value", 1);
                    listener.onNotice(bundle);

                }
            });
        }

        return builder.create();

    }



}
