package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.adapters.ListAdapter;
import app.backup2.NamedId;

/**
 * Picker over NamedId items sorted by name; the choice goes to a listener the caller assigns.
 */
public class ComboBoxExtendedFragment extends DialogFragment {

    // Use this instance of the interface to deliver action events
    public SelectionListener listener;
    public ArrayList<NamedId> items = new ArrayList<NamedId>();
    public Context context;

    public interface SelectionListener {
        public void onSelected(Bundle bundle);

    }

    /**
     * The context goes only into a field, so a fragment recreated through the empty constructor
     * has a null context.
     */
    public static ComboBoxExtendedFragment newInstance(Bundle arguments, Context context) {
        ComboBoxExtendedFragment fragment = new ComboBoxExtendedFragment(context);

        fragment.setArguments(arguments);

        return fragment;
    }

    public ComboBoxExtendedFragment () {}

    public ComboBoxExtendedFragment (Context c) {
        this.context = c;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must hold "listItems"; without it items is null and items.size() below throws.
        items = getArguments().getParcelableArrayList("listItems");

        getArguments().getInt("action");

        int createButton, cancelButton;
        createButton = getArguments().getInt("createButton", 0);
        cancelButton = getArguments().getInt("cancelButton", 0);
        final int position = getArguments().getInt("position", 0);

        final String title = getArguments().getString("title", "");
        // The caller's position counts in the order it passed the items, kept apart from the sort.
        final ArrayList<NamedId> given = new ArrayList<NamedId>(items);

        String[] listViewItems=new String[items.size()];
        RelativeLayout empty;


        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        // Inflated up front but shown only when the list is empty.
        empty  = (RelativeLayout) inflater2.inflate(R.layout.no_item_found, null);

        // if we have no items we show the empty view
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set title, if precised
        if (title != "") {
            builder.setTitle(title);
        }

        // Sorting happens before the adapter is built, so the click index i refers to the sorted
        // order.
        if (items.size() > 0) {

            // Ordering items by name, ignoring case
            Collections.sort(items, new Comparator<NamedId>() {

                public int compare(NamedId lhs, NamedId rhs) {

                    // Upper-casing both names makes "apple" and "Banana" sort as APPLE before
                    // BANANA.
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());

                }
            });

            builder.setAdapter(new ListAdapter(context != null ? context : getActivity(), items), new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialogInterface, int i) {

                   Bundle bundle = new Bundle();
                   long key =  items.get(i).id;
                   // An id of -1 means no stored key, so the list index is sent instead; an item
                   // with id -1 at index 2 reports key 2.
                   bundle.putLong("key", (key == -1) ? i : key);
                   bundle.putString("value", items.get(i).name);
                   bundle.putInt("position", i);

                   listener.onSelected(bundle);
                   getDialog().cancel();
                }
            });

        } else {
            // Show the empty view if list is void
            builder.setView(empty);
        }

        // Set cancel button if identifier is defined
        if (cancelButton != 0) {
            builder.setNegativeButton(R.string.edit_budget_item_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    getDialog().cancel();
                }
            });
        }

        // Set positive button if identifier is defined
        if (createButton != 0) {

            // Reports the item at the "position" argument in the caller's order, not a clicked row.
            builder.setPositiveButton(createButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    Bundle bundle = new Bundle();

                    bundle.putString("value", given.get(position).name);
                    bundle.putInt("position", position);
                    listener.onSelected(bundle);
                }
            });

        }

        return builder.create();

    }


}
