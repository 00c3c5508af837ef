package app.settings3;

import android.view.View;

import app.access.AccessChecker;
import upgrade.BackgroundExecutor;

/**
 * The tools page's restore button (was app.transfer.PrimaryClickListener 7): with access, picks the
 * JSON backup to restore; without, the upgrade prompt shows and no picker opens.
 */
public final class ToolsRestorePickClickListener implements View.OnClickListener {
    public final ToolsFragment fragment;

    public ToolsRestorePickClickListener(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AccessChecker.hasAccess()) {
            BackgroundExecutor.promptUpgrade(fragment.getActivity());
        } else {
            fragment.openDocumentLauncher.launch("application/json");
        }
    }
}
