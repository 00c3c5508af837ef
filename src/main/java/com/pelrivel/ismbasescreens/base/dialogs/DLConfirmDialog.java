/*
 * Shows a confirmation built from the dialog_confirm layout, filling its title, body and button
 * texts from plain string arguments rather than resource ids. Both buttons only close the dialog,
 * and neither sends a bundle to the listener inherited from BaseForm. The views and the builder
 * are kept in public fields, which are filled only once onCreateDialog has run.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

public class DLConfirmDialog extends BaseForm {

    public TextView titleView;
    public TextView bodyView;
    public Button positiveButton, negativeButton;
    public AlertDialog.Builder builder;

    public DLConfirmDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        builder = new AlertDialog.Builder(getActivity());

        // Inflated without a parent because builder.setView attaches it to the dialog further
        // down.
        LinearLayout dialoglayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        titleView = dialoglayout.findViewById(R.id.title);
        bodyView = dialoglayout.findViewById(R.id.body);
        positiveButton = dialoglayout.findViewById(R.id.positiveButton);
        negativeButton = dialoglayout.findViewById(R.id.negativeButton);

        Bundle arguments = getArguments();

        if (arguments != null) {

            titleView.setText(getArguments().getString("title"));
            bodyView.setText(getArguments().getString("body"));
            positiveButton.setText(getArguments().getString("positive"));

            // A missing "negative" string hides the second button entirely, which gives a
            // one-button dialog. The positive button is never hidden.
            if (getArguments().getString("negative") == null)
                negativeButton.setVisibility(View.GONE);
            else
                negativeButton.setText(getArguments().getString("negative"));
        }




        positiveButton.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling rather than dismissing also runs the fragment's cancel handling
                // before the dialog closes.
                getDialog().cancel();
                ;
            }

        });

        negativeButton.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().cancel();
                ;
            }

        });

        builder.setView(dialoglayout);

        return builder.create();
    }


}
