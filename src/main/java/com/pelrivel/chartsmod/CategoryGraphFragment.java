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
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

import lib.common.charts.adapter.CategoryGraphAdapter;
import lib.common.data.db.BudgetRepository;
import lib.common.data.db.CategoryRepository;
import lib.common.data.db.CherryPickRepository;
import lib.common.data.model.Budget;
import lib.common.data.model.Category;
import lib.common.data.model.CategoryChartItem;
import lib.common.data.sort.CategoryChartItemComparator;
import lib.common.util.FormatUtils;

public class CategoryGraphFragment extends BaseFragment {

    public View rootView;
    public String title = "CategoryGraphFragment";

    public RecyclerView recyclerView;
    public CategoryGraphAdapter adapter;
    public RelativeLayout emptyLayout;
    public ArrayList<CategoryChartItem> items;
    public Double maxValue;
    public Double total;
    public int loadState = 1;
    public String[] months;
    public int chartWidth;

    @Override
    public String getFragmentTag() {
        return title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
    }

    public final int dpToPx(int dp) {
        float density = l().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        months = l().getResources().getStringArray(R.array.months_array);

        // Get preference setting
        SharedPreferences sharedpreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        BackupManager backupManager = new BackupManager(context);

        items = new ArrayList<>();
        ArrayList<Integer> cherryPickMapCategory = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        l().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("TestData", "Dp to pixel : " + dpToPx(32));
        chartWidth = dm.widthPixels - dpToPx(32);

        // Up to three recently opened budget ids, stored as "id|id|id"
        long[] recentBudgets = {0L, 0L, 0L};
        String recentlyOpened = sharedpreferences.getString("recently_opened", "");
        if (recentlyOpened != "") {
            String[] parts = recentlyOpened.split("\\|", -1);
            int count = 0;
            for (String part : parts) {
                if (part != null && !part.isEmpty() && count < 3) {
                    recentBudgets[count] = Long.parseLong(part, 10);
                    count++;
                }
            }
        }
        int budgetId = (int) recentBudgets[0];

        Log.v("TestData", "Budget Id: " + budgetId);

        if (budgetId != 0) {

            BudgetRepository budgetsdb = new BudgetRepository(context);
            ArrayList<Budget> budgets = budgetsdb.getById(budgetId);

            CategoryRepository categoryDb = new CategoryRepository(context);
            ArrayList<Category> Categories = categoryDb.getByBudget(budgetId, 0);

            if (budgets.size() > 0)
                FormatUtils.applyFormat(budgets.get(0).getFormat(), context);

            maxValue = 0.0;
            total = 0.0;

            Log.v("TestData", "Items size: " + Categories.size());
            //Fill the recycler view data
            for (int x = 0; x < Categories.size(); x++) {

                CategoryChartItem e = new CategoryChartItem();

                Category therecord = Categories.get(x);

                e.id = therecord.id;
                e.name = therecord.name;
                e.amount = therecord.amount;
                e.type = 124;

                CherryPickRepository endb = new CherryPickRepository(context);


              e.value = endb.getCategoryTotal((int) therecord.id);

                if (e.value > maxValue)
                    maxValue = e.value;

                total += e.value;
                items.add(e);

            }
        }

        rootView = inflater.inflate(R.layout.fragment_category_graph, container, false);
        return rootView;
    }

    @Override
    public boolean e0(MenuItem item) {
        int id = item.getItemId();

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recyclerView);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_recyclerView);

        recyclerView.setHasFixedSize(true);


        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(mLayoutManager);


        loadState = 0;

        //Sort the items ArrayList in place.
        Collections.sort(items, new CategoryChartItemComparator());

        //The adapter needs to be assigned after we have the data
        adapter = new CategoryGraphAdapter(items, context, maxValue,total,chartWidth);
        recyclerView.setAdapter(adapter);

        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);


        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


        FormatUtils.logEvent("view_report",113,context);
    }
}
