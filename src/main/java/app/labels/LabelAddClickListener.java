package app.labels;

import app.access.AccessChecker;

import com.welrotor.diamondcoming.isavemoney.R;

import android.os.Bundle;
import android.view.View;

/**
 * The labels list's add button: opens the label form for a new label and rereads the list after
 * a save. Without full access, at most 10 labels may exist: at 10 or more the upgrade screen opens
 * instead. It stood in app.budget.chart.ClickHandler (kind 2), its save listener in
 * credentials.playservices.intent.ConnectPermissionFactory (kind 2).
 */
public final class LabelAddClickListener implements View.OnClickListener {
    public final LabelsFragment fragment;

    public LabelAddClickListener(LabelsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!AccessChecker.hasFullAccess() && fragment.adapter.items.size() >= 10) {
            AccessChecker.showDialog(fragment.getActivity(), "LabelsFragment");
            return;
        }
        // A new label starts with an empty title, white color and active = 1.
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putInt("color", fragment.getResources().getColor(R.color.white, null));
        bundle.putInt("active", 1);
        LabelEditDialog dialog = LabelEditDialog.newInstance(fragment.getContext(), bundle);
        dialog.listener = record -> fragment.reloadLabels();
        dialog.show(fragment.getChildFragmentManager(), "labelForm");
    }
}
