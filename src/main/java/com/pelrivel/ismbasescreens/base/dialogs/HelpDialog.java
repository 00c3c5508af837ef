/*
 * Returns an appcompat AlertDialog whose builder gets no title, message, view or buttons, and it
 * reports nothing back to any caller.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AlertDialog;

public class HelpDialog extends DialogFragment {

    public HelpDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(0, null);

        return builder.create();

    }


}
