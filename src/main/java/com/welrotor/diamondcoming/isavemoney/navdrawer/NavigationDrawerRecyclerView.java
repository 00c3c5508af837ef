/*
 * Builds the navigation drawer's list of rows and shows it in a RecyclerView. buildDrawerItems
 * first reads up to three active budgets, most recently updated first, and turns each into a
 * RECENT_BUDGET row. It then counts active budgets to decide whether the all-budgets row appears,
 * and appends a fixed run of action rows split by two GROUP rows. onCreateView must create
 * appPrefs before building the list, because each budget row is compared against the recently
 * opened account, and then hands the list to DrawerItemAdapter. Selections from the action button
 * go to the host activity through DrawerSelectionListener, which is bound in onAttach and cleared
 * in onDetach.
 */
package com.welrotor.diamondcoming.isavemoney.navdrawer;

import app.database.DatabaseProvider;

import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.ChartEntry;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import app.navdrawer.DrawerItemAdapter;

import app.format.DateFormatter;
import app.access.AccessChecker;
import app.menu.DrawerMenu.MenuType;

import com.welrotor.diamondcoming.isavemoney.R;

public class NavigationDrawerRecyclerView extends Fragment {
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    /**
     * Holds the list returned by the last buildDrawerItems call, which is the itemList object
     * itself.
     */
    public List<ChartEntry> items;
    public RecyclerView recyclerView;
    public DrawerItemAdapter adapter;
    /**
     * Given to the adapter in onCreateView as its click listener.
     */
    public final DrawerItemListener drawerItemListener = new DrawerItemListener(this);
    /**
     * The host activity, cast in onAttach and set back to null in onDetach, so every use has to
     * null-check it.
     */
    public DrawerSelectionListener navigationListener;
    public AppPreferences appPrefs;
    /**
     * Replaced by a new list at the start of every buildDrawerItems call, so rows never pile up
     * across rebuilds.
     */
    public ArrayList itemList = new ArrayList();
    public Button actionButton;
    public View rootView;
    /**
     * The drawer's own view in the host's DrawerLayout, found by setup.
     */
    public View containerView;

    /**
     * Needs an attached fragment, because requireContext throws otherwise, and a non-null
     * appPrefs, because every budget row reads the recently opened account id. Rows come back in
     * display order: recent budgets, then the optional all-budgets row, then the fixed menu.
     */
    public final List<ChartEntry> buildDrawerItems() {
        Context context = requireContext();
        new BackupManager(context);
        itemList = new ArrayList();
        SQLiteDatabase db = DatabaseProvider.openDatabase(requireContext());
        ArrayList<Budget> budgets = new ArrayList<>();
        // Only active budgets, newest update first and at most three, so the drawer shows zero to
        // three recent-budget rows.
        String sql = "SELECT * FROM monthly_budgets WHERE active = 1 ORDER BY last_update DESC LIMIT 3";
        Cursor cursor = db.rawQuery(sql, null);
        // moveToFirst reads the first row and the loop below reads the rest; on an empty result
        // both calls return false and budgets stays empty.
        if (cursor.moveToFirst()) {
            Budget budget = MonthlyBudgetDao.cursorToBudget(cursor);
            budgets.add(budget);
        }
        while (cursor.moveToNext()) {
            Budget budget = MonthlyBudgetDao.cursorToBudget(cursor);
            budgets.add(budget);
        }
        // Cursor and connection are closed here; every row built below works only from the budgets
        // list.
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        for (Budget budget : budgets) {
            ChartEntry entry;
            // Budgets other than the recently opened one are added with enabled = false; only the
            // budget whose id equals the stored recently opened account id is enabled. Both kinds
            // are marked selected.
            if (appPrefs.getRecentlyOpenedAccountId() != budget.budgetId) {
                entry = new ChartEntry();
                entry.id = budget.budgetId;
                String label = DateFormatter.getDisplayTimeText(budget.toSummary(), requireContext());
                // Labels longer than 27 characters are cut to their first 26, so a 30-character
                // label becomes 26 characters while one of exactly 27 stays whole.
                if (label.length() > 27) {
                    label = label.substring(0, 26);
                }

                entry.label = label;
                entry.kind = 2131231154;
                entry.period = MenuType.RECENT_BUDGET;
                entry.selected = true;
                entry.enabled = false;
                itemList.add(entry);
            } else {
                entry = new ChartEntry();
                entry.id = budget.budgetId;
                String label = DateFormatter.getDisplayTimeText(budget.toSummary(), requireContext());
                if (label.length() > 27) {
                    label = label.substring(0, 26);
                }
                entry.label = label;
                entry.enabled = true;
                entry.kind = 2131231154;
                entry.period = MenuType.RECENT_BUDGET;
                entry.selected = true;
                itemList.add(entry);
            }
        }
        // A second connection counts every active budget, with no limit, only to decide whether
        // the all-budgets row is shown.
        SQLiteDatabase db_ = DatabaseProvider.openDatabase(context);
        final Cursor cursor_ = db_.query("monthly_budgets",
                new String[]{"_id"}, "active = ? ", new String[]{"1"}, null, null, null);
        int count = cursor_.getCount();
        cursor_.close();
        if (db_.isOpen()) {
            db_.close();
        }

        ChartEntry entry;
        // With no active budgets the all-budgets row is left out, and the action rows start with
        // recurring transactions.
        if (count > 0) {

            entry = new ChartEntry();
            entry.label = requireContext().getResources().getString(
                    R.string.menu_budgets);
            entry.kind = 2131231541;
            entry.period = MenuType.ALL_BUDGETS;
            entry.selected = true;
            this.itemList.add(entry);
        }

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(
                R.string.menu_recurring_tnx);
        entry.kind = 2131231581;
        entry.period = MenuType.RECURRING_TRANSACTIONS;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(
                R.string.button_selection_history);
        entry.kind = 2131231626;
        entry.period = MenuType.TRANSACTION_ACTIVITY;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.reset_account);
        entry.kind = 2131231278;
        entry.period = MenuType.ARCHIVE_DELETE_BUDGETS;
        this.itemList.add(entry);

