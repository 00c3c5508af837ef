/*
 * Handles taps on navigation-drawer rows. DrawerItemAdapter attaches one instance with kind 0 to
 * each budget-style row, passing itself as owner and the row's ChartEntry as payload. A click
 * reaches the NavigationDrawerRecyclerView through the adapter's listener. It then either toggles
 * a section's expanded flag in preferences and rebuilds the adapter, or forwards a numeric
 * destination code to the navigation listener. After any click on a non-group row the drawer is
 * closed. The listener holds only its three final fields; all other state lives in the
 * NavigationDrawerRecyclerView and AppPreferences objects it reaches.
 */
package app.navdrawer;

import app.backup2.ChartEntry;
import app.menu.DrawerMenu.MenuType;
import app.settings.AppPreferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;


import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView;

import java.util.List;

public final class DrawerClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Only 0 is handled, so any other value makes a click do
     * nothing.
     */
    public final int kind;
    /**
     * For kind 0, the DrawerItemAdapter that created this listener. Its listener field is read at
     * click time, not at construction, so setting it later still takes effect.
     */
    public final Object owner;
    /**
     * For kind 0, the ChartEntry of the clicked row. Its period picks the action and its id names
     * the group or budget.
     */
    public final Object payload;

    public DrawerClickListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // kind picks the behaviour. 0 means a drawer row, and owner must be a DrawerItemAdapter
        // and payload a ChartEntry. (The premium SDK's log-file sharing, bundled into this class,
        // stays out with the SDK.)
        switch (kind) {
            case 0: {
                NavigationDrawerRecyclerView.DrawerItemListener cb_wrapper = ((DrawerItemAdapter) this.owner).listener;
                // A null listener means the adapter was never wired to the drawer, so the click is
                // ignored and the drawer stays open.
                if (cb_wrapper != null) {
                    NavigationDrawerRecyclerView mainNav = cb_wrapper.outer;
                    ChartEntry menuEntry = (ChartEntry) this.payload;
                    // Kept so it can be attached to each newly built adapter. Without it the
                    // rebuilt rows would have a null listener and their taps would be ignored.
                    NavigationDrawerRecyclerView.DrawerItemListener itemListener = mainNav.drawerItemListener;
                    String section_name_mobile = "pref_account_menu_state";
                    String section_name_tablet = "pref_settings_menu_state";
                    if (menuEntry.period == MenuType.GROUP) {
                        // Group rows toggle the expanded state of their section and rebuild the list
                        long group_id = menuEntry.id;
                        // Group id 2 toggles the settings section flag and id 1 the account
                        // section flag. Any other group id skips the toggle but still rebuilds the
                        // list.
                        if (group_id == 2L) {
                            AppPreferences ap_state = mainNav.appPrefs;
                            // A missing key reads as false, so the first tap on a never-touched
                            // group stores true.
                            boolean section_state = ap_state.preferences.getBoolean(section_name_tablet, false);
                            boolean new_state = !section_state;
                            SharedPreferences.Editor settings_editor = ap_state.editor;
                            settings_editor.putBoolean(section_name_tablet, new_state);
                            // commit writes synchronously, so the new value is stored before
                            // buildDrawerItems runs below. dataChanged then flags the change for
                            // Android backup.
                            settings_editor.commit();
                            ap_state.backupManager.dataChanged();
                        } else if (group_id == 1L) {
                            AppPreferences ap_state = mainNav.appPrefs;
                            boolean section_state = ap_state.preferences.getBoolean(section_name_mobile, false);
                            boolean new_state = !section_state;
                            SharedPreferences.Editor settings_editor = ap_state.editor;
                            settings_editor.putBoolean(section_name_mobile, new_state);
                            settings_editor.commit();
                            ap_state.backupManager.dataChanged();
                        }
                        List drawerItems = mainNav.buildDrawerItems();
                        mainNav.items = drawerItems;
                        // A fresh adapter replaces the old one instead of notifying it, and it
                        // creates its own AppPreferences from the context.
                        DrawerItemAdapter drawerAdapter = new DrawerItemAdapter(mainNav.requireContext(), mainNav.items);
                        mainNav.adapter = drawerAdapter;
                        drawerAdapter.listener = itemListener;
                        mainNav.recyclerView.setAdapter(mainNav.adapter);
                        // post defers the scroll until this click returns and the new adapter is
                        // attached. The last position equals items.size() because the header adds
                        // a row: for example, 8 entries give 9 rows and a scroll to position 8.
                        mainNav.recyclerView.post(() -> mainNav.recyclerView.smoothScrollToPosition(mainNav.adapter.getItemCount() - 1));
                    } else {
                        // Periods without a case, such as SEPARATOR, do nothing here, yet the
                        // drawer still closes below.
                        switch (menuEntry.period) {
                            case RECENT_BUDGET:
                                long account_row_id = menuEntry.id;
                                // Records the chosen budget id as recently opened before
                                // navigating with code 0. It then rebuilds the rows the same way
                                // as a group toggle, but without scrolling.
                                mainNav.appPrefs.addRecentlyOpened(account_row_id);
                                mainNav.navigationListener.onItemSelected(0, null);
                                List drawerItems = mainNav.buildDrawerItems();
                                mainNav.items = drawerItems;
                                DrawerItemAdapter adapter = new DrawerItemAdapter(mainNav.requireContext(), mainNav.items);
                                mainNav.adapter = adapter;
                                adapter.listener = itemListener;
                                mainNav.recyclerView.setAdapter(mainNav.adapter);
                                break;
                            case NEW_MONTHLY_BUDGET:
                                // Each remaining case only forwards a fixed destination code to
                                // navigationListener, so changing a number here changes what that
                                // listener receives.
                                mainNav.navigationListener.onItemSelected(1, null);
                                break;
                            case ALL_BUDGETS:
                                mainNav.navigationListener.onItemSelected(10, null);
                                break;
                            case ARCHIVE_DELETE_BUDGETS:
                                mainNav.navigationListener.onItemSelected(85, null);
                                break;
                            case RECURRING_TRANSACTIONS:
                                mainNav.navigationListener.onItemSelected(9, null);
                                break;
                            case ANALYTICS:
                                mainNav.navigationListener.onItemSelected(11, null);
                                break;
                            case ACCOUNTS:
                                mainNav.navigationListener.onItemSelected(23, null);
                                break;
                            case POINTAGE:
                                mainNav.navigationListener.onItemSelected(127, null);
                                break;
                            case TOOLS_AND_SETTING:
                                mainNav.navigationListener.onItemSelected(155, null);
                                break;
                            case PAYEES:
                                mainNav.navigationListener.onItemSelected(21, null);
                                break;
                            case PAYERS:
                                mainNav.navigationListener.onItemSelected(22, null);
                                break;
                            case ABOUT:
                                mainNav.navigationListener.onItemSelected(19, null);
                                break;
                            case UPGRADE_APP:
                                mainNav.navigationListener.onItemSelected(94, null);
                                break;
                            case TRANSACTION_ACTIVITY:
                                mainNav.navigationListener.onItemSelected(87, null);
                                break;
                            case ESTIMATOR_TOOL:
                                // From here on a new empty Bundle is passed instead of null, so
                                // the receiving side gets a non-null argument for these codes.
                                Bundle args_estimator = new Bundle();
                                mainNav.navigationListener.onItemSelected(173, args_estimator);
                                break;
                            case TRASH_CAN:
                                Bundle args_trashcan = new Bundle();
                                mainNav.navigationListener.onItemSelected(143, args_trashcan);
                                break;
                            case MANAGE_LABELS:
                                Bundle args_labels = new Bundle();
                                mainNav.navigationListener.onItemSelected(136, args_labels);
                                break;
                            case MERGE_BUDGET:
                                Bundle args_merge = new Bundle();
                                mainNav.navigationListener.onItemSelected(150, args_merge);
                                break;
                            case FORECAST_TOOL:
                                Bundle args_forecast = new Bundle();
                                mainNav.navigationListener.onItemSelected(145, args_forecast);
                                break;

                        }
                    }
                    // This runs after every handled row click, except group toggles.
                    if (menuEntry.period != MenuType.GROUP && mainNav.drawerLayout != null) {
                        // A null drawerLayout skips closing, while the navigation above has
                        // already happened.
                        mainNav.drawerLayout.closeDrawers();
                    }
                }
                break;
            }
        }
    }
}
