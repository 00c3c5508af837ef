/*
 * Exports every budget in the database as one JSON document, together with localized label
 * strings. makeJson loops over all budgets from BudgetDao and turns each one into JSON. It adds
 * month and sheet names, then nests incomes from getIncomesJson and categories from
 * getCategoriesJson, which calls getExpensesJson for each category. Each income and expense also
 * gets its payer or payee and its account embedded when the lookup finds one. JSONException is
 * caught at each level, so a failed budget or field is left out while the rest is still returned.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import common.util.AppUtils;

import core.data.budget.dao.AccountDao;
import core.data.budget.dao.BudgetDao;
import core.data.budget.dao.CategoryDao;
import core.data.budget.dao.ExpenseDao;
import core.data.budget.dao.ExpenseDao2;
import core.data.budget.dao.PayeeDao;
import core.data.budget.dao.PayerDao;
import core.data.budget.model.Account;
import core.data.budget.model.Budget;
import core.data.budget.model.Category;
import core.data.budget.model.Expense;
import core.data.budget.model.Income;
import core.data.budget.model.Payee;
import core.data.budget.model.Payer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullJSONBudgets {
    public Context context;
    //1.the array containing all the months names
    public String[] months;


    public FullJSONBudgets(Context context) {
        this.context = context;
        months = context.getResources().getStringArray(R.array.months_array);
    }

    public JSONObject makeJson(){
        SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        BackupManager backupManager = new BackupManager(context);

        // 2. getting all the budgets from the database
        ArrayList<Budget> budgetArrayList = new BudgetDao(context).getAllBudgets();

        //3. creating the root json object that will hold all our datas
        JSONObject all = new JSONObject();

        //4. creating the budgets json array that will hold on incomes,expenses,categories

        JSONArray budgets = new JSONArray();

        // 5. for each budget we need to create a json object budget
        for(Budget budget : budgetArrayList){
            // Null entries in the list are skipped rather than written as empty objects.
            if(budget!=null){
                // All the work for one budget sits in one try, and budgets.put is its last step,
                // so a JSONException drops this budget while the loop continues with the next one.
                try {

                    JSONObject budget_ = new JSONObject();
                    // This replaces the empty object created just above, and the extra keys below
                    // go into the object that toJson returned.
                    budget_ = budget.toJson();

                    // budget_month and sheet_name are computed the same way from the start date,
                    // so they always hold the same text.
                    budget_.put("budget_month", AppUtils.getMonthName(budget.getStartDate(), context));
                    // budget_name is the same resource string for every budget and does not depend
                    // on the budget's data.
                    budget_.put("budget_name", context.getResources().getString(R.string.csv_title));
                    budget_.put("sheet_name", AppUtils.getMonthName(budget.getStartDate(), context));

                    // get the incomes of this budget
                    budget_.put("incomes", getIncomesJson(budget.id));

                    // get the categories of this budget
                    budget_.put("categories", getCategoriesJson(budget.id));

                    //push the budget json to the budgets array
                    budgets.put(budget_);
                }catch (JSONException e){

                }
            }
        }

        //we add the json budgets in the root array
        try {
            // The labels come from string resources, so they match the locale the context
            // resolves.
            all.put("lang", context.getString(R.string.res_lang));
            all.put("net_dispose_income", context.getString(R.string.budget_total_income));
            all.put("total_expenditure", context.getString(R.string.budget_total_spent));
            // The budgets array is added even when it is empty, so the key is present when no
            // budgets exist.
            all.put("budgets",budgets);
            all.put("sheet_actual",context.getResources().getString(R.string.sheet_actual));
            all.put("sheet_variance",context.getResources().getString(R.string.sheet_variance));
            all.put("sheet_incomes",context.getResources().getString(R.string.sheet_incomes));
            all.put("sheet_expenses",context.getResources().getString(R.string.sheet_expenses));
            all.put("sheet_saving",context.getResources().getString(R.string.sheet_saving));



        } catch (JSONException e) {

        }
        return all;
    }



    //this methods will return the incomes of the specified budget
    public final JSONArray getIncomesJson(long budgetId){
        JSONArray dataIncome = new JSONArray();
        // Incomes are read through ExpenseDao2 by budget id, and the long id is narrowed to int
        // for the query.
        ExpenseDao2 incomeDao = new ExpenseDao2(context);
        ArrayList<Income> incomes = incomeDao.getIncomes((int) budgetId);

        PayerDao payerDao = new PayerDao(context);
        AccountDao accountDao = new AccountDao(context);
        for(Income i:incomes){
            JSONObject income = i.toJson();
            // Each income costs two lookups, one for its payer and one for its account.
            Payer p = payerDao.getPayer(i.payerId);
            Account a = accountDao.getAccount(i.accountId);
            try {
                if(p!=null){
                    income.put("payer",p.toJson());
                }
                if(a!=null){
                    income.put("account",a.toJson());
                }
            } catch (JSONException e) {

            }
            dataIncome.put(income);
        }


        return dataIncome;
    }

    public final JSONArray getCategoriesJson(long budgetId){
        JSONArray categoryDatas = new JSONArray();
        CategoryDao categoryDao = new CategoryDao(context);
        ArrayList<Category> categories = categoryDao.getCategories((int) budgetId);
        try {
            // This try wraps the whole loop, so a JSONException ends it and keeps only the
            // categories added before.
            for (Category c : categories) {

                //creating the category json array
                JSONObject categoryJson = c.toJson();
                //creating the expenses json array
                long categoryId = c.id;
                // Expenses are fetched separately for each category, so a budget with four
                // categories runs four expense queries.
                JSONArray expensesJson = getExpensesJson(categoryId);
                //add the expensesJson array to the categoryJson
                categoryJson.put("expenses",expensesJson);
                //add the category json to the categorydatas
                categoryDatas .put(categoryJson);
            }
        } catch (JSONException e) {
        }
        return categoryDatas;
    }

    public final JSONArray getExpensesJson(long categoryId){
        JSONArray expensesJson = new JSONArray();
        ExpenseDao expenseDao = new ExpenseDao(context);
        ArrayList<Expense> expenses = expenseDao.getExpenses((int) categoryId);
        PayeeDao payeeDao = new PayeeDao(context);
        AccountDao accountDao = new AccountDao(context);
        for (Expense category : expenses) {
            JSONObject temp = category.toJson();
            Payee p = payeeDao.getPayee(category.payeeId);
            Account a = accountDao.getAccount(category.accountId);
            // As with incomes, the payee or account key is simply absent when the lookup returns
            // null or the put fails, and the expense is still added.
            try {
                if(p!=null){
                    temp.put("payee", p.toJson());
                }
                if(a!=null){
                    // The account JSON is logged before it is embedded.
                    Log.v("AccountDisplayExpense",a.toJson().toString());
                    temp.put("account", a.toJson());
                }
            } catch (JSONException e1) {

            }
            expensesJson.put(temp);
        }
        return expensesJson;
    }

}
