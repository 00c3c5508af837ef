package app.backup.exportgo;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.GoStoreClickListener;

/**
 * The companion export's cancel button (was app.budget.chart.ClickHandler2 kind 12): opens the
 * companion app's store page, or its web page when no store app is there.
 */
public final class GoFragmentStoreClickListener implements View.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentStoreClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GoStoreClickListener.openStore(fragment.requireActivity());
    }
}
