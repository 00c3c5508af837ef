/*
 * Builds an AlertDialog whose rows are the strings passed under "items", each wrapped in a NamedId
 * with its list index. Taps go through ActionClickListener, which reports the action code read
 * from the "action" argument together with the tapped position.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.adapters.ListAdapter;
import app.backup2.NamedId;
import app.permissions2.BundleCallback;

import java.util.ArrayList;

public class ActionListDialog extends DialogFragment {
    public int action = 0;
    public BundleCallback listener;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        // When arguments exist they must hold "items"; without arguments the list stays empty and
        // action stays 0.
        if (getArguments() != null) {
            stringArrayList = getArguments().getStringArrayList("items");
            this.action = getArguments().getInt("action");
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < stringArrayList.size(); i++) {
            arrayList.add(new NamedId(stringArrayList.get(i), i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(new ListAdapter(requireContext(), arrayList), new ActionClickListener(this));
        return builder.create();
    }
}
