/*
 * Shows the strings from the "items" argument as a tappable list and reports the tapped index,
 * together with the caller's "action" code, to the BundleCallback that the caller assigns to
 * listener. Each string is wrapped in a NamedId so that ListAdapter can render it. The listener is
 * called only when it has been set.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ListAdapter;
import app.backup2.NamedId;
import app.permissions2.BundleCallback;

public class ComboBoxFragment extends DialogFragment {

    // Use this instance of the interface to deliver action events
    public BundleCallback listener;
    public String[] items;
    /**
     * Sent back in every result bundle so that one listener can tell which request a pick answers.
     * It stays 0 when no arguments are given.
     */
    public int action = 0;

    public static ComboBoxFragment newInstance(Bundle arguments) {

        ComboBoxFragment fragment = new ComboBoxFragment();

        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Starts empty and is replaced by the "items" list only when arguments exist.
        List<String> data  = new ArrayList<String>();

        Bundle argument = getArguments();

        if (argument != null) {

            data = getArguments().getStringArrayList("items");
            action =  getArguments().getInt("action");
        }

        getArguments().getString("title");

        items = new String[data.size()];

        List<NamedId> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++ ) {
            items[i] = data.get(i);
            // The index doubles as each row's id, so the adapter shows plain strings as
            // NamedId rows.
            list.add( new NamedId(data.get(i), i));
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setAdapter(new ListAdapter(getContext(), list), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                Bundle bundle = new Bundle();
                bundle.putInt("action", action);
                // The position is the row index in the order the strings were given, and it equals
                // the NamedId id assigned above. For example, tapping the third string sends
                // position 2.
                bundle.putInt("position", position);

                if (listener != null) {
                    listener.onResult(bundle);
                }
            }
        });

        return builder.create();

    }


}
