/*
 * Shows a list dialog of two import tools, each row built by ToolItemAdapter from an icon and a
 * label. A tap looks up the action number for the tapped row in toolActions and passes it to the
 * inherited listener in a Bundle under the key "action".
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.ArrayList;

import shared.app.main.ui.adapter.ToolItemAdapter;
import shared.core.data.model.ToolItem;

public class ToolsDialog extends BaseForm {

    public ArrayList<ToolItem> toolItems;

    /**
     * Indexed by list row: row 0 sends 79 and row 1 sends 78, so the order here must follow the
     * order in which items are added below; the last two entries are not reached while only two
     * rows exist.
     */
    public int[] toolActions = {79, 78, 0, 0};

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        toolItems = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        toolItems.add(new ToolItem(R.drawable.ic_google_drive_icon,
                getString(R.string.tools_import_from_drive)));

        toolItems.add(new ToolItem(R.drawable.ic_logos_dropbox_icon,
                getString(R.string.tools_import_from_box)));

        ToolItemAdapter adapter = new ToolItemAdapter(context, 0, toolItems);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                Bundle bundle = new Bundle();
                bundle.putInt("action", toolActions[which]);
                // listener is inherited from BaseForm; if it is null when a row is tapped, this
                // call throws NullPointerException.
                listener.onNotice(bundle);
            }
        });

        return builder.create();
    }

}
