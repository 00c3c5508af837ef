/*
 * Builds a JSON snapshot of one monthly budget. The budget record from MonthlyBudgetDao becomes
 * the root object, its incomes from IncomeRepository go under "incomes", and its type-0 sections
 * go under "categories", each section carrying its own "expenses" array. getCompleteBackup drives
 * the process and calls getCategoriesJson for the nested part. Both methods catch JSONException
 * silently, so a failure midway returns whatever was assembled up to that point instead of raising
 * an error.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetBackup {
    public Context context;
    public int budgetId;

    public BudgetBackup(Context context, int budgetId) {
        this.context = context;
        this.budgetId = budgetId;
    }

    public JSONObject getCompleteBackup(){
        Budget budget;
        JSONObject budgetJson=new JSONObject();

        MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(context);
        budget=budgetDao.findBudget(budgetId);
        try {
            // If toJson throws, budgetJson stays the empty object created above and that is what
            // gets returned.
            budgetJson = budget.toJson();
            // This local shadows the field, so the income and category queries use the id of the
            // record actually loaded.
            long budgetId = budget.budgetId;

            JSONArray incomesJson = new JSONArray();
            IncomeRepository expenseDao2 = new IncomeRepository(context);
            ArrayList<Payment> incomes = expenseDao2.getByMonthlyBudget((int) budgetId);
            for (Payment i : incomes) {
                JSONObject temp = i.toJson();
                incomesJson.put(temp);
            }
            budgetJson.put("incomes",incomesJson);
            // Sections and their expenses are built by the method below and nested under the
            // budget's own keys.
            budgetJson.put("categories",getCategoriesJson(budget.budgetId));
        } catch (JSONException e) {
        }

        return budgetJson;
    }
    public final JSONArray getCategoriesJson(long budgetId1){
        JSONArray categoryDatas = new JSONArray();
        BudgetSectionDao categoryDao = new BudgetSectionDao(context);
        // the budget's expense sections (type 0)
        ArrayList<Budget2> categories = categoryDao.listByBudget((int) budgetId1, 0);
        try {
            for (Budget2 c : categories) {

                //creating the category json array
                JSONObject categoryJson = c.toJson();
                //creating the expenses json array
                long categoryId = c.id;
                JSONArray expensesJson = new JSONArray();
                ExpenseDao expenseDao = new ExpenseDao(context);
                // There is one query per section, so a budget with five sections makes five
                // expense lookups.
                ArrayList<Expense2> expenses = expenseDao.findByBudgetSection((int) categoryId);
                for (Expense2 category : expenses) {
                    JSONObject temp = category.toJson();
                    expensesJson.put(temp);
                }
                categoryJson.put("expenses",expensesJson);
                categoryDatas .put(categoryJson);
            }
        } catch (JSONException e) {
        }
        // A JSONException keeps the sections already added and drops the rest of the loop.
        return categoryDatas;
    }
}
