package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.adapters.ListAdapter;
import app.backup2.NamedId;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the "listItems" argument sorted by name, case-insensitively, and reports the chosen item
 * to listener, which must be set before any click.
 */
public class SortedListDialog extends DialogFragment {
    public ArrayList<NamedId> items = new ArrayList<>();
    public SelectionListener listener;

    public static SortedListDialog newInstance(Bundle bundle) {
        SortedListDialog sortedListDialog = new SortedListDialog();
        sortedListDialog.setArguments(bundle);
        return sortedListDialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The list is sorted in place, so a tapped row's position refers to the sorted order, not
        // the order passed in.
        this.items = getArguments().getParcelableArrayList("listItems");
        getArguments().getInt("action");
        int createButton = getArguments().getInt("createButton", 0);
        int cancelButton = getArguments().getInt("cancelButton", 0);
        // Index into the list as passed (kept in given, apart from the sort) used by the positive
        // button; it must be valid, so that button needs a non-empty list.
        final int presetPosition = getArguments().getInt("position", 0);
        final ArrayList<NamedId> given = new ArrayList<>(this.items);
        String title = getArguments().getString("title", "");
        String[] strArr = new String[this.items.size()];
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_message_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != "") {
            builder.setTitle(title);
        }
        // An empty list shows the message layout instead of rows.
        if (this.items.size() > 0) {
            Collections.sort(this.items, new NameComparator());
            builder.setAdapter(new ListAdapter(getContext(), this.items), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    Bundle bundle = new Bundle();
                    SortedListDialog sortedListDialog = SortedListDialog.this;
                    long key = sortedListDialog.items.get(which).id;
                    // an id of -1 means the item has none, so the position is used as the key
                    if (key == -1) {
                        key = which;
                    }
                    bundle.putLong("key", key);
                    bundle.putString("value", sortedListDialog.items.get(which).name);
                    bundle.putInt("position", which);
                    sortedListDialog.listener.onItemSelected(bundle);
                    // Selecting a row closes the dialog immediately after the listener runs.
                    sortedListDialog.getDialog().cancel();
                }
            });
        } else {
            builder.setView(relativeLayout);
        }
        if (cancelButton != 0) {
            // Only the nonzero test uses the cancelButton argument; the label comes from a fixed
            // resource id.
            builder.setNegativeButton(2132017724, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    SortedListDialog.this.getDialog().cancel();
                }
            });
        }
        if (createButton != 0) {
            // The clicked index is ignored here; the reported position is the preset one from the
            // arguments.
            builder.setPositiveButton(createButton, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    Bundle bundle = new Bundle();
                    SortedListDialog sortedListDialog = SortedListDialog.this;
                    bundle.putString("value", given.get(presetPosition).name);
                    bundle.putInt("position", presetPosition);
                    sortedListDialog.listener.onItemSelected(bundle);
                }
            });
        }
        return builder.create();
    }

    public interface SelectionListener {
        void onItemSelected(Bundle bundle);
    }
}
