/*
 * Lists budgets under two tabs, active and archived, and archives a budget in the background.
 * onCreateView adds the two tabs, and onViewCreated builds the adapter, attaches the touch helpers
 * and registers a tab listener that sets showArchived and reloads. reloadBudgets picks its query
 * from showArchived, toggles the empty view, may add a swipe-hint row and refills the adapter.
 * ArchiveBudgetTask saves a report of the budget as a history record, removes its row, archives
 * it, drops its id from the recently opened list and then stores the newest active budget as the
 * current one.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import shared.base.data.db.BudgetDbHelper;
import shared.base.data.db.BudgetRepository;
import shared.base.data.db.EntryWriter;
import shared.base.data.model.Budget;
import shared.base.data.model.HistoryRecord;
import shared.base.data.settings.AppPreferences;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import shared.app.core.screens.listeners.ActiveDragCallback;
import shared.app.core.screens.listeners.ActiveGestureCallback;
import shared.app.core.screens.adapters.BudgetsActiveAdapter;
import shared.app.core.screens.reports.BudgetReportBuilder;

public class BudgetsActiveFragment extends BaseFragment{

    public BudgetsActiveAdapter budgetAdapter;
    public BudgetRepository budgetRepository;
    public RecyclerView budgetsList;
    public AppPreferences settings;
    public ViewGroup emptyView;
    public View rootView;
    public TabLayout tabLayout;

    /**
     * When false the list shows loadAll's result, and when true it shows rows stored with active =
     * 2; the tab listener sets this flag.
     */
    public boolean showArchived = false;

    public ProgressDialog progressDialog;

    public BudgetsActiveFragment() {
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        C0(true);

        screenHost.setTitle(F(R.string.title_activity_budgets), false);
        screenHost.setMenuItems(new int[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_budgets_active,
                container, false);
        budgetsList = rootView.findViewById(R.id.budgets_list);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);

        this.tabLayout = rootView.findViewById(R.id.tab_layout);
        // The active tab is added before the archived one, so the archived tab comes second.
        TabLayout.g tab1 = tabLayout.i();
        tab1.b(getLocalizedString(R.string.only_active));
        tabLayout.a(tab1, tabLayout.a_4.isEmpty());
        TabLayout.g tab2 = tabLayout.i();
        tab2.b(getLocalizedString(R.string.only_archived));
        tabLayout.a(tab2, tabLayout.a_4.isEmpty());
        return rootView;
    }

    @Override
    public void l0() {
        super.l0();
        J =true;
        reloadBudgets();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        budgetRepository = new BudgetRepository(context);
        settings = new AppPreferences(context);

        ArrayList<Budget> budgets = new ArrayList<>();

        RecyclerView recyclerView = budgetsList;
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        budgetAdapter = new BudgetsActiveAdapter(budgets, context);
        recyclerView.setAdapter(budgetAdapter);

        //touch listeners
        SwipeTouchHelper dragController = new SwipeTouchHelper(new BudgetItem(recyclerView), new ActiveDragCallback(this));
        recyclerView.setOnTouchListener(dragController);
        recyclerView.addOnScrollListener(dragController.getScrollListener());
        ItemTouchListener gestureHelper = new ItemTouchListener(l(), new ActiveGestureCallback(this, dragController));
        recyclerView.addOnItemTouchListener(gestureHelper);

        reloadBudgets();

        // Only the c callback acts; it sets showArchived from the chosen tab and reloads, while
        // the other two callbacks do nothing.
        TabLayout.d tabListener = new TabLayout.d() {
            @Override
            public void c(TabLayout.g tab) {
                BudgetsActiveFragment.this.showArchived = (tab.d != 0);
                BudgetsActiveFragment.this.reloadBudgets();
            }

            @Override
            public void a(TabLayout.g tab) {
            }

            @Override
            public void b(TabLayout.g tab) {
            }
        };
        if (!this.tabLayout.L.contains(tabListener)) {
            this.tabLayout.L.add(tabListener);
        }
    }

    @Override
    public String getScreenName() {
        return "BudgetsActiveFragment";
    }

    @Override
    public boolean e0(MenuItem item) {
        return false;
    }

    public void reloadBudgets() {

        ArrayList<Budget> result;
        if (this.showArchived) {
            // archived budgets are stored with active = 2
            BudgetRepository repository = budgetRepository;
            SQLiteDatabase database = new BudgetDbHelper(repository.context).getReadableDatabase();
            result = new ArrayList<>();
            // The argument "2" matches archived rows, and the order puts the newest year first,
            // then the newest month within that year.
            String[] whereArgs = {"2"};
            Cursor res = database.query("monthly_budgets", repository.columns,
                    "active = ? ", whereArgs, null, null,
                    "year DESC, month DESC");
            // moveToFirst reads the first row and the loop reads each later row, so an empty
            // result adds nothing.
            if (res.moveToFirst()) {
                result.add(repository.fromCursor(res, 0));
            }
            while (res.moveToNext()) {
                result.add(repository.fromCursor(res, 0));
            }
            res.close();
            // The database opened here is closed here, after the cursor.
            if (database.isOpen())
                database.close();
        } else {
            result = budgetRepository.loadAll();
        }

        // The empty view appears only when no budget was found, and the list is hidden in its
        // place.
        if (result.size() > 0) {
            emptyView.setVisibility(View.GONE);
            budgetsList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            budgetsList.setVisibility(View.GONE);
        }

        // A hint row is added only while the user has not yet learned the swipe and there is at
        // least one budget; type 3 marks it. With 4 budgets, for example, the adapter gets 5 items
        // and the hint is at position 0.
        if (result.size()> 0 && !settings.preferences.getBoolean("pref_learned_swipe_budget", false)){
            Budget swipeHelper = new Budget();
            swipeHelper.type = 3;

            result.add(0, swipeHelper);
        }

        // The adapter's existing list is cleared and refilled in place rather than replaced.
        budgetAdapter.items.clear();
        budgetAdapter.items.addAll(result);
        budgetAdapter.a_4.b();
    }

    public class ArchiveBudgetTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * params[0] is the adapter position of the budget to archive, and that same position is
         * used later to remove the row.
         */
        @Override
        public Integer doInBackground(Integer... params) {

            try{
                String keptIds = "";
                //write history
                EntryWriter historyRepository = new EntryWriter(context);
                Budget budget = budgetAdapter.getItem(params[0]);

                //create budget report
                JSONObject budgetReport = new BudgetReportBuilder(context, (int) budget.id).build();
                HistoryRecord item = new HistoryRecord();
                item.data = budgetReport.toString();
                item.type = 3;
                historyRepository.write(item);

                //remove budget from the list
                activity.runOnUiThread(() -> budgetAdapter.removeItem(params[0]));
                //archive budget row
                budgetRepository.archive(budget);

                //update preferences

                Context context = BudgetsActiveFragment.this.context;
                SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                BackupManager backupManager = new BackupManager(context);

                long keepId = budget.id;
                String recentlyOpened = preferences.getString("recently_opened", "");
                // When no recently opened list is stored, keptIds keeps its initial value and that
                // value is written back below.
                if (recentlyOpened != ""){

                    // The limit of -1 keeps trailing empty pieces, and the loop skips them. For
                    // example, "5|9|12" with id 9 gives "5|12".
                    String[] separated = recentlyOpened.split("\\|", -1);
                    keptIds = "";
                    int j = 0;

                    // keep every other budget id, dropping the archived one
                    for(String item1 : separated){
                        // A piece that is not a number is logged and left out of the rebuilt list.
                        try {
                            if(!item1.equals("") && Long.parseLong(item1) != keepId) {
                                if (j == 0){
                                    keptIds = item1;
                                }else{
                                    keptIds = keptIds + "|" + item1;
                                }
                                j ++;
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                }

                editor.putString("recently_opened", keptIds);
                editor.commit();
                // The backup service is told that preferences changed after the commit.
                backupManager.dataChanged();

                // Once this budget is no longer active, the newest remaining active budget becomes
                // the current one, if there is any.
                loadActiveBudgetId();
            }catch (Exception e){
                Log.i("Exception", e.getMessage());
            }

            return 1;
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (progressDialog != null){
                progressDialog.dismiss();
            }

            Context context = BudgetsActiveFragment.this.context;
            SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            BackupManager backupManager = new BackupManager(context);

            editor.putBoolean("pref_remind_missing_budget", true);
            editor.commit();
            backupManager.dataChanged();
        }
    }

    // stores the newest active budget as the current one; returns 0 when there is none
    public long loadActiveBudgetId(){
        AppPreferences settings = new AppPreferences(context);

        BudgetRepository repository = new BudgetRepository(context);
        BudgetDbHelper budgetDbHelper =  new BudgetDbHelper(repository.context);

        // The argument "1" selects active rows, and the newest-first order makes the first row the
        // latest year and month.
        String[] whereArgs = {"1"};

        SQLiteDatabase database = budgetDbHelper.getReadableDatabase();

        Budget toRet = null;

        Cursor res = database.query("monthly_budgets",repository.columns,
                "active = ? ",whereArgs,null,null,
                "year DESC, month DESC");


        if (res.moveToFirst()){
            toRet = repository.fromCursor(res, 0);
        }

        res.close();
        if(database.isOpen())
            database.close();

        // The stored id changes only when an active budget exists; otherwise it is left as it was.
        if (toRet != null){
            settings.setActiveBudgetId(toRet.id);
            return toRet.id;
        }

        return 0;
    }
}
