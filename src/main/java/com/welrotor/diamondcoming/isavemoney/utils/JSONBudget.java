/*
 * Builds a JSON tree for one budget. The tree holds the budget's own toJson output plus localized
 * labels, an incomes array, and a categories array in which each category carries its expenses.
 * Each expense and each income also gets its payee or payer and its account when the DAO returns
 * them. JSON errors are caught and dropped at each level, so callers get whatever was put together
 * before the failure. The budget id comes in through the constructor, while the array methods take
 * their ids as arguments.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import i.d0.z;

import com.budgetapp.data.dao.AccountDao;
import com.budgetapp.data.dao.BudgetDao;
import com.budgetapp.data.dao.CategoryDao;
import com.budgetapp.data.dao.ExpenseDao;
import com.budgetapp.data.dao.IncomeDao;
import com.budgetapp.data.dao.PayeeDao;
import com.budgetapp.data.dao.PayerDao;
import com.budgetapp.data.model.Account;
import com.budgetapp.data.model.Budget;
import com.budgetapp.data.model.Category;
import com.budgetapp.data.model.Expense;
import com.budgetapp.data.model.Income;
import com.budgetapp.data.model.Payee;
import com.budgetapp.data.model.Payer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBudget {
    public Context context;
    /**
     * Used only by makeJson; the array methods take their own id instead.
     */
    public int budgetId;
    public String[] monthNames;

    public JSONBudget(Context context, int budgetId){
        this.context = context;
        this.budgetId =  budgetId;
        monthNames = this.context.getResources().getStringArray(R.array.months_array);
    }

    /** get categories as JSONArray
     *
     * @param budgetId
     * @return categories as JSONArray
     */
    public final JSONArray categoriesJson(long budgetId){
        JSONArray categoriesJson = new JSONArray();
        //categories
        ArrayList<Category> categories = new CategoryDao(context).getCategoriesByBudget((int)budgetId);
        try {
            for (Category category : categories) {
                JSONObject categoriesJsonObject = category.toJson();
                // Each category gets its own expensesJson call, and so its own expense query and
                // its own payee and account lookups.
                JSONArray expensesJson = expensesJson(category.id);
                categoriesJsonObject.put("expenses", expensesJson);
                categoriesJson.put(categoriesJsonObject);
            }
        } catch(JSONException e){

        }
        return categoriesJson;
    }

    /** get expenses as JSONArray
     *
     * @param categoryId
     * @return expenses with their payee and account as JSONArray
     */
    public final JSONArray expensesJson(long categoryId){
        JSONArray expensesJson = new JSONArray();
        //expenses
        ArrayList<Expense> expenses = new ExpenseDao(context).getExpensesByCategory((int)categoryId);
        PayeeDao payeeDao = new PayeeDao(context);
        AccountDao accountDao = new AccountDao(context);
        // A payee or account that the DAO does not return is left out of the object rather than
        // written as null. The expense is still appended even when one of the puts throws, because
        // the append sits outside the try.
        for(Expense expense: expenses) {
            JSONObject expenseJsonObject = expense.toJson();
            Payee payee = payeeDao.getPayee(expense.payeeId);
            Account account = accountDao.getAccount(expense.accountId);
            try{
                if (payee != null) {
                    expenseJsonObject.put("payee", payee.toJson());
                }
                if (account != null) {
                    expenseJsonObject.put("account", account.toJson());
                }
            } catch(JSONException e){

            }
            expensesJson.put(expenseJsonObject);
        }
        return expensesJson;
    }

    /** get incomes as JSONArray
     *
     * @param budgetId
     * @return incomes as JSONArray
     */
    public final JSONArray incomesJson(long budgetId){
        JSONArray incomesJson = new JSONArray();
        //incomes
        ArrayList<Income> incomes = new IncomeDao(context).getIncomesByBudget((int)budgetId);
        PayerDao payerDao = new PayerDao(context);
        AccountDao accountDao = new AccountDao(context);
        // Incomes take the same shape as expenses, with the payer in place of the payee.
        for(Income income: incomes){
            JSONObject incomeJsonObject = income.toJson();
            Payer payer = payerDao.getPayer(income.payerId);
            Account account = accountDao.getAccount(income.accountId);
            try {
                if( payer != null) {
                    incomeJsonObject.put("payer", payer.toJson());
                }
                if( account != null) {
                    incomeJsonObject.put("account", account.toJson());
                }
            } catch (JSONException e){

            }
            incomesJson.put(incomeJsonObject);
        }
        return incomesJson;
    }

    /**
     * Method to make JSON object from budget
     * @return JSONObject
     */
    public JSONObject makeJson(){
        JSONObject budgetJsonObject = new JSONObject();
        Context mContext = this.context;
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("iSaveMoney", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        BackupManager backupManager = new BackupManager(mContext);
        Budget budget = new BudgetDao(context).getBudget(budgetId);
        // If no budget is found, an empty JSONObject is returned, with no labels and no arrays.
        if (budget != null) {
            // The budget's own toJson output replaces the empty object, and the labels below are
            // added to it from string resources; budget_month is the z.i text for the start date.
            budgetJsonObject = budget.toJson();
            //add localized labels
            try{
                budgetJsonObject.put("lang", context.getString(R.string.res_lang));
                budgetJsonObject.put("net_dispose_income", context.getString(R.string.budget_total_income));
                budgetJsonObject.put("total_expenditure", context.getString(R.string.budget_total_spent));
                budgetJsonObject.put("budget_month", z.i(budget.getStartDate(), context));
                budgetJsonObject.put("budget_name", context.getResources().getString(R.string.csv_title));
                budgetJsonObject.put("sheet_budget", context.getResources().getString(R.string.sheet_budget));
                budgetJsonObject.put("sheet_actual", context.getResources().getString(R.string.sheet_actual));
                budgetJsonObject.put("sheet_variance", context.getResources().getString(R.string.sheet_variance));
                budgetJsonObject.put("sheet_incomes", context.getResources().getString(R.string.sheet_incomes));
                budgetJsonObject.put("sheet_expenses", context.getResources().getString(R.string.sheet_expenses));
                budgetJsonObject.put("sheet_saving", context.getResources().getString(R.string.sheet_saving));
                // The arrays use the loaded budget's id. A JSONException on any put skips the
                // remaining keys, so incomes or categories can be missing from the result.
                budgetJsonObject.put("incomes", incomesJson(budget.id));
                budgetJsonObject.put("categories", categoriesJson(budget.id));
            } catch(JSONException e){

            }
        }
        return budgetJsonObject;
    }
}
