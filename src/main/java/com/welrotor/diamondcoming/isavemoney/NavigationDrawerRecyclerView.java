/*
 * Builds and drives a navigation drawer list. It assembles DrawerItem rows from saved budgets, a
 * database count of active budgets, and two collapsible groups whose open state lives in shared
 * preferences, then shows them through DrawerItemsAdapter. Taps become numbered requests to the
 * host activity through NavigationDrawerCallbacks. The lifecycle sets the order: onAttach stores
 * the context, onCreate builds the preferences object from it, onCreateView inflates the list and
 * wires it up, and setUp later supplies the DrawerLayout and the callback activity. A tap goes
 * through selectItem, which shifts the adapter position down by one to index actionItems and
 * closes the drawer unless the row is a group header, then executeAction; toggling a group or
 * switching budgets rebuilds the whole list from scratch.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.listadapters.DrawerItemsAdapter;

import app.ui.drawer.tasks.DrawerRefreshRunnable;
import app.core.data.database.BudgetDbHelper;
import app.core.data.database.BudgetPeriodRepository;
import app.core.data.model.Budget;
import app.core.data.model.DrawerItem;
import app.core.data.prefs.AppPreferences;
import app.core.common.helpers.DebugLog;
import app.core.common.helpers.drawer.DrawerItemType;

import java.util.ArrayList;

/**
 * Lives as a fragment inside a host activity that must implement NavigationDrawerCallbacks before
 * any row action can be forwarded.
 */
public class NavigationDrawerRecyclerView extends Fragment {


    /**
     * Adapter position from the last selectItem call; position 0 has no entry in actionItems, so
     * it only closes the drawer.
     */
    public int selectedPosition = 0;
    /**
     * Working list that the builder methods append to; getCompactDrawerActionItems replaces it
     * with a new ArrayList before each rebuild, so a list already handed to the adapter is not
     * changed by the next rebuild.
     */
    public ArrayList<DrawerItem> localDrawerItems = new ArrayList<DrawerItem>();

    /**
     * Receives the numbered screen requests; set by setUp or getActivity(Activity), cleared in
     * onDetach.
     */
    public NavigationDrawerCallbacks mCallbacks;
    public AppPreferences appPrefs;


    public RecyclerView recyclerView;
    /**
     * Rows currently in the adapter; adapter position p maps to actionItems.get(p - 1).
     */
    public ArrayList<DrawerItem> actionItems;

    public DrawerItemsAdapter drawerAdapter;

    /**
     * Null until setUp runs; closeNavDrawer and selectItem skip drawer work while it is null, and
     * isDrawerOpen returns false.
     */
    public DrawerLayout mDrawerLayout;
    public View mFragmentContainerView;
    public RelativeLayout rootLayout;
    public Button fullVersionBtn;
    public Context mContext;
    public String[] mMonthNames;


    public NavigationDrawerRecyclerView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate, which runs after onAttach and needs a context to build AppPreferences
        // before onCreateView reads it.
        this.mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback cleared, selectItem skips executeAction until a new activity is
        // assigned.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appPrefs = new AppPreferences(mContext);

        // Read once here; needs the fragment to be attached, as getActivity() is used directly.
        mMonthNames = getActivity().getResources().getStringArray(R.array.months_array);

        // Only on a fresh creation; with position 0 this logs and, if a drawer layout is already
        // set, closes it, but runs no action.
        if (savedInstanceState == null) {
            selectItem(selectedPosition);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain a RecyclerView and a Button with these ids;
        // configNavigationDrawer uses both right away.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.recycler_view_navigation_drawer, container, false);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);
        fullVersionBtn = (Button) rootLayout.findViewById(R.id.full_version_app);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Runs only after the views are found, because it sets their adapter, listeners and
        // visibility.
        configNavigationDrawer();


        return rootLayout;
    }

