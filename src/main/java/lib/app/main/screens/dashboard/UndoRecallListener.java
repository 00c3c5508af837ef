package lib.app.main.screens.dashboard;

import android.view.View;

import app.backup2.Snapshot;
import app.sync.UndoManager;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;

/**
 * Undo on the dashboard's "removed" message: the removed income or category (with its expenses or
 * incomes) is put back from its trash snapshot, and the dashboard reloads.
 */
public final class UndoRecallListener implements View.OnClickListener {
    public final DashboardFragment fragment;
    public final Snapshot record;

    public UndoRecallListener(DashboardFragment fragment, Snapshot record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void onClick(View view) {
        if (record == null) return;
        new UndoManager(fragment.appContext).updateActiveState(record, new UndoManager.UndoCallback() {
            @Override
            public void onDone() {
                if (fragment.isAdded()) fragment.loadBudgets();
            }
        });
    }
}
