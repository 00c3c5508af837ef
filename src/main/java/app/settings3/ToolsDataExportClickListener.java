package app.settings3;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.export.DataExportActivity;

import app.access.AccessChecker;
import upgrade.BackgroundExecutor;

/**
 * The tools page's data export button (was app.budget.ui.MainClickListener 4): opens the export
 * screen; without access the upgrade dialog shows instead.
 */
public final class ToolsDataExportClickListener implements View.OnClickListener {
    public final ToolsFragment fragment;

    public ToolsDataExportClickListener(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AccessChecker.hasAccess()) {
            BackgroundExecutor.showUpgradeDialog(fragment.getActivity());
        } else {
            fragment.startActivity(new Intent(fragment.getActivity(), DataExportActivity.class));
        }
    }
}
