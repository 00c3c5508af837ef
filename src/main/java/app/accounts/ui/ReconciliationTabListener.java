package app.accounts.ui;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Switches the reconciliation view mode to the selected tab's value and rebuilds the rows.
 */
public final class ReconciliationTabListener implements TabLayout.d_2 {
    public final CompleteReconciliationActivity activity;

    public ReconciliationTabListener(CompleteReconciliationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.g_2 tab) {
        activity.viewMode = tab.c;

        activity.rebuildRows();
    }

    /**
     * Reselection and unselection need no work.
     */
    @Override
    public void b(TabLayout.g_2 tab) {

    }
}
