/*
 * Switches the reconciliation screen to the view mode given by the selected tab's index and
 * rebuilds its rows. Unselect and reselect do nothing, so tapping the current tab again does not
 * rebuild.
 */
package app.accounts.ui;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity;
import com.google.android.material.tabs.TabLayout;

public final class ReconciliationTabListener implements TabLayout.OnTabSelectedListener {
    public final CompleteReconciliationActivity activity;

    public ReconciliationTabListener(CompleteReconciliationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index is stored as-is, so the tab order must match the view mode values that
        // rebuildRows expects.
        activity.viewMode = tab.getPosition();
        activity.rebuildRows();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