        // GROUP rows carry kind 0 and a fixed id of their own, 1 here and 2 for the tools group
        // below; action rows leave id unset.
        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_my_budgets);
        entry.kind = 0;
        entry.id = 1L;
        entry.period = MenuType.GROUP;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.total_balance);
        entry.kind = 2131231589;
        entry.period = MenuType.ACCOUNTS;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.payees);
        entry.kind = 2131231553;
        entry.period = MenuType.PAYEES;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.payers);
        entry.kind = 2131231554;
        entry.period = MenuType.PAYERS;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_tools);
        entry.kind = 0;
        entry.id = 2L;
        entry.period = MenuType.GROUP;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_merge_budgets);
        entry.kind = 2131231401;
        entry.period = MenuType.MERGE_BUDGET;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_estimator);
        entry.kind = R.drawable.ic_trending_up_black_24dp;
        entry.period = MenuType.ESTIMATOR_TOOL;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.cash_flow);
        entry.kind = 2131231577;
        entry.period = MenuType.POINTAGE;
        entry.selected = true;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_analytics);
        entry.kind = 2131231112;
        entry.period = MenuType.ANALYTICS;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_manage_labels);
        entry.kind = 2131231384;
        entry.period = MenuType.MANAGE_LABELS;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_trash_can);
        entry.kind = R.drawable.ic_remove_black_24dp;
        entry.period = MenuType.TRASH_CAN;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_settings);
        entry.kind = 2131231227;
        entry.period = MenuType.TOOLS_AND_SETTING;
        this.itemList.add(entry);

        entry = new ChartEntry();
        entry.label = requireContext().getResources().getString(R.string.menu_about_icome_nager);
        entry.kind = 2131231624;
        entry.period = MenuType.ABOUT;
        this.itemList.add(entry);

        // Returns the field itself, so the caller and itemList share one list.
        return this.itemList;
    }

    /**
     * Must run after onCreateView, which sets appPrefs, actionButton and the adapter. The adapter
     * is handed the new list and redraws its rows.
     */
    public final void refreshDrawerItems() {
        items = buildDrawerItems();
        adapter.items = items;
        updateSelection();
        actionButton.setVisibility(!AccessChecker.isRestricted() ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the drawer to the host's DrawerLayout and toolbar: the toolbar's toggle opens and
     * closes it. Runs after onCreateView, since it looks up the drawer's view by fragmentId.
     */
    public final void setup(int fragmentId, DrawerLayout drawerLayout, androidx.appcompat.widget.Toolbar toolbar) {
        this.containerView = requireActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(requireActivity(), drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
    }

    /**
     * Redraws the rows, after the host has shown the screen that one of them stands for.
     */
    public final void updateSelection() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // DrawerSelectionListener.
        this.navigationListener = (DrawerSelectionListener) context;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Created first because buildDrawerItems below reads appPrefs.
        this.appPrefs = new AppPreferences(this.requireContext());
        RelativeLayout viewWrapper = (RelativeLayout) inflater.inflate(R.layout.drawer_body, container,
                false);
        this.recyclerView = viewWrapper.findViewById(R.id.drawerItemList);
        this.actionButton = viewWrapper.findViewById(R.id.button_action);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity(), LinearLayoutManager.VERTICAL,
                false));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list is complete before the adapter is built from it and attached.
        this.items = this.buildDrawerItems();
        this.adapter = new DrawerItemAdapter(this.requireContext(), this.items);
        this.adapter.listener = this.drawerItemListener;
        this.recyclerView.setAdapter(this.adapter);
        // The button is visible only when AccessChecker reports restricted access.
        this.actionButton.setVisibility(!AccessChecker.isRestricted() ? View.GONE : View.VISIBLE);
        // A click closes the drawer when a DrawerLayout has been assigned, then asks the host to
        // handle R.id.new_tnx_button_main with no extras. Each step is skipped while its target is
        // null.
        this.actionButton.setOnClickListener(v -> {
            if (this.drawerLayout != null) {
                this.drawerLayout.closeDrawer(GravityCompat.START);
            }
            if (this.navigationListener != null) {
                this.navigationListener.onItemSelected(R.id.new_tnx_button_main, null);
            }
        });
        return viewWrapper;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so that a later click does not call into an activity that is no longer attached.
        this.navigationListener = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.requireActivity().getResources().getStringArray(
                R.array.account_context_menu);
    }

    /**
     * Implemented by the host activity; extras may be null, as the action button passes.
     */
    public interface DrawerSelectionListener {
        void onItemSelected(int menuId, Bundle extras);
    }

    /**
     * Given to the adapter: its rows reach this drawer through outer.
     */
    public static final class DrawerItemListener {
        public final NavigationDrawerRecyclerView outer;

        public DrawerItemListener(NavigationDrawerRecyclerView outer) {
            this.outer = outer;
        }
    }
}
