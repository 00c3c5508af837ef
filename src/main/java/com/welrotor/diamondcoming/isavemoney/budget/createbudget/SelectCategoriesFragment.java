package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s.a.h.b.BudgetRepository;
import s.a.h.b.CategoryRepository;
import s.a.h.b.IncomeDao;
import s.a.h.c.Budget;
import s.a.h.c.BudgetCategory;
import s.a.h.c.Category;
import s.a.h.c.Income;
import s.a.h.e.AppPreferences;
import s.a.m.g.ErrorLogger;
import s.a.p.FormatUtils;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import s.c.a.b.h.a0.ItemMoveCallback;
import s.c.a.b.h.a0.ScrollCallback;
import s.c.a.b.h.a0.c.CategoryAdapter;

/**
 * Screen in budget setup that lists incomes and expense categories under two headers, lets the
 * user tick them, and on Done stores a new budget with the ticked entries.
 */
public class SelectCategoriesFragment extends BaseFragment {
    public View rootView;

    public Button doneButton;
    public RecyclerView categoryList;
    public ArrayList<BudgetCategory> categories;
    public CategoryAdapter categoryAdapter;

    public static final int DEFAULT_INDEX = 0;

    public TextView incomeCountView;
    public TextView expenseCountView;

    public AppPreferences budgetPrefs;
    public String budgetDisplayName;
    /**
     * Both dates stay 0 unless the arguments carry a non-zero value; 0 then flows into
     * startOfDay/endOfDay on save.
     */
    public long startDate = 0;
    public long endDate = 0;

