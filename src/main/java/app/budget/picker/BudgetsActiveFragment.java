/*
 * Lists monthly budgets in two tabs and reloads them from the database on view creation, on resume
 * and on tab change. The first tab shows rows with active 1 and the second shows rows with active
 * 2. Rows with a positive id can be swiped open, and taps go to BudgetItemActionListener, which
 * edits this fragment's adapter list, settings and progress dialog directly. DeleteBudgetTask
 * removes a budget in the background after archiving it to the trash as JSON. A hint row sits at
 * the top until the user acknowledges it.
 */
package app.budget.picker;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui2.ItemAdapter;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.export2.BudgetSheetExporter;
import swipe.BudgetItem;
import app.backup2.Budget;
import app.backup2.Snapshot;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import app.backup.PendingSyncDao;
import base.BaseBudgetActivity;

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
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class BudgetsActiveFragment extends BaseFragment {
    /**
     * BudgetItemActionListener sets this when a delete starts, and DeleteBudgetTask dismisses it
     * when the delete ends.
     */
    public ProgressDialog progressDialog;
    public View rootView;
    public RecyclerView recyclerView;
    public MonthlyBudgetDao budgetHelper;
    public TabLayout tabLayout;
    public ViewGroup emptyView;
    public AppPreferences settings;
    public ItemAdapter adapter;
    /**
     * False lists budgets with active 1 and true lists active 2; the tab listener flips it and
     * reloadBudgets reads it.
     */
    public boolean showInactive = false;

    /**
     * Deletes one budget off the UI thread. It exports the whole budget to the trash, deletes it,
     * drops it from recently opened and records the newest active budget. Back on the UI thread it
     * removes the budget's row and sets a reminder flag.
     */
    public final class DeleteBudgetTask extends AsyncTask<Integer, Integer, Integer> {
        private Context appContext;
        private Budget deletedBudget;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread before the background work, so onPostExecute has a context
            // that does not depend on the fragment still being attached.
            appContext = getContext().getApplicationContext();
        }

        @Override
        public Integer doInBackground(Integer... position_params) {
            // The export goes into the trash before the delete runs, so a failed export means the
            // budget is never deleted. Any exception is logged, the task returns 0 and
            // deletedBudget stays null, so no row is removed.
            try {
                PendingSyncDao exportHandler = new PendingSyncDao(getContext());
                Budget budget = adapter.items.get(position_params[0]);
                // start date 0: the whole budget
                BudgetSheetExporter budgetExport = new BudgetSheetExporter(getContext(), (int) budget.budgetId, 0, 0);
                JSONObject data = budgetExport.toJson();
                Snapshot job = new Snapshot();
                job.path = data.toString();
                job.kind = 3;
                exportHandler.insertTrash(job);
                budgetHelper.deleteBudget(budget);
                // Kept so onPostExecute can find the row by object instead of by the position
                // passed in.
                deletedBudget = budget;
                new AppPreferences(getContext()).removeRecentlyOpened(budget.budgetId);
                selectActiveBudget();
            } catch (Exception e) {
                Log.i("Exception", String.valueOf(e.getMessage()));
                return 0;
            }
            return 1;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (deletedBudget != null) {
                // indexOf relies on Budget.equals. A result of -1 means the row is already gone,
                // and nothing is removed.
                int position = adapter.items.indexOf(deletedBudget);
                if (position >= 0) {
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
            Context context = appContext;
            // Runs whether or not the delete succeeded: it sets pref_remind_missing_budget in the
            // iSaveMoney preferences and notifies the backup service.
            SharedPreferences.Editor edit = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
            BackupManager backupManager = new BackupManager(context);
            edit.putBoolean("pref_remind_missing_budget", true);
            edit.commit();
            backupManager.dataChanged();
        }

    }

    /**
     * Takes the first row of the active-1 budgets, sorted newest year and month first, and adds it
     * to recently opened. If no such budget exists, nothing is recorded. The method opens and
     * closes its own database connection.
     */
    public void selectActiveBudget() {
        AppPreferences settings = new AppPreferences(getContext());
        Context context = getContext();

        String[] columns = new String[]{"_id",
                "month", "year",
                "type", "comment",
                "insert_date", "last_update",
                "token", "active", "sort_order", "allow_out_range",
                "initial_balance", "description"};


        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();

        new Budget();
        Budget budget = null;
        String[] selectedArg = new String[]{"1"};
        Cursor cursor = db.query("monthly_budgets", columns, "active = ? ", selectedArg, null, null, "year DESC, month DESC");
        if (cursor.moveToFirst()) {
            budget = MonthlyBudgetDao.cursorToBudget(cursor);
        }
        cursor.close();

        if (db.isOpen()) {
            db.close();
        }
        if (budget != null) {
            settings.addRecentlyOpened(budget.budgetId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This needs the fragment to be attached to a BaseBudgetActivity already, because of the
        // cast.
        backHandler.setActionBarTitle(getString(R.string.my_budgets),false);
        ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[0]);
    }

    @Override
    public String getTitleText() {
        return "BudgetsActiveFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.active_budget_list, container, false);

        recyclerView = rootView.findViewById(2131362119);
        emptyView = rootView.findViewById(R.id.empty_view);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Tab order matters: the tab listener maps position 0 to active 1 and any other position
        // to active 2.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getStringById(R.string.template));
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getStringById(R.string.completed));
        tabLayout.addTab(tab2);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on other screens show up when the user
        // returns.
        reloadBudgets();
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Both fields must be set before reloadBudgets runs, because it reads both of them.
        budgetHelper = new MonthlyBudgetDao(getContext());
        settings = new AppPreferences(getContext());;
        ArrayList<Budget> budgets = new ArrayList<Budget>();


        RecyclerView rv = recyclerView;
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // reloadBudgets clears and refills adapter.items in place rather than replacing the list.
        adapter = new ItemAdapter(getContext(), budgets);
        rv.setAdapter(adapter);

        BudgetItem helper = new BudgetItem(rv);


        BudgetSwipeCallback callback = new BudgetSwipeCallback(this);

        SwipeTouchHelper swipeHelper = new SwipeTouchHelper<BudgetItem>(helper, callback);

        rv.setOnTouchListener(swipeHelper);

        rv.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.getScrollListener());

        // The listener gets the swipe helper so its cancel button can call back into it.
        BudgetItemActionListener _listener = new BudgetItemActionListener(this, swipeHelper);
        rv.addOnItemTouchListener(new ItemTouchListener(getActivity(), _listener));

        reloadBudgets();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab other than the first shows completed budgets
                showInactive = tab.getPosition() != 0;
                reloadBudgets();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Queries monthly_budgets for active 2 when showInactive is set and active 1 otherwise, newest
     * year and month first, and replaces the adapter's rows. When at least one budget exists and
     * pref_learned_swipe_budget is false, a Budget with active 3 is put at index 0. For example,
     * three budgets give four rows, with the real ones at positions 1 to 3.
     */
    public void reloadBudgets() {

        MonthlyBudgetDao budgetHelper = this.budgetHelper;
        SQLiteDatabase db = new SaveMoneyDbHelper(budgetHelper.context).getReadableDatabase();
        ArrayList<Budget> budgets = new ArrayList<Budget>();
        String[] selectedArg = new String[]{showInactive ? "2" : "1"};
        Cursor cursor = db.query("monthly_budgets", budgetHelper.columns, "active = ? ", selectedArg, null, null, "year DESC, month DESC");
        if (cursor.moveToFirst()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        while (cursor.moveToNext()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        // Visibility is decided before the hint row is added, so the hint row alone never hides
        // the empty view.
        if (budgets.size()> 0 ) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (budgets.size() > 0 && !settings.preferences.getBoolean("pref_learned_swipe_budget", false)) {
            Budget budget = new Budget();
            budget.active = 3;
            budgets.add(0, budget);
        }

        adapter.items.clear();
        adapter.items.addAll(budgets);
        // Every position may have shifted, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

}
