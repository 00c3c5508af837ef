package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;

import core.data.budget.dao.BudgetDao;
import core.data.budget.dao.CategoryDao;
import core.data.budget.dao.ExpenseDao;
import core.data.budget.dao.ExpenseDao2;
import core.data.budget.model.Budget;
import core.data.budget.model.Category;
import core.data.budget.model.Expense;
import core.data.budget.model.Income;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON snapshot of one budget with its incomes, and its categories each holding their
 * expenses; BudgetRestoration reads the same keys back.
 */
public class BudgetBackup {
    public Context context;
    public int budgetId;

    public BudgetBackup(Context context, int budgetId) {
        this.context = context;
        this.budgetId = budgetId;
    }

    /**
     * Any JSONException is swallowed, so the caller may get a partly filled object or an empty one
     * without any sign of failure.
     */
    public JSONObject getCompleteBackup(){
        Budget budget;
        JSONObject budgetJson=new JSONObject();

        BudgetDao budgetDao = new BudgetDao(context);
        budget=budgetDao.getBudget(budgetId);
        try {
            // The object built here replaces the empty one created above, so "incomes" and
            // "categories" are added to the budget's own fields.
            budgetJson = budget.toJson();
            // This local shadows the budgetId field and holds the id read back from the loaded
            // budget.
            long budgetId = budget.id;

            JSONArray incomesJson = new JSONArray();
            ExpenseDao2 expenseDao2 = new ExpenseDao2(context);
            ArrayList<Income> incomes = expenseDao2.getIncomes((int) budgetId);
            for (Income i : incomes) {
                JSONObject temp = i.toJson();
                incomesJson.put(temp);
            }
            budgetJson.put("incomes",incomesJson);
            budgetJson.put("categories",getCategoriesJson(budget.id));
        } catch (JSONException e) {
        }

        return budgetJson;
    }
    /**
     * Every category of the budget becomes one object with its expenses nested under "expenses"; a
     * JSONException stops the loop and returns the categories added so far.
     */
    public final JSONArray getCategoriesJson(long budgetId1){
        JSONArray categoryDatas = new JSONArray();
        CategoryDao categoryDao = new CategoryDao(context);
        ArrayList<Category> categories = categoryDao.getCategories((int) budgetId1);
        try {
            for (Category c : categories) {

                //creating the category json array
                JSONObject categoryJson = c.toJson();
                //creating the expenses json array
                long categoryId = c.id;
                JSONArray expensesJson = new JSONArray();
                // A new ExpenseDao is created for every category.
                ExpenseDao expenseDao = new ExpenseDao(context);
                ArrayList<Expense> expenses = expenseDao.getExpenses((int) categoryId);
                for (Expense category : expenses) {
                    JSONObject temp = category.toJson();
                    expensesJson.put(temp);
                }
                categoryJson.put("expenses",expensesJson);
                categoryDatas .put(categoryJson);
            }
        } catch (JSONException e) {
        }
        return categoryDatas;
    }
}
