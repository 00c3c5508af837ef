/*
 * Builds a device-picker dialog from fragment arguments and reports the user's choice through the
 * inherited listener as a Bundle. Picking a device sends its code as "address" and its name as
 * "value" with create set to false; the optional positive button sends create set to true without
 * a device. Both carry the caller's "action" and "position" back so the receiver can match the
 * reply to its request.
 */
package com.pelrivel.syncmodule.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.domaines.DeviceComboBoxItem;

import app.modules.sync.adapters.DevicesAdapter;

import java.util.ArrayList;

public class ComboBoxDevicesFragment extends BaseForm {

    public ArrayList<DeviceComboBoxItem> listItems;
    public int action;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // The arguments must contain "listItems"; when it is absent, the size call below throws.
        listItems = getArguments().getParcelableArrayList("listItems");
        action = getArguments().getInt("action");
        // createButton is a string resource id used as the positive label, and 0 means no positive
        // button; a non-zero cancelButton only switches on a cancel button with a fixed label.
        int createButton = getArguments().getInt("createButton", 0);
        int cancelButton = getArguments().getInt("cancelButton", 0);
        final int position = getArguments().getInt("position", 0);
        String title = getArguments().getString("title", "");
        String[] mItems = new String[listItems.size()];
        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.no_item_found, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title != "")
            builder.setTitle(title);
        // An empty list shows the no_item_found layout instead of an adapter, so no item can be
        // picked.
        if (listItems.size() > 0) {
            builder.setAdapter(new DevicesAdapter(requireContext(),
                            0, listItems
                    ),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int itemIndex) {
                            Bundle bundleResponse = new Bundle();
                            bundleResponse.putInt("action", action);
                            // itemIndex is the adapter position, and it indexes the same listItems
                            // list that was given to the adapter.
                            DeviceComboBoxItem item = listItems.get(itemIndex);
                            bundleResponse.putString("address", item.code);
                            bundleResponse.putString("value", item.name);
                            bundleResponse.putInt("position", position);
                            bundleResponse.putBoolean("create", false);
                            listener.onNotice(bundleResponse);
                            getDialog().cancel();
                        }
                    });
        } else {
            builder.setView(layout);
        }


        if (cancelButton != 0)
            builder.setNegativeButton(R.string.edit_budget_item_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getDialog().cancel();
                }
            });
        // The create reply carries no address or value; receivers tell it apart by create being
        // true.
        if (createButton != 0)
            builder.setPositiveButton(createButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Bundle bundleResponse = new Bundle();
                    bundleResponse.putInt("action", action);
                    bundleResponse.putBoolean("create", true);
                    bundleResponse.putInt("position", position);
                    listener.onNotice(bundleResponse);
                }
            });

        return builder.create();
    }
}
