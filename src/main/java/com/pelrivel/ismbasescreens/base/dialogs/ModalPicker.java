/*
 * Lets the user pick one NamedId from the "listItems" argument, shown through ListAdapter in the
 * order given, and reports the outcome to the host activity's NoticeDialogListener from BaseForm.
 * Three outcomes share that callback and are told apart by bundle keys. A row pick carries key,
 * value and create false, the create button carries create true, and the clear button carries
 * remove true. Every bundle carries the caller's action code, and picks and creates also send back
 * the "position" argument. An empty list shows the no_item_found view instead of rows.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.adapters.ListAdapter;
import app.backup2.NamedId;

public class ModalPicker extends BaseForm {


    public ArrayList<NamedId> items = new ArrayList<NamedId>();
    public int action;  // Action identifier passed back to the listener //

    public ModalPicker() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        items = getArguments().getParcelableArrayList("listItems");
        action = getArguments().getInt("action");

        int createButton = 0, cancelButton = 0, clearButton = 0;
        createButton = getArguments().getInt("createButton", 0);
        cancelButton = getArguments().getInt("cancelButton", 0);
        clearButton = getArguments().getInt("clearButton", 0);
        // Sent back unchanged with picks and creates; it is not the index of the tapped row.
        final int position = getArguments().getInt("position", 0);

        final String title = getArguments().getString("title", "");

        String[] listViewItems = new String[items.size()];
        RelativeLayout empty;

        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        empty = (RelativeLayout) inflater2.inflate(R.layout.no_item_found, null);

        // if we have no items we show the empty view
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set title, if precised
        if (title != "") {
            builder.setTitle(title);
        }

        if (items.size() > 0) {

            // The context was saved by BaseForm.onAttach.
            builder.setAdapter(new ListAdapter(context, items), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int index) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("action", action);

                    long key = items.get(index).id;

                    // An id of -1 marks an item without its own id, and the row index is sent
                    // instead. For example, the third row with id -1 sends key 2, while a row with
                    // id 17 sends 17.
                    bundle.putLong("key", (key == -1) ? index : key);
                    bundle.putString("value", items.get(index).name);
                    bundle.putInt("position", position);
                    bundle.putBoolean("create", false);

                    listener.onNotice(bundle);

                    // The listener has already run by this point, so the host handles the pick
                    // while the dialog is still open.
                    getDialog().cancel();
                }
            });

        } else {
            // Show the empty view if list is void
            builder.setView(empty);
        }

        // Set cancel button if identifier is defined
        if (cancelButton != 0) {
            // The cancelButton argument only switches this button on, and the label is always the
            // fixed cancel string. Create and clear, by contrast, use the passed id as their
            // label.
            builder.setNegativeButton(R.string.edit_budget_item_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    getDialog().cancel();
                }
            });
        }

        // Set positive button if identifier is defined
        if (createButton != 0) {

            builder.setPositiveButton(createButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("action", action);
                    // Carries no key or value, so the host has to check create before reading
                    // them.
                    bundle.putBoolean("create", true);
                    bundle.putInt("position", position);

                    listener.onNotice(bundle);
                }
            });

        }

        // Set clear button if identifier is defined
        if (clearButton != 0) {

            builder.setNeutralButton(clearButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    Log.v("RemovePayee", "remove 1 ...");

                    Bundle bundle = new Bundle();
                    // Carries neither position nor create, so getBoolean("create") on this bundle
                    // returns false.
                    bundle.putBoolean("remove", true);
                    bundle.putInt("action", action);

                    listener.onNotice(bundle);

                }
            });

        }

        return builder.create();

    }


}
