package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;
import android.util.Log;

import core.data.budget.dao.BudgetDao;
import core.data.budget.dao.CategoryDao;
import core.data.budget.dao.ExpenseDao;
import core.data.budget.dao.ExpenseDao2;
import core.data.budget.model.Budget;
import core.data.budget.model.Category;
import core.data.budget.model.Expense;
import core.data.budget.model.Income;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds a budget from the JSON written by BudgetBackup; stored rows get new ids, and the old
 * ids in the JSON are replaced by the new parent ids.
 */
public class BudgetRestoration {
    public Context context;
    public JSONObject backupJson;


    /**
     * If the text cannot be parsed, the error is only logged and backupJson stays null.
     */
    public BudgetRestoration(Context context, String json) {
        this.context = context;
        try {
            this.backupJson = new JSONObject(json);
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }

    }

    public void restoreBudgets(){
        restoreBudget(backupJson);
    }

    /**
     * The budget row is inserted first, because its new id is needed to link the incomes and
     * categories.
     */
    public void restoreBudget(JSONObject budgetDatas){
        Budget budget = new Budget();
        BudgetDao budgetDao = new BudgetDao(context);
        long budgetId=0;
        try {
            budget.fromJson(budgetDatas);
            // From this point a later JSONException leaves the budget stored with only some of its
            // children.
            budgetId = budgetDao.insertBudget(budget);
            //we restore the incomes and categories of this budget
            if(!budgetDatas.isNull("incomes")){
                JSONArray incomesJson = budgetDatas.getJSONArray("incomes");
                restoreIncomes(incomesJson,budgetId);
            }
            if(!budgetDatas.isNull("categories")){
                JSONArray categories =budgetDatas.getJSONArray("categories");
                restoreCategories(categories,budgetId);
            }

        } catch (JSONException e) {
          Log.v("jsonTrace",e.getMessage());
        }

    }
    /**
     * Each income is relinked to the new budget id; the first bad entry stops the remaining
     * incomes.
     */
    public void restoreIncomes(JSONArray incomesJson,long budgetId){
        ExpenseDao2 expenseDao2 = new ExpenseDao2(context);
        try {
            for(int i=0;i<incomesJson.length();i++){

                JSONObject income = incomesJson.getJSONObject(i);
                if(income!=null){
                    Income i2 = new Income();
                    i2.fromJson(income);
                    i2.budgetId=(int)budgetId;
                    expenseDao2.insertIncome(i2);
                }
            }
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }
    }

    /**
     * Returns the id of the last inserted category, or 0 when none was inserted.
     */
    public long restoreCategories(JSONArray categoriesJson,long budgetId){
        CategoryDao categoryDao = new CategoryDao(context);
        long categoryId=0;
        try {
            for(int i=0;i<categoriesJson.length();i++){
                JSONObject category = categoriesJson.getJSONObject(i);
                if(category!=null){

                    //creating the category and inserting it
                    Category c = new Category();
                    c.fromJson(category);
                    c.budgetId=(int)budgetId;
                    categoryId = categoryDao.insertCategory(c);
                    // getJSONArray throws when "expenses" is missing, which ends the loop for the
                    // remaining categories too, although the current category is already inserted.
                    JSONArray expensesJson= category.getJSONArray("expenses");
                    restoreExpenses(expensesJson,categoryId);
                }
            }
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }
        return categoryId;
    }

    /**
     * The try sits inside the loop, so one bad expense is logged and skipped while the others are
     * still restored; returns the last inserted id or 0.
     */
    public final long restoreExpenses(JSONArray expenses,long categoryId){
        ExpenseDao expenseDao = new ExpenseDao(context);
        long expenseId=0;
        for(int i=0;i<expenses.length();i++){
            try {
                JSONObject expense = expenses.getJSONObject(i);
                Log.v("SpyOnRestore--",expense.toString());
                Expense ex = new Expense();
                ex.fromJson(expense);
                Log.v("SpyOnRestore-",ex.getDetails().toString());
                // The category id read from JSON is overwritten here, so the expense joins the
                // newly inserted category.
                ex.categoryId=(int)categoryId;
                Log.v("SpyOnRestore-",ex.getDetails().toString());
                expenseId = expenseDao.insertExpense(ex);
            } catch (JSONException e) {
                Log.v("jsonTrace-R-EXP",e.getMessage());
            }
        }
        return expenseId;
    }

}