    @Override
    public String getScreenName() {
        return "SelectCategoriesFragment";
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        budgetPrefs = new AppPreferences(context);

        //set header
        host.setToolbarTitle(F(R.string.create_budget_setup), false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getLong("start_date", 0) != 0)
                startDate = bundle.getLong("start_date", 0);

            if (bundle.getLong("end_date", 0) != 0)
                endDate = bundle.getLong("end_date", 0);

            budgetDisplayName = bundle.getString("budgetDispName","");
        }
    }

    /**
     * Counts ticked entries by type: type 1 feeds the income total, type 2 the expense total;
     * headers (type 3) are never counted.
     */
    public final void updateCounts() {
        int counts[] = {0, 0};
        for (BudgetCategory item : categoryAdapter.items) {
            if (item.type == 1 && item.selected == 1)
                counts[0]++;
            if (item.type == 2 && item.selected == 1)
                counts[1]++;

        }

        // The localized text holds a "[number]" token that is replaced with the count, e.g. 3
        // ticked incomes gives the string with "3" in its place.
        incomeCountView.setText(F(R.string.new_budget_count_income).replace("[number]", Integer.toString(counts[0])));

        expenseCountView.setText(F(R.string.new_budget_count_expense).replace("[number]", Integer.toString(counts[1])));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_select_categories, container, false);
        rootView = views;

        doneButton = rootView.findViewById(R.id.done);


            categoryList = (RecyclerView) rootView.findViewById(R.id.listBudgetItem);

        incomeCountView = (TextView) rootView.findViewById(R.id.numberIncomes);
        expenseCountView = (TextView) rootView.findViewById(R.id.numberCategory);


        categories = new ArrayList<>();

        categoryAdapter = new CategoryAdapter(categories, context);
        categoryList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryList.setAdapter(categoryAdapter);


            // Drag-and-drop reordering: the controller both handles touches and supplies a scroll
            // listener, so both must be attached to the same list.
            SwipeTouchHelper<RecyclerView.ViewHolder> dragSortController =
            new SwipeTouchHelper<>(new BudgetItem(categoryList),
                    new ItemMoveCallback(this));

            categoryList.setOnTouchListener(dragSortController);
            categoryList.h(dragSortController.getScrollListener());

            ItemTouchListener gestureHelper =
                    new ItemTouchListener(context,
                            new ScrollCallback(this, dragSortController));
            categoryList.p.add(gestureHelper);

        // Default category list comes back as JSON with a "data" array; each entry needs name,
        // amount and type, and type 2 entries also need an "items" array.
        String data = ErrorLogger.loadJson(z(), 0);
        this.categories = new ArrayList<BudgetCategory>();

        ArrayList<BudgetCategory> allCategories = new ArrayList<BudgetCategory>();
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray data2 = jsonObj.getJSONArray("data");

            Log.v("jsonTrace", ": " + data2.length());

            for (int i = 0; i < data2.length(); i++) {
                JSONObject jsonobject = data2.getJSONObject(i);

                BudgetCategory newCategory = new BudgetCategory();

                newCategory.name = jsonobject.getString("name");
                newCategory.amount = jsonobject.getDouble("amount");
                newCategory.type = jsonobject.getInt("type");
                // Every entry starts unticked, so the counts start at 0 and 0.
                newCategory.selected = 0;

                if (newCategory.type == 2) {
                    newCategory.items = new ArrayList<>();

                    JSONArray data3 = jsonobject.getJSONArray("items");

                    for (int j = 0; j < data3.length(); j++) {
                        newCategory.items.add(data3.getString(j));
                    }
                }
                allCategories.add(newCategory);
            }
        } catch (final JSONException e) {
            Log.v("jsonTrace", e.getMessage());
        }
        this.categories = allCategories;

        // The list is rebuilt in display order: income header, incomes, expense header, expenses;
        // entries of any other type are left out.
        this.categories = new ArrayList<BudgetCategory>();

        //add title for incomes
        BudgetCategory newCategoryHeader = new BudgetCategory();
        newCategoryHeader.type = 3;
        // Header amount only tells the two headers apart (1 for incomes, 2 for expenses); headers
        // are never saved.
        newCategoryHeader.amount = 1;
        newCategoryHeader.name = F(R.string.new_budget_income_heading);
        categories.add(newCategoryHeader);

        //add incomes into list
        for (BudgetCategory category : allCategories) {
            if (category.type == 1)
                categories.add(category);
        }

        //add title for categories
        newCategoryHeader = new BudgetCategory();
        newCategoryHeader.type = 3;
        newCategoryHeader.amount = 2;
        newCategoryHeader.name = F(R.string.new_budget_category_expense_heading);
        categories.add(newCategoryHeader);

        //add categories to list
        for (BudgetCategory category : allCategories) {
            if (category.type == 2)
                categories.add(category);
        }

        categoryAdapter.items = categories;
        categoryAdapter.notifyDataSetChanged();
        updateCounts();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CategoryRepository repoCategory = new CategoryRepository(context);
                IncomeDao incomeRepository = new IncomeDao(context);
                BudgetRepository repository = new BudgetRepository(context);

                Budget newBudget = new Budget();

                Calendar cal = Calendar.getInstance();

                // Dates are widened to whole days and stored in seconds: a 1 000 000 000 000 ms
                // start becomes 1 000 000 000 after the division.
                startDate = FormatUtils.startOfDay(startDate);
                endDate = FormatUtils.endOfDay(endDate);

                newBudget.startDate = (int) (startDate / 1000);
                newBudget.endDate = (int) (endDate / 1000);
                newBudget.status = 0;

                cal.setTimeInMillis(startDate);


                newBudget.name = budgetDisplayName;

                long newBudgetId = repository.insert(newBudget);
                // A result of -1 means the budget row was not stored; nothing else is written and
                // an error toast is shown.
                if (newBudgetId != -1) {
                    //update shared pref with budget id
                    AppPreferences appPreferences = new AppPreferences(context);
                    appPreferences.setCurrentBudgetId(newBudgetId);
                    appPreferences.setHasBudget(true);

                    categories = categoryAdapter.items;

                    int categoriesCount = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        // Position 0 is always the income header, so it is skipped; the expense
                        // header is excluded later because its type is 3.
                        if (i == 0) continue;

                        BudgetCategory categoryFromList = categories.get(i);

                        if (categoryFromList.selected == 1) {

                            if (categoryFromList.type == 2) { //expense

                                Category newCategory = new Category();
                                newCategory.name = categoryFromList.name;
                                newCategory.amount = categoryFromList.amount;
                                newCategory.targetAmount = categoryFromList.amount;
                                newCategory.budgetId = (int)newBudgetId;

                                if (repoCategory.insert(newCategory) > 0) {
                                    // categoriesCount only grows for rows the repository reports
                                    // as stored (id above 0); it decides which analytics event is
                                    // logged.
                                    categoriesCount += 1;
                                }
                            } else if (categoryFromList.type == 1) { //income

                                Income newIncome = new Income();
                                newIncome.name = categoryFromList.name;
                                newIncome.amount = categoryFromList.amount;
                                newIncome.budgetId = (int)newBudgetId;
                                // Every income gets the budget start day as its date.
                                newIncome.date = (int) (cal.getTimeInMillis() / 1000);

                                if (incomeRepository.insert(newIncome) > 0)
                                    categoriesCount += 1;

                            }
                        }
                    }

                    Toast.makeText(context, R.string.alert_save_success, Toast.LENGTH_SHORT).show();

                    if (categoriesCount > 0)
                        FormatUtils.logEvent("added_category_budget", 106, context);
                    else
                        FormatUtils.logEvent("empty_category_budget", 106, context);


                    budgetPrefs.setBudgetsChanged(true);

                    host.onSetupComplete();
                } else {
                    Toast.makeText(context, R.string.new_monthly_budget_alert_error_save, Toast.LENGTH_LONG).show();
                }

                // Logged after both outcomes, saved or not.
                FormatUtils.logEvent("simple_budget_saved", doneButton.getId(), context);
            }

        });

        return views;
    }


}
