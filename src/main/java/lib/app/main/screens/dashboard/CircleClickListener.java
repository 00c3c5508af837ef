/*
 * Toggles the dashboard's add buttons on each click, updates every affected view from the one new
 * flag, and stores that flag so the state lasts.
 */
package lib.app.main.screens.dashboard;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;

/**
 * The round add button: folds the add buttons (expense, income, category) away or opens them
 * again, and remembers the choice in pref_main_button_status.
 */
public final class CircleClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;

    public CircleClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DashboardFragment f = fragment;
        // The flag flips first, so open is the new state: from collapsed, a click gives true,
        // shows the plain button, turns the icon 41 degrees and shows both bottom bars.
        f.mainButtonExpanded = !f.mainButtonExpanded;
        boolean open = f.mainButtonExpanded;
        f.addButtonShadow.setVisibility(open ? View.GONE : View.VISIBLE);
        f.addButtonNormal.setVisibility(open ? View.VISIBLE : View.GONE);
        f.bottomInsideIcon.setRotation(open ? 41 : 0);
        f.halfCircleView2.setRotation(open ? 0 : -180);
        // Translation goes back to 0 before the visibility changes, so each bar shows at its
        // laid-out position.
        f.bottomLayout.setTranslationX(0);
        f.bottomLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        f.budgetNavBottom.setTranslationX(0);
        f.budgetNavBottom.setVisibility(open ? View.VISIBLE : View.GONE);
        // commit writes synchronously, then the backup manager is signalled.
        f.appPrefs.editor.putBoolean("pref_main_button_status", open);
        f.appPrefs.editor.commit();
        f.appPrefs.backupManager.dataChanged();
    }
}
