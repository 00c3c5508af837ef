package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import common.format.FormatUtils;

import core.money.store.FormatLangResources;
import core.money.store.dao.BudgetDao;
import core.money.store.dao.CategoryDao;
import core.money.store.dao.ExpenseDao;
import core.money.store.dao.ExpenseDao2;
import core.money.store.model.Budget;
import core.money.store.model.Category;
import core.money.store.model.Expense;
import core.money.store.model.Income;
import core.money.util.csv.CsvWriter;
import core.money.util.locale.LocaleHelper;
import core.support.text.outline.Outline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes one budget as a five-column CSV report (label, blank, budgeted, actual, variance), with
 * incomes first, then categories with their expenses, then totals and net saving.
 */
public class CSVFromBudget {

    public String[] months;
    public Context context;
    public long budgetId;
    public String filePath;

    public CSVFromBudget(Context context, int budgetId, String filePath) {
        this.context = context;
        this.budgetId = budgetId;
        this.filePath = filePath;
        months = this.context.getResources().getStringArray(R.array.months_array);
    }

    /**
     * Returns whatever writer.close() returns, or null when budgetId is 0 or no budget matches it;
     * every row has exactly five cells so the columns line up.
     */
    public String generateBudgetCSV() {

        BackupManager backupManager = new BackupManager(context);

        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currencyName = Outline.getStringPreference(preferences, context, "currency");

        // Every listed Indian locale is formatted as en_IN
        Locale locale = LocaleHelper.getLocale("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
                .toLowerCase().contains(currencyName.toLowerCase()) ? "en_IN" : currencyName);

        // The id 0 means no budget, so nothing is written and no file is opened.
        if (budgetId == 0) {
            return null;
        }

        ArrayList<Budget> allBudgets;
        CategoryDao categoryRepo;
        BudgetDao budgetRepo = new BudgetDao(context);

        // The long id is narrowed to int for the DAO lookup; ids above Integer.MAX_VALUE would not
        // survive the cast.
        allBudgets = budgetRepo.getBudgetById((int) budgetId);

        // no budget found
        if (allBudgets.size() <= 0) {
            return null;
        }

        Budget budget = allBudgets.get(0);
        categoryRepo = new CategoryDao(context);

        // Create the CSV File
        CsvWriter writer = new CsvWriter(this.context, filePath, preferences.getString("pref_encoding",
                context.getResources().getString(FormatLangResources.encoding)));

        // A failed open is only logged, so the rows below are still handed to the writer.
        try {
            writer.open();

        } catch (IOException e) {
            Log.v("FILE_PATH", "Error init file");
            Log.v("FILE_PATH", e.getMessage());
        }

        //Print title section
        writer.writeRow(new String[]{context.getResources().getString(R.string.csv_title), "", "", "", ""});

        // Print budget's name
        writer.writeRow(new String[]{FormatUtils.budgetTitle(budget.getTitle(), context), "", "", "", ""});

        // Print budget header
        writer.writeRow(new String[]{
                "",
                "",
                context.getResources().getString(R.string.dropbox_csv_budget_label),
                context.getResources().getString(R.string.dropbox_csv_actual_label),
                context.getResources().getString(R.string.dropbox_csv_variance_label),
        });

        writer.writeRow(new String[]{"", "", "", "", ""});

        // incomes
        writer.writeRow(new String[]{context.getResources().getString(R.string.dropbox_csv_income_label), "", "", "", ""});
        // Running totals for the summary rows, summed in the order rows are written.
        Double sumIncomes = 0.0;
        Double sumBudgeted = 0.0;
        Double sumExpenses = 0.0;
        Double sumSavings = 0.0;

        ExpenseDao2 incomeRepo = new ExpenseDao2(context);
        ArrayList<Income> allIncomes = incomeRepo.getIncomesByBudget((int) budgetId);
        for (int i = 0; i < allIncomes.size(); i++) {
            Income income = allIncomes.get(i);

            // An income counts as both budgeted and actual, so its variance is always written as
            // zero.
            writer.writeRow(new String[]{income.description, "",
                    FormatUtils.formatMoney(income.amount, locale),
                    FormatUtils.formatMoney(income.amount, locale),
                    FormatUtils.formatMoney(0.0, locale)});

            sumIncomes += income.amount;
        }

        writer.writeRow(new String[]{"", "", "", "", "-"});
        writer.writeRow(new String[]{"", "", "-", "", "-"});
        // sum of incomes
        writer.writeRow(new String[]{
                context.getResources().getString(R.string.dropbox_csv_total_income),
                "",
                FormatUtils.formatMoney(sumIncomes, locale),
                FormatUtils.formatMoney(sumIncomes, locale),
                FormatUtils.formatMoney(0.0, locale),
        });

        // expenses
        writer.writeRow(new String[]{"", "", "", "", ""});
        writer.writeRow(new String[]{context.getResources().getString(R.string.dropbox_csv_expenses_label), "", "", "", ""});

        // content of expenses
        ArrayList<Category> allCategories = categoryRepo.getCategoriesByBudget((int) budgetId);
        ExpenseDao expenseRepo = new ExpenseDao(context);

        for (int i = 0; i < allCategories.size(); i++) {
            Category category = allCategories.get(i);
            String categoryName = category.title;
            // Actual comes from the stored expenses of the category, not from the rows listed
            // under it.
            double spentAmount = expenseRepo.getSpentAmount((int)category.id);

            // Positive means under budget: budgeted 200.0 with 150.0 spent gives 50.0.
            double variance = category.amount - spentAmount;


            // current is category
            writer.writeRow(new String[]{
                    categoryName,
                    "",
                    FormatUtils.formatMoney(category.amount, locale),
                    FormatUtils.formatMoney(spentAmount, locale),
                    FormatUtils.formatMoney(variance, locale),
            });

            ArrayList<Expense> expenses = expenseRepo.getExpensesByCategory((int)category.id);
            for (int j = 0; j < expenses.size(); j++) {
                Expense expense = expenses.get(j);

                // Expense rows hold the amount in the budgeted column, "-" as actual and the date
                // in the variance column.
                writer.writeRow(new String[]{
                        "-- " + expense.title,
                        "",
                        FormatUtils.formatMoney(expense.amount, locale),
                        "-",
                        FormatUtils.formatDate(expense.date * 1000L, preferences.getString("date_format",
                                context.getResources().getString(FormatLangResources.date_format_lang))),});
            }

            // These totals feed the expense total row and the net saving row below.
            sumExpenses += spentAmount;
            sumSavings += variance;
            sumBudgeted += category.amount;
        }

        writer.writeRow(new String[]{"", "", "", "", "-"});
        // sum of expenses
        writer.writeRow(new String[]{
                context.getResources().getString(R.string.dropbox_csv_total_expense),
                "",
                FormatUtils.formatMoney(sumBudgeted, locale),
                FormatUtils.formatMoney(sumExpenses, locale),
                FormatUtils.formatMoney(sumSavings, locale)});

        // Net income
        writer.writeRow(new String[]{
                context.getResources().getString(R.string.dropbox_csv_net_saving_label),
                "",
                FormatUtils.formatMoney(sumIncomes - sumBudgeted, locale),
                FormatUtils.formatMoney(sumIncomes - sumExpenses, locale),
                FormatUtils.formatMoney(0 - sumSavings, locale)});

        // Closes the writer
        return writer.close();
    }
}
