/*
 * Drives the date preference screen by writing the activity's own fields: the tab position becomes
 * selectedTab and the four panel views are toggled from here. Only a new selection changes
 * anything; unselect and reselect callbacks are ignored.
 */
package app.settings3;

import com.welrotor.diamondcoming.isavemoney.supports.DatePrefActivity;
import com.google.android.material.tabs.TabLayout;

import android.view.View;

/**
 * Shows exactly one of the four option panels for the selected date tab and records the index in
 * selectedTab.
 */
public final class DatePrefTabListener implements TabLayout.OnTabSelectedListener {
    /**
     * Activity whose selectedTab and panel views this listener changes; all four panels must be
     * bound before a tab is chosen.
     */
    public final DatePrefActivity activity;

    public DatePrefTabListener(DatePrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Positions map 0 to daily, 1 to weekly, 2 to monthly and 3 to date range; choosing
        // position 2 stores 2 and leaves only monthlyOptions visible.
        switch (tab.getPosition()) {
            case 0:
                this.activity.selectedTab = 0;
                this.activity.dailyOptions.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden panels take no layout space.
                this.activity.weeklyOptions.setVisibility(View.GONE);
                this.activity.monthlyOptions.setVisibility(View.GONE);
                this.activity.dateRangeLayout.setVisibility(View.GONE);
                return;
            case 1:
                this.activity.selectedTab = 1;
                this.activity.dailyOptions.setVisibility(View.GONE);
                this.activity.weeklyOptions.setVisibility(View.VISIBLE);
                this.activity.monthlyOptions.setVisibility(View.GONE);
                this.activity.dateRangeLayout.setVisibility(View.GONE);
                return;
            case 2:
                this.activity.selectedTab = 2;
                this.activity.dailyOptions.setVisibility(View.GONE);
                this.activity.weeklyOptions.setVisibility(View.GONE);
                this.activity.monthlyOptions.setVisibility(View.VISIBLE);
                this.activity.dateRangeLayout.setVisibility(View.GONE);
                return;
            case 3:
                this.activity.selectedTab = 3;
                this.activity.dailyOptions.setVisibility(View.GONE);
                this.activity.weeklyOptions.setVisibility(View.GONE);
                this.activity.monthlyOptions.setVisibility(View.GONE);
                this.activity.dateRangeLayout.setVisibility(View.VISIBLE);
                return;
            // Any other position changes neither selectedTab nor the panels.
            default:
                return;
        }
    }

    /**
     * Nothing to undo here, since each selection sets all four panels itself.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
