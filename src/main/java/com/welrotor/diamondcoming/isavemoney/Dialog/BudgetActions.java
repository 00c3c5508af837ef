/*
 * Shows a menu of eight budget actions and reports the chosen one to the host. onCreateDialog
 * inflates actions_budget, sets the title from the "name" argument, and wires each button to
 * dismissWithAction with its own code from 570 to 577. dismissWithAction packs the code into a
 * Bundle, hands it to the inherited listener and cancels the dialog.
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

public class BudgetActions extends BaseForm {

    public AlertDialog.Builder dialogBuilder;
    /**
     * Button codes: clone 570, settings 571, export 572, import 573, day book 574, transfer 575,
     * delete 576, preferences 577.
     */
    public Button preferencesButton, cloneButton, settingsButton, exportButton, importButton, dayBookButton, transferButton, deleteButton;
    public TextView titleView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        LinearLayout menuInspection = (LinearLayout) inflater.inflate(R.layout.actions_budget, null);

        preferencesButton = menuInspection.findViewById(R.id.display_preferences);
        cloneButton = menuInspection.findViewById(R.id.clone_budget);
        settingsButton = menuInspection.findViewById(R.id.settings_budget);
        exportButton = menuInspection.findViewById(R.id.export_budget);
        importButton = menuInspection.findViewById(R.id.import_budget);
        dayBookButton = menuInspection.findViewById(R.id.day_book_budget);
        transferButton = menuInspection.findViewById(R.id.transfer_budget);
        deleteButton = menuInspection.findViewById(R.id.delete_budget);
        titleView = menuInspection.findViewById(R.id.title_name);

        // Without arguments the title keeps its layout text. A bundle without "name" sets a null
        // title, which shows as empty text.
        Bundle bundle = getArguments();
        if (bundle != null) {

            String name = bundle.getString("name");
            titleView.setText(name);
        }

        // Preferences is wired first but carries the highest code, 577, so the codes do not follow
        // the button order.
        preferencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(577);
            }
        });

        cloneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(570);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(571);
            }
        });


        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(572);
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(573);
            }
        });

        dayBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(574);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(575);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAction(576);
            }
        });

        dialogBuilder.setView(menuInspection);

        return dialogBuilder.create();
    }

    /**
     * action is one of the codes above. It is stored under the key "action" and handed to the host.
     */
    public void dismissWithAction(int action) {
        // Each click builds a fresh Bundle holding only the action code. For example, the export
        // button sends action 572.
        Bundle message = new Bundle();
        message.putInt("action", action);
        // The host is notified before the dialog is cancelled, so it gets the code while the
        // dialog is still showing.
        listener.onNotice(message);
        getDialog().cancel();

    }
}