    public void configNavigationDrawer() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // getCompactDrawerActionItems reads appPrefs and the database, so onCreate must have
        // created appPrefs before this view is built.
        actionItems = getCompactDrawerActionItems();
        drawerAdapter = new DrawerItemsAdapter(actionItems, this.mContext);
        recyclerView.setAdapter(drawerAdapter);

        recyclerView.addOnItemTouchListener(new DrawerItemsAdapter.RecyclerItemClickListener(getActivity(), new DrawerItemsAdapter.RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 has no entry in actionItems, so it gets no animation; every tap,
                // including position 0, still goes to selectItem.
                if (position != 0) {
                    //item animation
                    final AnimatorSet alphaAnim = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.property_alpha_animator);
                    alphaAnim.setTarget(drawerAdapter.getItemAt(position));
                    alphaAnim.start();
                }

                selectItem(position);
            }

        }));

        drawerAdapter.setOnCreateBudget(new DrawerItemsAdapter.OnCreateBudget() {
            @Override
            public void onCreate() {
                // Sends the same number 1 as the START_NEW_BUDGET case in executeAction, so the
                // host receives the same request from both paths.
                mCallbacks.onNavigationDrawerItemSelected(1, null);
                closeNavDrawer();

                //analytics
                Bundle params = new Bundle();
                params.putInt("item_id", 1);
                z.W0("start_new_budget", 120, mContext);
            }
        });


        // Hidden when z.u0 returns true for the full-version flag and shown otherwise; set once
        // here and not touched by later list rebuilds.
        fullVersionBtn.setVisibility(z.u0(appPrefs.isFullVersion()) ? View.GONE : View.VISIBLE);
        fullVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeNavDrawer();

                // Same number 94 as the ACTIVATION row in executeAction, sent after the drawer has
                // been asked to close.
                mCallbacks.onNavigationDrawerItemSelected(94, null);

                //analytics
                Bundle params = new Bundle();
                params.putInt("item_id", 94);
                z.j("nav_button_upgrade", 121, mContext);


            }
        });
    }


    public void closeNavDrawer() {
        // Does nothing before setUp has supplied the drawer layout.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts on one row: GROUP rows flip a stored expanded flag and rebuild the list, while other
     * types forward a fixed number, sometimes with an empty Bundle, to mCallbacks, which must
     * already be set.
     */
    public void executeAction(DrawerItem item) {
        //change group state
        if (item.type == DrawerItemType.GROUP) {
            // Ids 1 and 2 are the ones getCompactDrawerActionItems gives the accounts and tools
            // headers; each toggle flips the preference that decides whether that group's rows are
            // added.
            if (item.id == 1L) {
                //toggle accounts menu
                boolean currState = appPrefs.sharedPreferences.getBoolean("pref_account_menu_state", false);
                appPrefs.editor.putBoolean("pref_account_menu_state", !currState);
                // commit writes synchronously, so the rebuild below already sees the flipped
                // value; dataChanged then tells the platform backup service that stored data
                // changed.
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            } else if (item.id == 2L) {
                //toggle tools menu
                boolean currState = appPrefs.sharedPreferences.getBoolean("pref_settings_menu_state", false);
                appPrefs.editor.putBoolean("pref_settings_menu_state", !currState);
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            }

            // Rebuilds from the new preference, so opening accounts adds 3 rows after its header
            // and opening tools adds 8; a GROUP with any other id only rebuilds.
            updateBudgetItemWithRemoteParams();
            // Posting queues the runnable on the list's message queue, so it runs after the
            // current touch handling has finished rather than inside it.
            recyclerView.post(new DrawerRefreshRunnable(this));


        } else {
            Bundle params = new Bundle();
            // Each case forwards a fixed screen number to the host activity and logs an analytics
            // event. Types that are not listed, such as ABOUT, ESTIMATOR_TOOL and
            // TRANSACTION_ACTIVITY, fall through and do nothing.
            switch (item.type) {
                case ALL_BUDGETS:
                    mCallbacks.onNavigationDrawerItemSelected(10, null);
                    params.putInt("item_id", 10);
                    z.W0("nav_budgets_selector", 123, getContext());
                    break;
                case MERGE_BUDGET:
                    mCallbacks.onNavigationDrawerItemSelected(150, new Bundle());
                    params.putInt("item_id", 150);
                    z.W0("nav_merge_budgets", 139, this.mContext);
                    break;
                case ACCOUNTS:
                    mCallbacks.onNavigationDrawerItemSelected(23, null);
                    params.putInt("item_id", 23);
                    z.W0("nav_accounts", 129, this.mContext);
                    break;
                case BANK_RECONCILIATION:
                    mCallbacks.onNavigationDrawerItemSelected(127, null);
                    params.putInt("item_id", 127);
                    z.W0("nav_bank_reconciliation", 130, this.mContext);
                    break;
                case ACTIVATION:
                    mCallbacks.onNavigationDrawerItemSelected(94, null);
                    params.putInt("item_id", 94);
                    z.W0("nav_upgrade", 135, this.mContext);
                    break;
                case TOOLS_AND_SETTING:
                    mCallbacks.onNavigationDrawerItemSelected(155, null);
                    z.W0("nav_tools_settings", 128, this.mContext);
                    break;
                case ANALYTICS:
                    mCallbacks.onNavigationDrawerItemSelected(11, null);
                    z.W0("nav_analytics", 127, this.mContext);
                    break;
                case ACTIVITY:
                    mCallbacks.onNavigationDrawerItemSelected(87, null);
                    params.putInt("item_id", 87);
                    z.W0("nav_activities", 134, this.mContext);
                    break;
                case TRASH_CAN:
                    mCallbacks.onNavigationDrawerItemSelected(143, new Bundle());
                    params.putInt("item_id", 143);
                    z.W0("nav_trash", 137, this.mContext);
                    break;
                case RECURRING_TRANSACTIONS:
                    mCallbacks.onNavigationDrawerItemSelected(9, null);
                    params.putInt("item_id", 9);
                    z.W0("nav_reccuring_list", 126, this.mContext);
                    break;
                case START_NEW_BUDGET:
                    mCallbacks.onNavigationDrawerItemSelected(1, null);
                    params.putInt("item_id", 1);
                    z.W0("start_new_budget", 124, this.mContext);
                    break;
                case PAYEES:
                    mCallbacks.onNavigationDrawerItemSelected(21, null);
                    params.putInt("item_id", 21);
                    z.W0("nav_payees", 131, this.mContext);
                    break;
                case PAYERS:
                    mCallbacks.onNavigationDrawerItemSelected(22, null);
                    params.putInt("item_id", 22);
                    z.W0("nav_payers", 132, this.mContext);
                    break;
                case MANAGE_LABELS:
                    mCallbacks.onNavigationDrawerItemSelected(136, new Bundle());
                    params.putInt("item_id", 136);
                    z.W0("nav_labels", 136, this.mContext);
                    break;
                case RECENT_BUDGET:
                case SWITCH_BUDGET:
                    // Stores the chosen budget as current before rebuilding, so
                    // othersMonthlyBudget moves the current flag onto this row.
                    appPrefs.setCurrentBudgetId(item.id);
                    mCallbacks.onNavigationDrawerItemSelected(0, null);
                    updateBudgetItemWithRemoteParams();
                    params.putInt("item_id", (int) item.id);
                    z.f("switch_budget", 122, this.mContext);


                    break;
                case ARCHIVE_DELETE_BUDGETS:
                    mCallbacks.onNavigationDrawerItemSelected(85, null);
                    params.putInt("item_id", 85);
                    z.W0("nav_archive_budget", 125, getContext());
                    break;
                case BUDGET_FORCAST:
                    mCallbacks.onNavigationDrawerItemSelected(145, new Bundle());
                    params.putInt("item_id", 145);
                    z.W0("nav_forecasting_tool", 138, this.mContext);
                    break;
                case SUPPORT_AND_TROUBLE:
                    mCallbacks.onNavigationDrawerItemSelected(19, null);
                    params.putInt("item_id", 19);
                    z.W0("nav_support", 133, this.mContext);
                    break;
                case POINTAGE:
                    mCallbacks.onNavigationDrawerItemSelected(173, new Bundle());
                    params.putInt("item_id", 173);
                    z.W0("nav_forecasting_tool", 138, this.mContext);
                    break;
            }
        }
    }

    /**
     * Sets only the callback, without the drawer setup; a failed cast is rethrown as a
     * ClassCastException naming the required interface.
     */
    public void getActivity(Activity activity) {
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void notifyDrawer(){
       // Rebuilds every row and replaces the adapter content, passing no selected type.
       this.actionItems = getCompactDrawerActionItems();
        drawerAdapter.replaceAllItems(actionItems, null);
    }

    /**
     * Same rebuild, passing selectedItem on to the adapter along with the new rows.
     */
    public void notifyDrawer(DrawerItemType selectedItem){
        this.actionItems = getCompactDrawerActionItems();
        drawerAdapter.replaceAllItems(actionItems, selectedItem);
    }



    public ArrayList<DrawerItem> getCompactDrawerActionItems() {
        DrawerItem item;

        //backup manager
        BackupManager bm = new BackupManager(this.mContext);

        // Fresh list on each call; every builder below appends to this field, so the order of
        // these calls is the order of the rows.
        localDrawerItems = new ArrayList<>();

        // Budget rows come first, one per budget.
        othersMonthlyBudget();

        //manage budget list, shown only when an active budget exists
        BudgetDbHelper mintDbHelper = new BudgetDbHelper(mContext);
        SQLiteDatabase db = mintDbHelper.getReadableDatabase();
        // Counts rows of monthly_budgets whose active column equals 1; only the count is needed,
        // so the cursor and database are closed before any row is built.
        Cursor curson = db.query("monthly_budgets", new String[]{"_id"},
                "active = ? ",
                new String[]{"1"}, null, null, null);

        int count = curson.getCount();
        curson.close();
        if (db.isOpen()) db.close();

        // The budget-list row appears only when at least one active row exists; with none, the
        // reminders row follows the budget rows directly.
        if (count > 0) {
            item = new DrawerItem();
            item.title = mContext.getResources().getString(R.string.drawer_manage_monthly_budget);
            item.iconResId = R.drawable.ic_list;
            item.type = DrawerItemType.ALL_BUDGETS;
            item.selectable = true;
            localDrawerItems.add(item);
        }


        //reminders
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_reminders);
        item.iconResId = R.drawable.ic_repeat_black_24dp;
        item.type = DrawerItemType.RECURRING_TRANSACTIONS;
        localDrawerItems.add(item);

        //Activity
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.transaction_title);
        item.iconResId = R.drawable.ic_view_agenda_black_24dp;
        item.type = DrawerItemType.TRANSACTION_ACTIVITY;
        localDrawerItems.add(item);



        //budget forcasting, built but not added to the list
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_forecast);
        item.iconResId = R.drawable.ic_pie_chart_black_24dp;
        item.type = DrawerItemType.BUDGET_FORCAST;

        //archive budgets
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_archive);
        item.iconResId = R.drawable.ic_unarchive_black_24dp;
        item.type = DrawerItemType.ARCHIVE_DELETE_BUDGETS;
        item.enabled = false;
        localDrawerItems.add(item);




        //ACCOUNT GROUP
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_group_accounts);
        item.iconResId = 0;
        // Id 1 is the value executeAction checks to toggle the accounts group.
        item.id = 1L;
        item.type = DrawerItemType.GROUP;
        item.selectable = true;

        //add group
        localDrawerItems.add(item);

        //add account group item
        if (appPrefs.sharedPreferences.getBoolean("pref_account_menu_state", false)) {
            items();
        }


        //TOOLS GROUP
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_group_help);
        item.iconResId = 0;
        // Id 2 is the value executeAction checks to toggle the tools group.
        item.id = 2L;
        item.type = DrawerItemType.GROUP;
        item.selectable = true;

        //add group
        localDrawerItems.add(item);

        //add tool group item
        if (appPrefs.sharedPreferences.getBoolean("pref_settings_menu_state", false)) {
            toolsItems();
        }

        // For two budgets, at least one active row and both groups closed, the list is 2 + 1 + 3 +
        // 1 + 1 = 8 rows, so adapter positions 1 to 8 are valid.
        return localDrawerItems;
    }

    /**
     * Appends one RECENT_BUDGET row per budget the repository returns, in that order; the two
     * branches differ only in the current flag, which is true just for the budget whose id equals
     * the stored current budget id.
     */
    public void othersMonthlyBudget() {
        ArrayList<Budget> ps = (new BudgetPeriodRepository(this.mContext)).getBudgets();

        DrawerItemType currentType = DrawerItemType.RECENT_BUDGET;
        DrawerItem item;
        for (Budget p : ps) {
            if (appPrefs.getCurrentBudgetId() != p.id) {
                item = new DrawerItem();
                item.id = p.id;

                String formatedTitle = z.i(p.getName(), mContext);
                // Titles longer than 27 characters are cut to their first 26: a 30-character title
                // keeps 26, while a 27-character one is left whole.
                if (formatedTitle.length() > 27)
                    formatedTitle = formatedTitle.substring(0, 26);
                item.title = formatedTitle;
                item.iconResId = R.drawable.ic_date_range_black_24dp;
                item.type = currentType;
                item.selectable = true;
                item.current = false;
                //add others items
                localDrawerItems.add(item);

            } else {
                item = new DrawerItem();
                item.id = p.id;

                String formatedTitle = z.i(p.getName(), mContext);
                if (formatedTitle.length() > 27)
                    formatedTitle = formatedTitle.substring(0, 26);
                item.title = formatedTitle;
                item.current = true;
                item.iconResId = R.drawable.ic_date_range_black_24dp;
                item.type = currentType;
                item.selectable = true;
                //add others items
                localDrawerItems.add(item);

            }


        }

    }


    /**
     * Accounts group rows, appended straight after the accounts header when that group is open,
     * which the index mapping in selectItem relies on.
     */
    private void items() {
        DrawerItem item;


        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.action_accounts);
        item.iconResId = R.drawable.ic_account_balance_black_24dp;
        item.type = DrawerItemType.ACCOUNTS;
        item.selectable = true;
        localDrawerItems.add(item);

        //add payees
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.action_payees);
        item.iconResId = R.drawable.ic_receipt_black_24dp;
        item.type = DrawerItemType.PAYEES;
        item.selectable = true;
        localDrawerItems.add(item);

        //add payers
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.action_payers);
        item.iconResId = R.drawable.ic_monetization_on_black_24dp;
        item.type = DrawerItemType.PAYERS;
        item.selectable = true;
        localDrawerItems.add(item);
    }


    /**
     * Tools group rows, appended after the tools header when open; six of the eight are built with
     * enabled false, POINTAGE is selectable, and ABOUT sets neither flag.
     */
    private void toolsItems() {
        DrawerItem item;

        //merge budgets
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_merge);
        item.iconResId = R.drawable.ic_merge;
        item.type = DrawerItemType.MERGE_BUDGET;
        item.enabled = false;
        localDrawerItems.add(item);

        //budget estimator
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_estimator);
        item.iconResId = R.drawable.ic_currency_value_24;
        item.type = DrawerItemType.ESTIMATOR_TOOL;
        item.enabled = false;
        localDrawerItems.add(item);

        //POINTAGE
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.action_check);
        item.iconResId = R.drawable.ic_group_work_black_24dp;
        item.type = DrawerItemType.POINTAGE;
        item.selectable = true;
        localDrawerItems.add(item);

        //reports
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_reports);
        item.iconResId = R.drawable.ic_trending_up_black_24dp;
        item.type = DrawerItemType.ANALYTICS;
        item.enabled = false;
        localDrawerItems.add(item);


        //manage labels button
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.settings_labels_button);
        item.iconResId = R.drawable.ic_local_offer_black_24dp;
        item.enabled = false;
        item.type = DrawerItemType.MANAGE_LABELS;
        localDrawerItems.add(item);

        //trash button
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.drawer_trash);
        item.iconResId = R.drawable.ic_delete_black_24dp;
        item.enabled = false;
        item.type = DrawerItemType.TRASH_CAN;
        localDrawerItems.add(item);

        //tools and settings
        item = new DrawerItem();

        item.title = mContext.getResources().getString(R.string.drawer_item_tools);
        item.iconResId = R.drawable.ic_settings_applications_black_24dp;
        item.type = DrawerItemType.TOOLS_AND_SETTING;
        item.enabled = false;
        localDrawerItems.add(item);

        //about
        item = new DrawerItem();
        item.title = mContext.getResources().getString(R.string.action_about);
        item.iconResId = R.drawable.ic_help_outline_black_24dp;
        item.type = DrawerItemType.ABOUT;
        localDrawerItems.add(item);
    }




    /**
     * Records the position, closes the drawer unless the tapped row is a group header, and then
     * runs that row through executeAction once a callback exists.
     */
    public void selectItem(int position) {
        selectedPosition = position;

        DebugLog.log("DRAWER_GROUP", "DRAWER_GROUP POSITION " + selectedPosition);

        if (mDrawerLayout != null && selectedPosition != 0) {
            // Position p maps to index p - 1, so position 3 reads actionItems.get(2); a negative
            // position such as -1 gives -2 and shows the toast instead.
            int actionPos = selectedPosition - 1;

            if (actionPos < 0) {
                Toast.makeText(mContext, getString(R.string.error_ask_reboot), Toast.LENGTH_LONG).show();
                return;
            }
            // Group headers keep the drawer open so their expanded or collapsed rows stay visible;
            // any other row closes it before its action runs.
            if (actionItems.get(actionPos).type != DrawerItemType.GROUP)
                closeNavDrawer();
        } else if (selectedPosition == 0 && mDrawerLayout != null) {
            closeNavDrawer();
        }

        // Position 0 and a missing callback both skip the action, so the earlier drawer handling
        // can still run without a host.
        if (mCallbacks != null && selectedPosition != 0) {
            int actionPos = selectedPosition - 1;
            if (actionPos < 0) {
                Toast.makeText(mContext, getString(R.string.error_ask_reboot), Toast.LENGTH_LONG).show();
                return;
            }
            DrawerItem item = actionItems.get(actionPos);
            //launch item
            executeAction(item);
        }

    }


    /**
     * Must be called after the fragment is attached, since it finds the container view through
     * getActivity(); the activity argument must implement NavigationDrawerCallbacks or the cast
     * throws ClassCastException.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, Activity activity) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;


        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState makes the toolbar indicator match whether the drawer is open at this moment.
        mDrawerToggle.syncState();


        mCallbacks = (NavigationDrawerCallbacks) activity;

    }



    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position, Bundle b);
    }

    public boolean isDrawerOpen() {
        // Looks at the container view found in setUp, so it stays false until setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected below
        // would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    /**
     * Rebuilds through the one-argument replaceAllItems overload, unlike notifyDrawer;
     * executeAction calls it after a group toggle or a budget switch.
     */
    public void updateBudgetItemWithRemoteParams() {
        actionItems = getCompactDrawerActionItems();
        drawerAdapter.replaceAllItems(actionItems);
    }


}
