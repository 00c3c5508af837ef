/*
 * Builds a list-picker alert dialog entirely from its arguments bundle. The "listItems" parcelable
 * list feeds a ComboBoxAdapter, while "title", "cancelButton" and "createButton" switch optional
 * parts on. An empty list replaces the rows with a no-result placeholder view. Picking a row only
 * cancels the dialog, and no choice is passed back to the caller.
 */
package com.pelrivel.featuresmodule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import shared.base.features.adapters.ComboBoxAdapter;
import shared.base.features.models.ComboBoxItem;

public class ComboBoxExtendedFragment extends DialogFragment {

    /**
     * The collection of entries that will be displayed to user
     */
    public ArrayList<ComboBoxItem> listItems;

    /**
     * An empty public constructor lets the fragment manager re-create the dialog, so every input
     * has to travel through the arguments bundle.
     */
    public ComboBoxExtendedFragment(){

    }

    /**
     * Every setting is read from getArguments(), so the caller must attach a bundle before showing
     * the dialog. Without one, the first read throws; without "listItems", the size call on the
     * null list throws.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        /** Retrieve the attributes passed to this dialog in a bundle */
        Bundle arguments = this.getArguments();

        // Get data out from bundle
        listItems = arguments.getParcelableArrayList("listItems");
        int action = arguments.getInt("action");
        // Zero, the default for an absent key, leaves the button out. A non-zero createButton also
        // serves as the string resource for the positive button's label. cancelButton acts only as
        // an on/off flag.
        int createButton = arguments.getInt("createButton", 0);
        int cancelButton = arguments.getInt("cancelButton", 0);
        int actionRequester = arguments.getInt("position", 0);
        String title = arguments.getString("title", "");

        String[] elements = new String[this.listItems.size()];

        // Placeholder layout for no results found
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, this view is attached only when the list is empty, and then it
        // becomes the dialog's whole content.
        final RelativeLayout noDataLayout = (RelativeLayout) inflater.inflate(R.layout.feat_no_item_found, null);

        // Create Dialog object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Add optional options
        if(title != "") builder.setTitle(title);

        /** FORM WITH OPTIONS */
        if(this.listItems.size() > 0) {

            // Adds rows to display on dialog
            builder.setAdapter(new ComboBoxAdapter(null, 0, this.listItems), new DialogInterface.OnClickListener() {
                // A tap on any row only closes the dialog. The picked index "which" is not handed
                // on.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bun = new Bundle();
                    // Close the dialog once an entry is picked
                    getDialog().cancel();
                }
            });
        }
        /** Display place holder that there is no data to display  */
        else{ builder.setView(noDataLayout); }

        // Cancel button
        if(cancelButton != 0) {
            // The label always comes from cancel_text, whatever non-zero value the cancelButton
            // argument held.
            builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getDialog().cancel();
                }
            });
        }


        // Action button
        if(createButton != 0) {
            // Clicking still closes the dialog, because AlertDialog dismisses itself after a
            // button listener returns.
            builder.setPositiveButton(createButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // No action on the positive button
                }
            });
        }



        // Dialog creation
        return builder.create();
    }

}
