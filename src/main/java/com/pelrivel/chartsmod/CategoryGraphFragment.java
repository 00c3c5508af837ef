/*
 * Builds one bar row per budget section of the most recently opened budget, showing each section's
 * planned amount beside the sum of its expenses. onCreateView reads the recent-budget list from
 * shared preferences, loads the sections and their spent sums, and records the largest spent
 * value, the grand total and a chart width. onViewCreated then sorts those rows and hands them,
 * with these figures, to CategoryGraphAdapter. The two steps share the items, maxValue, total and
 * chartWidth fields, so the list must be filled before onViewCreated runs.
 */
package com.pelrivel.chartsmod;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import app.navigation.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.format.FormatUtils;

public class CategoryGraphFragment extends BaseFragment {

    public View rootView;
    public String title = "CategoryGraphFragment";

    public RecyclerView recyclerView;
    public CategoryGraphAdapter adapter;
    public RelativeLayout emptyLayout;
    public ArrayList<Category> items;
    public Double maxValue;
    public Double total;
    /**
     * Starts at 1 and is set to 0 once onViewCreated has built the adapter.
     */
    public int loadState = 1;
    public String[] months;
    public int chartWidth;

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 32 dp gives Math.round(84.0) = 84 px.
     */
    public final int dpToPx(int dp) {
        float density = requireActivity().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        months = requireActivity().getResources().getStringArray(R.array.months_array);

        // Get preference setting
        SharedPreferences sharedpreferences = appContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        BackupManager backupManager = new BackupManager(appContext);

        items = new ArrayList<>();
        ArrayList<Integer> cherryPickMapCategory = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("TestData", "Dp to pixel : " + dpToPx(32));
        // Leaves a 32 dp margin across the screen: a 1080 px wide display at density 2.0 gives
        // 1080 - 64 = 1016 px of chart width.
        chartWidth = dm.widthPixels - dpToPx(32);

        // Up to three recently opened budget ids, stored as "id|id|id"
        long[] recentBudgets = {0L, 0L, 0L};
        String recentlyOpened = sharedpreferences.getString("recently_opened", "");
        if (recentlyOpened != "") {
            // The -1 limit keeps empty pieces between or after separators; the loop skips them and
            // keeps at most the first three numbers, so "12||7|3|9" gives 12, 7 and 3. A piece
            // that is not a decimal number makes Long.parseLong throw.
            String[] parts = recentlyOpened.split("\\|", -1);
            int count = 0;
            for (String part : parts) {
                if (part != null && !part.isEmpty() && count < 3) {
                    recentBudgets[count] = Long.parseLong(part, 10);
                    count++;
                }
            }
        }
        // Only the first stored id is used, narrowed to int. When nothing is stored it stays 0, no
        // rows are built and the empty layout is shown.
        int budgetId = (int) recentBudgets[0];

        Log.v("TestData", "Budget Id: " + budgetId);

        if (budgetId != 0) {

            MonthlyBudgetDao budgetsdb = new MonthlyBudgetDao(appContext);
            ArrayList<Budget> budgets = budgetsdb.listBudgetsById(budgetId);

            BudgetSectionDao categoryDb = new BudgetSectionDao(appContext);
            ArrayList<Budget2> Categories = categoryDb.listByBudget(budgetId, 0);

            // FormatUtils.applyFormat(budget.getFormat()) stood here: a budget holds no format of
            // its own, the amounts take the settings' currency.

            maxValue = 0.0;
            total = 0.0;

            Log.v("TestData", "Items size: " + Categories.size());
            //Fill the recycler view data
            for (int x = 0; x < Categories.size(); x++) {

                Category e = new Category();

                Budget2 therecord = Categories.get(x);

                e.id = therecord.id;
                e.name = therecord.title;
                e.budget = therecord.amount;
                e.kind = 124;

                ExpenseDao endb = new ExpenseDao(appContext);


              // Each section's spent value is the expense sum for that section id, fetched with
              // one DAO call per section.
              e.spent = endb.sumByBudgetSection((int) therecord.id);

                // maxValue ends as the largest spent amount and total as the sum of all of them;
                // spent values 40, 120 and 15 give 120 and 175.
                if (e.spent > maxValue)
                    maxValue = e.spent;

                total += e.spent;
                items.add(e);

            }
        }

        rootView = inflater.inflate(R.layout.fragment_category_graph, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns false, so no menu selection is handled by this fragment.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        recyclerView = view.findViewById(R.id.my_recyclerView);

        emptyLayout = view.findViewById(R.id.empty_recyclerView);

        recyclerView.setHasFixedSize(true);


        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(mLayoutManager);


        loadState = 0;

        //Sort the items ArrayList in place.
        Collections.sort(items, new CategoryChartItemComparator());

        //The adapter needs to be assigned after we have the data
        adapter = new CategoryGraphAdapter(items, appContext, maxValue,total,chartWidth);
        recyclerView.setAdapter(adapter);

        // With no sections the list is hidden and the empty-state layout shown in its place.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);


        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


        // Sends a report-view analytics event each time the view is created.
        FormatUtils.sendEvent("view_report",113,appContext);
    }
}
