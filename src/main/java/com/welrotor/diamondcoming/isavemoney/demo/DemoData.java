/*
 * Fills the database with demo budgets, categories, expenses and incomes. init() creates the
 * AppSettings holder and then calls createThreeMonth(), which saves one budget for the current
 * month and one for each of the next three. Each saveBudget() stores the new budget id as the
 * current one, and saveBudgetTemplate() reads that id back to attach template categories and
 * incomes to it. Expense dates come from the shared calendar, which createThreeMonth() has already
 * moved to that budget's month, so init() must run first.
 */
package com.welrotor.diamondcoming.isavemoney.demo;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import lib.core.data.dao.BudgetDao;
import lib.core.data.dao.CategoryDao;
import lib.core.data.dao.ExpenseDao;
import lib.core.data.dao.ExpenseDao2;
import lib.core.data.model.Budget;
import lib.core.data.model.Category;
import lib.core.data.model.Expense;
import lib.core.data.model.Income;
import lib.core.data.model.TemplateItem;
import lib.core.data.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoData {

    public Context context;
    public String actionVerbs[];
    public AppSettings budgetHelper;
    /**
     * Indexed by nextInt(4), so indexes 0 to 3 match its four values; it gives both template
     * amounts and category budgets.
     */
    public double[] expenseAmounts;
    /**
     * Indexed by nextInt(7), matching its seven values; each is one demo expense amount.
     */
    public double[] itemAmounts;
    /**
     * Indexed with the same 0 to 3 random value as the category budget.
     */
    public double[] incomeAmounts;
    /**
     * Set by createThreeMonth() and changed by saveBudgetTemplate(), which moves its day of month
     * while dating expenses.
     */
    public Calendar calendar;

    public DemoData(Context context) {
        this.context = context;
        expenseAmounts = new double[]{300, 440, 700, 450};
        incomeAmounts = new double[]{8000, 6000, 5000, 10000};
        itemAmounts = new double[]{25.50, 11.5, 25.00, 50.05, 44.25, 10.05, 14.50};
        actionVerbs = new String[]{" spent", " added", " bought"};
    }

    /**
     * Saves four budgets: the current month, then three more after advancing the calendar one
     * month each time.
     */
    public void createThreeMonth() {
        calendar = Calendar.getInstance();
        saveBudget(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        for (int i = 0; i < 3; i++) {
            calendar.add(Calendar.MONTH, 1);
            saveBudget(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * Must be called before the other methods, because budgetHelper is created only here.
     */
    public void init() {
        budgetHelper = new AppSettings(context);
        createThreeMonth();
    }

    public void saveBudget(int month, int year) {
        Budget budget = new Budget();
        BudgetDao budgetDao = new BudgetDao(context);
        budget.month = month;
        budget.year = year;
        budget.comment = "This is a comment";
        long budgetId = budgetDao.insert(budget);
        // saveBudgetTemplate() reads this id back to link new categories and incomes to this
        // budget.
        budgetHelper.setCurrentBudgetId(budgetId);
        saveBudgetTemplate();
    }

    public void saveBudgetTemplate() {
        // The resource must be a JSON object with a "data" array whose rows hold a "name" string
        // and an integer "type".
        String myJson = AppUtils.readResource(context.getResources(), 0);
        ArrayList<TemplateItem> mTemplateItems = new ArrayList<>();
        try {
            JSONObject allObj = new JSONObject(myJson);
            JSONArray rowArray = allObj.getJSONArray("data");
            Log.v("jsonTrace", ": " + rowArray.length());
            for (int j = 0; j < rowArray.length(); j++) {
                JSONObject row = rowArray.getJSONObject(j);
                TemplateItem mItem = new TemplateItem();
                Random random = new Random();
                mItem.name = row.getString("name");
                mItem.amount = expenseAmounts[random.nextInt(4)];
                mItem.type = row.getInt("type");
                mTemplateItems.add(mItem);
            }

        } catch (JSONException e) {
            // On a parse error the rows read before it are kept and still saved below.
            Log.v("jsonTrace", e.getMessage());
        }
        Random randomDate = new Random();
        CategoryDao categoryHelper = new CategoryDao(context);
        ExpenseDao2 mIncomeHelper = new ExpenseDao2(context);
        long lastSavedBudgetId = budgetHelper.getCurrentBudgetId();
        for (int j = 0; j < mTemplateItems.size(); j++) {
            TemplateItem mTemplateItem = mTemplateItems.get(j);
            // Template amounts come from expenseAmounts, all positive, so every parsed row passes
            // this check.
            if (mTemplateItem.amount > 0) {
                int rand = randomDate.nextInt(4);
                // Type 2 rows become expense categories with demo expenses; every other type
                // becomes an income.
                if (mTemplateItem.type == 2) {
                    Category mCategory = new Category();
                    mCategory.name = mTemplateItem.name;
                    mCategory.amount = expenseAmounts[rand];
                    mCategory.budgetId = (int) lastSavedBudgetId;
                    long categoryId = categoryHelper.insert(mCategory);
                    int maxExpenseNumber = randomDate.nextInt(120);
                    double maxExpenseFromCategory = mCategory.amount;
                    String categoryName = mCategory.name;
                    // rand is at most 3 here, so this always holds and each category gets 16
                    // expense attempts.
                    if (rand <= 15) {
                        rand = 16;
                    }
                    Random randomDate2 = new Random();
                    ExpenseDao mExpenseHelper = new ExpenseDao(context);
                    final int minDaysInMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                    final int maxDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int dayIndex = minDaysInMonth;
                    for (int k = 0; k < rand; k++) {
                        int rand2 = randomDate2.nextInt(7);
                        int rand3 = randomDate2.nextInt(3);
                        // A search that starts on the last day restarts from the first day of the
                        // month.
                        if (dayIndex == maxDaysInMonth) {
                            dayIndex = minDaysInMonth;
                        }
                        int tempIndex = dayIndex;
                        // Try the following days until one expense fits the category budget or the month ends
                        int m = 1;
                        // m starts at 1 and drops to 0 after one insert, so each attempt adds at
                        // most one expense; each day has a one-in-two chance of being tried.
                        while (m > 0) {
                            if (randomDate2.nextInt(2) == 0) {
                                calendar.set(Calendar.DAY_OF_MONTH, dayIndex);
                                Expense mExpense = new Expense();
                                mExpense.categoryId = (int) categoryId;
                                mExpense.title = categoryName + " " + actionVerbs[rand3];
                                mExpense.amount = itemAmounts[rand2];
                                mExpense.comment = "Comment for " + categoryName;
                                mExpense.date = (int) (calendar.getTimeInMillis() / 1000);
                                double totalSoFar = mExpenseHelper.getTotalForCategory((int)
                                        categoryId);
                                // Keeps the category under its budget: with a budget of 300 and
                                // 280 already spent, a 25.50 item gives 305.50 and is skipped.
                                if (mExpense.amount + totalSoFar < maxExpenseFromCategory) {
                                    mExpenseHelper.insert(mExpense);
                                    m--;
                                }
                            }
                            dayIndex++;
                            // Past month end the search gives up and the next attempt starts again
                            // from this attempt's first day.
                            if (dayIndex > maxDaysInMonth) {
                                dayIndex = tempIndex;
                                break;
                            }
                        }
                    }
                } else {
                    Income mIncome = new Income();
                    mIncome.title = mTemplateItem.name;
                    mIncome.amount = incomeAmounts[rand];
                    mIncome.budgetId = (int) lastSavedBudgetId;
                    mIncomeHelper.insert(mIncome);
                }
            }

        }
    }
}
