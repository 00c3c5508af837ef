/*
 * Runs an ImportTask for a queued Snapshot when the view is clicked, then reloads the dashboard's
 * budget data once the import reports it has finished.
 */
package app.budget.preferences;

import app.backup2.Snapshot;

import app.sync.ImportTask;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;
    public final Snapshot item;

    public DeleteClickListener(DashboardFragment dashboardFragment, Snapshot snapshot) {
        this.fragment = dashboardFragment;
        this.item = snapshot;
    }

    @Override
    public final void onClick(View view) {
        final Snapshot snapshot = this.item;
        // A null snapshot means nothing was queued, so the click does nothing; the long id is
        // narrowed to int, so it must fit an int.
        if (snapshot != null) {
            ImportTask importTask = new ImportTask(this.fragment.getContext(), new ImportTask.Listener() {
                @Override
                public final void onImportFinished() {
                    DeleteClickListener.this.fragment.loadBudgetData();
                }
            });
            importTask.execute(new Integer[]{Integer.valueOf((int) snapshot.id)});
        }
    }
}
