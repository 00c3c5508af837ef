/*
 * Shows a confirmation with a title, a message and two buttons, taking all four texts from the
 * arguments "title", "message", "proceed" and "cancel". onCreateDialog reads the arguments into
 * public fields, inflates dialog_confirmation_delete and copies the strings onto its views. Both
 * buttons only cancel the dialog, and this class sends nothing to the host.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

public class ConfirmationDeleteDialog extends BaseForm {

    public String title;
    public String message;
    public String proceedText;
    public String cancelText;

    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button proceedButton;

    public AlertDialog.Builder dialogBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        // Without arguments the four strings stay null and cancel is called only if a dialog
        // already exists, but the dialog is still built. setText(null) then shows empty text.
        if (bundle != null) {

            title = bundle.getString("title");
            message = bundle.getString("message");
            proceedText = bundle.getString("proceed");
            cancelText = bundle.getString("cancel");
        } else if (getDialog() != null) {
            getDialog().cancel();
        }

        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.dialog_confirmation_delete, null);

        titleView = container.findViewById(R.id.textTitle);
        messageView = container.findViewById(R.id.textMessage);
        proceedButton = container.findViewById(R.id.btnProceed);
        cancelButton = container.findViewById(R.id.btnCancel);

        // The texts are set once at build time, so changing the fields afterwards does not update
        // the views.
        titleView.setText(title);
        messageView.setText(message);
        proceedButton.setText(proceedText);
        cancelButton.setText(cancelText);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time a button is clicked, getDialog returns the dialog built below.
                getDialog().cancel();
            }
        });

        // Proceed does the same as cancel here: it cancels the dialog and passes nothing on.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        dialogBuilder.setView(container);

        return dialogBuilder.create();
    }
}
