/*
 * Screen that lets the user pick income and expense categories for a new budget period from a
 * bundled JSON template. onCreate parses raw resource 0 into TaggedTransaction rows. It lays them
 * out as an income heading, the type 1 rows, an expense heading and the type 2 rows, and hands
 * that list to BudgetCategoriesAdapter; the swipe and click listeners act on the list through this
 * activity. The period's bounds come from the start_date and end_date intent extras. Done calls
 * saveBudget, which inserts a budget row, then one income or expense row for each selected item,
 * and finishes with RESULT_OK.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.BudgetCategoriesAdapter;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Payment;
import app.backup2.TaggedTransaction;
import app.db.BudgetSectionDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.navigation.PermissionActivity;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.util.ValueUtils;
import swipe.BudgetItem;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoriesActivity extends PermissionActivity implements BaseForm.NoticeDialogListener {
    public Button doneButton;
    public RecyclerView budgetList;
    public BudgetCategoriesAdapter budgetAdapter;
    /**
     * Rows shown in the list: headings have repeatCount2 3, incomes 1 and expenses 2; saveBudget
     * replaces this list with the adapter's current data set.
     */
    public ArrayList<TaggedTransaction> categoryItems;

    public TextView situationIncome;
    public TextView situationCat;

    public ProgressDialog progressDialog;
    /**
     * Period bounds in epoch milliseconds; each stays 0 when its intent extra is missing or 0.
     */
    public long  startDate = 0;
    public long endDate = 0;

    public AppPreferences appPreferences;



    /**
     * Fills the two count labels from the adapter's {income, expense} pair by replacing the
     * [number] placeholder; e.g. counts {2, 5} put 2 into the income text and 5 into the expense
     * text.
     */
    public final void updateCategoryCounts() {
        int numbers[] = budgetAdapter.getIncomeExpenseCount();

        // An array shorter than two leaves both labels as they are.
        if(numbers.length < 2)
            return;

        int incomesCount = numbers[0];
        int categoriesCount = numbers[1];

        situationIncome.setText(getString(R.string.new_budget_count_income).replace("[number]", Integer.toString(incomesCount)));
        situationCat.setText(getString(R.string.new_budget_count_expense).replace("[number]", Integer.toString(categoriesCount)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = new AppPreferences(getApplicationContext());
        // The theme is applied before setContentView so the inflated views pick it up.
        applyTheme(appPreferences);
        setContentView(R.layout.activity_add_categories);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        this.setupToolbar(toolbar, getString(R.string.create_budget_setup));

        doneButton = findViewById(R.id.done);
        budgetList = findViewById(R.id.listBudgetItem);
        situationIncome = findViewById(R.id.numberIncomes);
        situationCat = findViewById(R.id.numberCategory);

        categoryItems = new ArrayList<>();
        budgetAdapter = new BudgetCategoriesAdapter(categoryItems, getApplicationContext());
        budgetList.setHasFixedSize(true);
        budgetList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        budgetList.setAdapter(budgetAdapter);


        // Swipe touch listener.
        SwipeTouchHelper dragTouchListener = new SwipeTouchHelper<>(new BudgetItem(budgetList), new AddCategoriesSwipeCallback(this));
        budgetList.setOnTouchListener(dragTouchListener);

        // The swipe helper's own scroll listener is attached to the list; the cast assumes
        // getScrollListener returns a RecyclerView.OnScrollListener.
        RecyclerView.OnScrollListener scrollListener = (RecyclerView.OnScrollListener) dragTouchListener.getScrollListener();
        budgetList.addOnScrollListener(scrollListener);
        budgetList.addOnItemTouchListener(new ItemTouchListener(getApplicationContext(), new AddCategoriesClickListener(this, dragTouchListener)));


        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // A zero extra is treated the same as a missing one, so the default of 0 is kept.
            if(extras.getLong("start_date", 0) != 0) {
                startDate = extras.getLong("start_date", 0);
            }

            if(extras.getLong("end_date", 0) != 0) {
                endDate = extras.getLong("end_date", 0);
            }
        }

        categoryItems = new ArrayList<>();
        // If parsing fails, this holds only the rows read before the error, possibly none, and
        // then the list shows only the two headings.
        ArrayList<TaggedTransaction> allItems = convertJSONToArray(ArrayUtils.loadRawTextForIndex(getResources(), 0));

        categoryItems = allItems;
        categoryItems = new ArrayList<>();
        TaggedTransaction inHeading = new TaggedTransaction();
        // Heading rows use type 3, so neither the filters below nor saveBudget take them for
        // income or expense; the income heading carries minValue 1.0 and the expense heading 2.0.
        inHeading.repeatCount2 = 3;
        inHeading.minValue = 1.0;
        inHeading.label = getString(R.string.new_budget_income_heading);
        categoryItems.add(inHeading);
        // Template order is kept within each section, and rows of any type other than 1 or 2 are
        // left out.
        for (TaggedTransaction cat:allItems) {
            if(cat.repeatCount2 == 1)
                categoryItems.add(cat);
        }

        TaggedTransaction catHeading = new TaggedTransaction();
        catHeading.repeatCount2 = 3;
        catHeading.minValue = 2.0;
        catHeading.label = getString(R.string.new_budget_category_expense_heading);
        categoryItems.add(catHeading);
        for (TaggedTransaction cat:allItems) {
            if(cat.repeatCount2 == 2)
                categoryItems.add(cat);
        }


        // The adapter is reset before the counts are read, because updateCategoryCounts asks the
        // adapter, not this list.
        budgetAdapter.reset(categoryItems);
        updateCategoryCounts();


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBudget(AddCategoriesActivity.this);
                FormatUtils.sendEvent("simple_budget_saved", doneButton.getId(), getApplicationContext());
            }
        });
    }


    @Override
    public void onNotice(final Bundle result) {

    }



    /**
     * Static and given the activity, so it reads the period, the adapter and the dialog through
     * that parameter.
     */
    public static void saveBudget(AddCategoriesActivity context) {
        // The dialog is shown before the inserts run, and it is dismissed on both the success
        // branch and the branch where the budget insert returns -1.
        context.progressDialog = ProgressDialog.show(context,
                context.getString(R.string.please_wait),
                context.getString(R.string.processing), true);

        BudgetSectionDao expenseRepository = new BudgetSectionDao(context.getApplicationContext());
        IncomeRepository incomeRepository = new IncomeRepository(context.getApplicationContext());
        MonthlyBudgetDao budgetPeriodRepository = new MonthlyBudgetDao(context.getApplicationContext());

        Budget budget = new Budget();
        Calendar calendar = Calendar.getInstance(); //get date of today at this hour

        // The range is widened to whole days before the conversion to seconds below.
        context.startDate = ValueUtils.startOfDay(context.startDate);
        context.endDate = ValueUtils.endOfDay(context.endDate);

        // Budget stores seconds as int: milliseconds are divided by 1000 and cast, e.g.
        // 1,700,000,000,000 ms becomes 1,700,000,000 s.
        budget.startDate = (int)(context.startDate / 1000);
        budget.endDate = (int)(context.endDate / 1000);


        // The calendar now holds the period's start, which every inserted income uses as its
        // transaction date.
        calendar.setTimeInMillis(context.startDate);

        budget.comment = DateFormatter.formatDateRange(context.getApplicationContext(), context.startDate, context.endDate);
        // A return of -1 from insertBudget is treated as failure; the rows below are only inserted
        // under a valid budget id.
        long budgetID = budgetPeriodRepository.insertBudget(budget);

        if(budgetID != -1) {

            AppPreferences appPreferences = new AppPreferences(context.getApplicationContext());

            appPreferences.addRecentlyOpened(budgetID);
            appPreferences.editor.putBoolean("pref_remind_missing_budget", true);
            appPreferences.editor.commit();
            int numberAdded = 0;

            // Reads the adapter's current rows so that selections made in the list are what gets
            // saved.
            context.categoryItems = context.budgetAdapter.getDataSet();

            for (int i = 0; i < context.categoryItems.size(); i++) {
                // the first row is the income heading
                if(i == 0 )
                    continue;

                TaggedTransaction item = context.categoryItems.get(i);

                // Only rows with selected == 1 are stored. Type 2 becomes an expense and type 1 an
                // income, and a heading row (type 3) matches neither branch.
                if(item.selected == 1 && item.repeatCount2 == 2) {
                    Budget2 expense = new Budget2();
                    expense.title = item.label;
                    // For a new category, the amount starts equal to the initial amount taken
                    // from the template.
                    expense.amount = expense.initialAmount = item.minValue;
                    // The long budget id is cast to int for the row's budget link.
                    expense.monthlyBudgetId =(int) budgetID;

                    // Only inserts that return a positive id are counted.
                    if(expenseRepository.insert(expense) > 0) {
                        numberAdded++;
                    }
                }

                if(item.selected == 1 && item.repeatCount2 == 1) {
                    Payment income = new Payment();
                    income.title = item.label;
                    income.amount = item.minValue;
                    income.monthlyBudgetId =(int) budgetID;
                    income.transactionDate = (int)(calendar.getTimeInMillis() / 1000);

                    if(incomeRepository.insert(income) > 0) {
                        numberAdded++;
                    }
                }
            }

            String toast = context.getString(R.string.alert_save_success);
            Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();

            if (context.progressDialog != null) {
                context.progressDialog.dismiss();
            }

            String simpleMode;
            // The count picks the analytics event: e.g. three selected rows, all inserted, give 3
            // and added_category_budget, while no selection gives empty_category_budget.
            if(numberAdded > 0 )
                simpleMode = "added_category_budget";
            else
                simpleMode = "empty_category_budget";


            FormatUtils.sendEvent(simpleMode, 106, context.getApplicationContext());

            // This writes through the activity's own AppPreferences field, a different instance
            // from the one created above.
            context.appPreferences.editor.putBoolean("pref_categories_saved", true);
            context.appPreferences.editor.commit();

            Intent intentRefresh = new Intent();
            intentRefresh.putExtra("saved", true);
            // The caller receives RESULT_OK with saved set to true.
            context.setResult(RESULT_OK, intentRefresh);
            context.finish();
        } else {

            if (context.progressDialog != null) {
                context.progressDialog.dismiss();
            }

            // On failure the activity stays open, so Done can be pressed again.
            Toast.makeText(context.getApplicationContext(),R.string.new_monthly_budget_alert_error_save,Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Parses the template's data array into unselected rows: name becomes label, amount becomes
     * minValue, type becomes repeatCount2, and only type 2 entries read their items array into
     * tags. A JSONException stops parsing and is logged, and the rows built up to that point are
     * returned.
     */
    public ArrayList<TaggedTransaction> convertJSONToArray(String strResult) {

        ArrayList<TaggedTransaction> categoryArrayList = new ArrayList();

        try {
            JSONArray jsonarray = new JSONObject(strResult).getJSONArray("data");
            Log.v("jsonTrace", ": " + jsonarray.length());

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObject = jsonarray.getJSONObject(i);

                TaggedTransaction category = new TaggedTransaction();

                category.label = jsonObject.getString("name");
                category.minValue = jsonObject.getDouble("amount");
                category.repeatCount2 = jsonObject.getInt("type");
                category.selected = 0;

                if(category.repeatCount2 == 2) {
                    category.tags = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        category.tags.add(jsonArray.getString(j));
                    }
                }


                categoryArrayList.add(category);

            }

        } catch (JSONException je) {
            Log.v("jsonTrace", je.getMessage());
        }
        return categoryArrayList;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button returns RESULT_CANCELED and finishes without saving anything.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
