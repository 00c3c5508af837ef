/*
 * Shows the incomes, income categories and expense categories of a budget being cloned as one
 * selectable list. onCreate parses three JSON strings from the launching Intent into Payment and
 * Budget2 objects, converts them into TaggedTransaction rows grouped under two header rows, and
 * hands that list to a CategoryListAdapter with swipe and tap handling. updateCountLabels recounts
 * the active rows of each kind and must run after categoryAdapter is set, since it reads the
 * adapter's items. The confirm button's listener receives this activity.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import swipe.BudgetItem;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import app.backup2.Budget2;
import app.backup2.Payment;
import app.backup2.TaggedTransaction;
import app.budget.picker.CategoryRemoveCallback;
import app.dialogs.ContextFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.ui2.CategoryListAdapter;
import ui.ToolbarHelper;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;

public class PickCategoryCloneActivity extends PermissionActivity implements ContextFragment.NoticeListener {
    public AppPreferences settings;
    /**
     * updateCountLabels counts this adapter's items, so rows inserted or edited through it show up
     * in the labels.
     */
    public CategoryListAdapter categoryAdapter;
    public ArrayList<TaggedTransaction> categoryItems;

    public RecyclerView categoryList;
    public Button confirmButton;
    public TextView incomeCountLabel, expenseCountLabel;

    /**
     * Filled from the "incomes", "incomesCategories" and "expenses" extras; each stays empty when
     * its extra is missing, null or empty.
     */
    public ArrayList<Payment> incomeItems;
    public ArrayList<Budget2> incomeCategoryItems;
    public ArrayList<Budget2> expenseCategoryItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(this.getApplicationContext());
        // The theme is chosen before setContentView so the inflated views take its attributes;
        // choices other than 1 to 3 fall back to Theme_Choice0.
        if (settings.getThemeChoice() == 1) {
            setTheme(R.style.Theme_Choice1);
        } else if (settings.getThemeChoice() == 2) {
            setTheme(R.style.Theme_Choice2);
        } else if (settings.getThemeChoice() == 3) {
            setTheme(R.style.Theme_Choice3);
        } else {
            setTheme(R.style.Theme_Choice0);
        }
        setContentView(R.layout.fragment_select_categories_clone);

        if (!settings.getPinCode().equals("")) settings.setLoggedIn();

        Toolbar toolbar = findViewById(R.id.toolbar);
        int currentCardColor = getThemeColor();
        toolbar.setBackgroundColor(currentCardColor);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.cloneBudgetTitle));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // Locate the RecyclerView
        categoryList = findViewById(R.id.categoriesList);
        confirmButton = findViewById(R.id.confirmButton);
        incomeCountLabel = findViewById(R.id.incomeCount);
        expenseCountLabel = findViewById(R.id.expenseCount);

        incomeItems = new ArrayList<>();
        incomeCategoryItems = new ArrayList<>();
        expenseCategoryItems = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String incomesJson = extras.getString("incomes");
            String incomesCategoriesJson = extras.getString("incomesCategories");
            String expensesJson = extras.getString("expenses");

            // A null or empty extra leaves the matching list empty.
            if (incomesJson != null)
                if (!incomesJson.equals("")) {
                    incomeItems = new ArrayList<>();
                    // A JSONException stops this list at the failing entry: objects added before
                    // it stay, later ones are dropped, and only a verbose log is written.
                    try {
                        JSONArray jsonArr = new JSONArray(incomesJson);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject item = jsonArr.getJSONObject(i);
                            if (item != null) {
                                Payment p = new Payment();
                                p.fromJson(item);
                                incomeItems.add(p);
                            }
                        }
                    } catch (JSONException e) {
                        Log.v("jsonTrace", e.getMessage());
                    }
                }
            if (incomesCategoriesJson != null)
                if (!incomesCategoriesJson.equals("")) {
                    incomeCategoryItems = new ArrayList<>();
                    try {
                        JSONArray jsonArr = new JSONArray(incomesCategoriesJson);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject item = jsonArr.getJSONObject(i);
                            if (item != null) {
                                Budget2 p = new Budget2();
                                p.fromJson(item);
                                incomeCategoryItems.add(p);
                            }
                        }
                    } catch (JSONException e) {
                        Log.v("jsonTrace", e.getMessage());
                    }
                }
            if (expensesJson != null)
                if (!expensesJson.equals("")) {
                    expenseCategoryItems = new ArrayList<>();
                    try {
                        JSONArray jsonArr = new JSONArray(expensesJson);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject item = jsonArr.getJSONObject(i);
                            if (item != null) {
                                Budget2 p = new Budget2();
                                p.fromJson(item);
                                expenseCategoryItems.add(p);
                            }
                        }
                    } catch (JSONException e) {
                        Log.v("jsonTrace", e.getMessage());
                    }
                }
        }
        // Row order is fixed: income header, Payment rows, income-category rows, expense header,
        // expense-category rows. Example: 2 payments, 1 income category and 3 expense categories
        // give 8 rows, with headers at indexes 0 and 4.
        categoryItems = new ArrayList<>();

        TaggedTransaction header = new TaggedTransaction();
        // repeatCount2 3 marks a header; amount 1 here and 2 on the second header tell the two
        // apart.
        header.repeatCount2 = 3;
        header.amount = 1;
        header.title = getString(R.string.cloneIncomeTitle);
        categoryItems.add(header);

        for (Payment p : incomeItems) {
            TaggedTransaction item = new TaggedTransaction();
            // Payment fields go into differently named TaggedTransaction fields (for example
            // payerId into interval); anything reading these rows must use the same pairing.
            item.id = p.id;
            item.weekday = p.monthlyBudgetId;
            item.interval = p.payerId;
            item.periodDays = p.accountId;
            item.tagLabel = p.comment;
            item.labelId = p.labelId;
            item.title = p.title;
            item.amount = p.amount;
            // Kind codes read by updateCountLabels: 1 for Payment rows, 4 for income categories, 2
            // for expense categories.
            item.repeatCount2 = 1;
            item.active = p.active;
            categoryItems.add(item);
        }
        for (Budget2 b : incomeCategoryItems) {
            TaggedTransaction item = new TaggedTransaction();
            // Budget2 rows also carry state, initialAmount, spent and rollover, which Payment rows
            // do not set.
            item.id = b.id;
            item.weekday = b.monthlyBudgetId;
            item.slot = b.state;
            item.tagLabel = b.comment;
            item.title = b.title;
            item.amount = b.amount;
            item.initialAmount = b.initialAmount;
            item.spent = b.spent;
            item.isRecurring = b.rollover;
            item.repeatCount2 = 4;
            item.active = b.active;
            categoryItems.add(item);
        }

        TaggedTransaction header2 = new TaggedTransaction();
        header2.repeatCount2 = 3;
        header2.amount = 2;
        header2.title = getString(R.string.expenseCategoriesCount);
        categoryItems.add(header2);

        for (Budget2 b : expenseCategoryItems) {
            TaggedTransaction item = new TaggedTransaction();
            item.id = b.id;
            item.weekday = b.monthlyBudgetId;
            item.slot = b.state;
            item.tagLabel = b.comment;
            item.title = b.title;
            item.amount = b.amount;
            item.initialAmount = b.initialAmount;
            item.spent = b.spent;
            item.isRecurring = b.rollover;
            item.repeatCount2 = 2;
            item.active = b.active;
            categoryItems.add(item);

        }

        RecyclerView recyclerView;
        recyclerView = categoryList;

        // setHasFixedSize tells the RecyclerView its own size does not change with adapter
        // content.
        recyclerView.setHasFixedSize(true);
        // Using a linear layout manager for the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the application context, not the activity.
        categoryAdapter = new CategoryListAdapter(getApplicationContext(), categoryItems);
        recyclerView.setAdapter(categoryAdapter);

        // One SwipeTouchHelper receives both the touch events and the scroll events and is also
        // passed to BudgetRowClickListener; swipe removals go through CategoryRemoveCallback with
        // this activity.
        SwipeTouchHelper swipeTouchHelper
                = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new CategoryRemoveCallback(this));

        recyclerView.setOnTouchListener(swipeTouchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());

        // Taps go through ItemTouchListener to BudgetRowClickListener, which gets this activity,
        // the swipe helper and the list.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this,
                new BudgetRowClickListener(this, swipeTouchHelper, recyclerView)));

        // Initial counts; this call must follow the adapter assignment because updateCountLabels
        // reads categoryAdapter.items.
        updateCountLabels();

        confirmButton.setOnClickListener(new CloneCategoriesConfirmClickListener(this));

        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes the screen before the default handling
        // runs.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts active (active == 1) rows by kind: income is repeatCount2 1 or 4, expense is 2;
     * headers (3) are never counted. Example: 2 active payments, 1 inactive income category and 3
     * expense rows with 2 active show 2 and 2.
     */
    public final void updateCountLabels() {
        int selectedIncome = 0;
        int selectedExpense = 0;
        for (TaggedTransaction ti : categoryAdapter.items) {
            if ((ti.repeatCount2 == 1 || ti.repeatCount2 == 4) && ti.active == 1) selectedIncome++;
            if (ti.repeatCount2 == 2 && ti.active == 1) selectedExpense++;
        }
        int[] amountLabels = new int[]{selectedIncome, selectedExpense};
        // Each string resource carries a [xxnmberxx] token that is replaced with the count.
        incomeCountLabel.setText(getString(R.string.incomeBudgetCount).replace("[xxnmberxx]", Integer.toString(amountLabels[0])));
        expenseCountLabel.setText(getString(R.string.expenseBudgetCount).replace("[xxnmberxx]", Integer.toString(amountLabels[1])));
    }

    @Override
    public final void onDialogAction(Bundle action) {

    }
}
