/*
 * Builds a two-button share prompt from ask_to_share_dialog. onCreateDialog creates an
 * AppPreferences from the context inherited from BaseForm, inflates the layout, and gives the
 * negative and positive buttons a ShareNegativeListener and a SharePositiveListener, both
 * constructed with this dialog.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.settings.AppPreferences;
import app.modules.core.ui.dialogs.ShareNegativeListener;
import app.modules.core.ui.dialogs.SharePositiveListener;

public class AskToShareDialog extends BaseForm {

    public AlertDialog.Builder dialogBuilder;
    public Button negativeButton;
    public Button positiveButton;

    public AppPreferences tracker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A new AppPreferences is built on every onCreateDialog call, using the context field
        // inherited from BaseForm.
        tracker = new AppPreferences(context);

        dialogBuilder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.ask_to_share_dialog, null);

        negativeButton = container.findViewById(R.id.btn_negative_feedback);
        positiveButton = container.findViewById(R.id.btn_positive_feedback);

        // Both listeners receive the dialog itself, so they can reach tracker and the buttons
        // through its public fields.
        negativeButton.setOnClickListener(new ShareNegativeListener(this));

        positiveButton.setOnClickListener(new SharePositiveListener(this));

        dialogBuilder.setView(container);

        return dialogBuilder.create();
    }
}
