/*
 * Builds a selectable list of income entries and categories from a raw text resource read as JSON,
 * grouped under two header rows, and keeps two count labels in step with which rows are selected.
 * onCreate copies dates, an initial balance, a name and a description from the fragment arguments.
 * onCreateView loads and groups the rows and wires the tap, swipe and save handlers. The dialog
 * listeners change rows in adapter.items and then call updateCounts, which relies on the count
 * views that onCreateView finds first.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;

import swipe.BudgetItem;

import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;

import app.serialization.ArrayUtils;

import adapters.CategoryAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategoriesFragment extends BaseFragment {
    public CategoryAdapter adapter;
    public String budgetDescription;
    public String budgetName;
    public TextView categoryCountView;
    public long endDate = 0L;
    public double initialBalance = 0.0;
    public TextView incomeCountView;
    /**
     * Holds the grouped list after onCreateView; the adapter is given this same list, and the
     * click listener reads rows from it by position.
     */
    public ArrayList<TaggedTransaction> items;
    public AppPreferences progressDialog;
    public long startDate = 0L;

    @Override
    public final String getTitleText() {
        return "SelectCategoriesFragment";
    }

    /**
     * Counts selected rows by type: type 1 feeds the income label and type 2 the category label,
     * and header rows (type 3) are never counted. With two selected incomes and three selected
     * categories, the placeholder [xxnmberxx] in each string becomes 2 and 3.
     */
    public final void updateCounts() {
        int[] iArr = new int[2];
        iArr[0] = 0;
        iArr[1] = 0;
        Iterator it = this.adapter.items.iterator();
        while (it.hasNext()) {
            TaggedTransaction taggedTransaction = (TaggedTransaction) it.next();
            if (taggedTransaction.repeatCount2 == 1 && taggedTransaction.selected == 1) {
                iArr[0] = iArr[0] + 1;
            }
            if (taggedTransaction.repeatCount2 == 2 && taggedTransaction.selected == 1) {
                iArr[1] = iArr[1] + 1;
            }
        }
        int incomeCount = iArr[0];
        int categoryCount = iArr[1];
        this.incomeCountView.setText(getString(2132018294).replace("[xxnmberxx]", Integer.toString(incomeCount)));
        this.categoryCountView.setText(getString(2132018293).replace("[xxnmberxx]", Integer.toString(categoryCount)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.progressDialog = new AppPreferences(getContext());
        backHandler.setActionBarTitle(getString(2132017590), false);
        Bundle arguments = getArguments();
        // Each numeric argument replaces its default of 0 only when present and nonzero; a missing
        // name or description becomes an empty string.
        if (arguments != null) {
            if (arguments.getLong("start_date", 0) != 0) {
                this.startDate = arguments.getLong("start_date", 0);
            }
            if (arguments.getLong("end_date", 0) != 0) {
                this.endDate = arguments.getLong("end_date", 0);
            }
            if (arguments.getDouble("initial_balance", 0.0d) != 0.0d) {
                this.initialBalance = arguments.getDouble("initial_balance", 0.0d);
            }
            this.budgetName = arguments.getString("budgetDispName", "");
            this.budgetDescription = arguments.getString("budgetDescription", "");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The count views must be found before updateCounts runs at the end of this method.
        View rootView = layoutInflater.inflate(2131558653, viewGroup, false);
        Button saveButton = rootView.findViewById(2131362420);
        RecyclerView recyclerView = rootView.findViewById(2131362834);
        this.incomeCountView = rootView.findViewById(2131363135);
        this.categoryCountView = rootView.findViewById(2131363134);
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        recyclerView.setHasFixedSize(true);
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new CategoryAdapter(getContext(), arrayList);
        recyclerView.setAdapter(this.adapter);
        // The same swipe helper serves raw touches, scroll events, and the primary and secondary
        // actions routed by ItemChildClickListener.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper(new BudgetItem(recyclerView), new SwipeToDeleteCallback(this));
        recyclerView.setOnTouchListener(swipeTouchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getContext(), new ItemChildClickListener(this, swipeTouchHelper)));
        this.items = new ArrayList<>();
        String json = ArrayUtils.loadRawTextForIndex(getResources(), 0);
        ArrayList<TaggedTransaction> loaded = new ArrayList<>();
        try {
            // Each entry in the data array supplies a name, amount and type; only type 2 entries
            // also carry an items array, which is kept as the row's tags.
            JSONArray jSONArray = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                TaggedTransaction taggedTransaction = new TaggedTransaction();
                taggedTransaction.label = jSONObject.getString("name");
                taggedTransaction.minValue = jSONObject.getDouble("amount");
                int type = jSONObject.getInt("type");
                taggedTransaction.repeatCount2 = type;
                // Every loaded row starts unselected, so both counts begin at 0.
                taggedTransaction.selected = 0;
                if (type == 2) {
                    taggedTransaction.tags = new ArrayList<>();
                    JSONArray itemNames = jSONObject.getJSONArray("items");
                    for (int j = 0; j < itemNames.length(); j++) {
                        taggedTransaction.tags.add(itemNames.getString(j));
                    }
                }
                loaded.add(taggedTransaction);
            }
        } catch (JSONException e) {
            Log.v("jsonTrace", e.getMessage());
        }
        this.items = loaded;
        ArrayList<TaggedTransaction> grouped = new ArrayList<>();
        this.items = grouped;
        // Type 3 rows are section headers: income entries follow the first, categories the second
        TaggedTransaction incomeHeader = new TaggedTransaction();
        incomeHeader.repeatCount2 = 3;
        incomeHeader.minValue = 1.0d;
        incomeHeader.label = getString(2132018298);
        grouped.add(incomeHeader);
        // Rows keep their file order within each section; for example, the file order category A,
        // income B, category C becomes income header, B, category header, A, C. Rows of any other
        // type are dropped.
        Iterator it = loaded.iterator();
        while (it.hasNext()) {
            TaggedTransaction row = (TaggedTransaction) it.next();
            if (row.repeatCount2 == 1) {
                this.items.add(row);
            }
        }
        TaggedTransaction categoryHeader = new TaggedTransaction();
        categoryHeader.repeatCount2 = 3;
        categoryHeader.minValue = 2.0d;
        categoryHeader.label = getString(2132018292);
        this.items.add(categoryHeader);
        Iterator it2 = loaded.iterator();
        while (it2.hasNext()) {
            TaggedTransaction row = (TaggedTransaction) it2.next();
            if (row.repeatCount2 == 2) {
                this.items.add(row);
            }
        }
        CategoryAdapter categoryAdapter = this.adapter;
        // The adapter is pointed at the grouped list only once it is complete; then the list is
        // fully redrawn and the counts are set.
        categoryAdapter.items = this.items;
        categoryAdapter.notifyDataSetChanged();
        updateCounts();
        saveButton.setOnClickListener(new SaveBudgetClickListener(this));
        return rootView;
    }
}
