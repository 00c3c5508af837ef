/*
 * Rebuilds one budget from a JSON string in the shape that getCompleteBackup produces. The budget
 * is inserted first, then its incomes and categories, and then each category's expenses. Each
 * child gets the id that its parent's insert returned, so restored rows point at each other rather
 * than at the parent ids stored in the JSON. That order is required, because a child cannot be
 * linked until its parent row exists. JSONExceptions are logged under "jsonTrace" tags and end
 * only the loop they occur in.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;
import android.util.Log;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetRestoration {
    public Context context;
    public JSONObject backupJson;


    public BudgetRestoration(Context context, String json) {
        this.context = context;
        try {
            // If parsing fails, the error is only logged and backupJson stays null.
            this.backupJson = new JSONObject(json);
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }

    }

    public void restoreBudgets(){
        // The root of the backup is a single budget object, not an array of budgets.
        restoreBudget(backupJson);
    }

    public void restoreBudget(JSONObject budgetDatas){
        Budget budget = new Budget();
        MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(context);
        // It stays 0 only when fromJson throws; in that case the jump to the catch also skips
        // every child insert.
        long budgetId=0;
        try {
            budget.fromJson(budgetDatas);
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
    public void restoreIncomes(JSONArray incomesJson,long budgetId){
        IncomeRepository expenseDao2 = new IncomeRepository(context);
        try {
            for(int i=0;i<incomesJson.length();i++){

                JSONObject income = incomesJson.getJSONObject(i);
                if(income!=null){
                    Payment i2 = new Payment();
                    i2.fromJson(income);
                    // This overwrites the budget link from the JSON with the id of the row just
                    // inserted.
                    i2.monthlyBudgetId=(int)budgetId;
                    expenseDao2.insert(i2);
                }
            }
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }
    }

    public long restoreCategories(JSONArray categoriesJson,long budgetId){
        BudgetSectionDao categoryDao = new BudgetSectionDao(context);
        long categoryId=0;
        try {
            for(int i=0;i<categoriesJson.length();i++){
                JSONObject category = categoriesJson.getJSONObject(i);
                if(category!=null){

                    //creating the category and inserting it
                    Budget2 c = new Budget2();
                    c.fromJson(category);
                    c.monthlyBudgetId=(int)budgetId;
                    // The returned id becomes the parent of this category's expenses on the next
                    // lines.
                    categoryId = categoryDao.insert(c);
                    // Unlike the budget-level keys, "expenses" is required here. getJSONArray
                    // throws when it is absent, which leaves this category inserted without
                    // expenses and ends the loop for all later categories.
                    JSONArray expensesJson= category.getJSONArray("expenses");
                    restoreExpenses(expensesJson,categoryId);
                }
            }
        } catch (JSONException e) {
            Log.v("jsonTrace",e.getMessage());
        }
        // This is the id of the last category inserted, or 0 when the array is empty.
        return categoryId;
    }

    public final long restoreExpenses(JSONArray expenses,long categoryId){
        ExpenseDao expenseDao = new ExpenseDao(context);
        long expenseId=0;
        for(int i=0;i<expenses.length();i++){
            // The try sits inside the loop, so a malformed expense skips only that entry and the
            // rest are still inserted.
            try {
                JSONObject expense = expenses.getJSONObject(i);
                Log.v("SpyOnRestore--",expense.toString());
                Expense2 ex = new Expense2();
                ex.fromJson(expense);
                Log.v("SpyOnRestore-",ex.toJson().toString());
                // The section link is set after fromJson so it replaces any value read from the
                // backup.
                ex.budgetSessionId=(int)categoryId;
                Log.v("SpyOnRestore-",ex.toJson().toString());
                expenseId = expenseDao.insertExpense(ex);
            } catch (JSONException e) {
                Log.v("jsonTrace-R-EXP",e.getMessage());
            }
        }
        // This is the id of the last expense inserted successfully, or 0 if none was.
        return expenseId;
    }

}
