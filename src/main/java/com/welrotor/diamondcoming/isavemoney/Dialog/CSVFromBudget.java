/*
 * Writes a budget report as a CSV file of five-column rows: a title, the budget's display name, a
 * column header, then income rows, expense sections each followed by their items, and closing
 * totals and net-saving rows. generateBudgetCSV does all the work: it reads the currency and
 * encoding settings, loads the budget, income list, sections and expenses through the DAOs, and
 * streams every row through one CsvWriter. The writer must be opened before any row is written and
 * closed at the end, and each early exit returns null before anything is written.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import core.money.util.csv.CsvWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class CSVFromBudget {

    public String[] months;
    public Context context;
    public long budgetId;
    /**
     * Destination passed to the CsvWriter when the report is generated.
     */
    public String filePath;

    /**
     * The id arrives as an int and is widened into the long field; every later lookup narrows it
     * back with (int), so no value is lost.
     */
    public CSVFromBudget(Context context, int budgetId, String filePath) {
        this.context = context;
        this.budgetId = budgetId;
        this.filePath = filePath;
        months = this.context.getResources().getStringArray(R.array.months_array);
    }

    /**
     * Returns whatever writer.close() returns, or null when budgetId is 0, no budget matches it or
     * the file cannot be opened;
     * every row has exactly five cells so the columns line up.
     */
    public String generateBudgetCSV() {

        BackupManager backupManager = new BackupManager(context);

        // Supplies the "pref_encoding" value for the writer and the "date_format" pattern for
        // expense rows.
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        // The currency setting is used as a locale tag. Below it is wrapped in commas and matched
        // case-insensitively against a comma-framed list, so only a whole entry matches: "hi_IN"
        // finds ",hi_in," and becomes en_IN, while "IN" alone finds nothing and is passed on
        // unchanged.
        String currencyName = new AppPreferences(context).getCurrency();

        // Every listed Indian locale is formatted as en_IN
        Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currencyName.toLowerCase() + ",") ? "en_IN" : currencyName);

        // A zero id returns before any DAO query or file access.
        if (budgetId == 0) {
            return null;
        }

        ArrayList<Budget> allBudgets;
        BudgetSectionDao categoryRepo;
        MonthlyBudgetDao budgetRepo = new MonthlyBudgetDao(context);

        allBudgets = budgetRepo.listBudgetsById((int) budgetId);

        // no budget found
        if (allBudgets.size() <= 0) {
            return null;
        }

        // When several budgets share the id, only the first one listed is reported.
        Budget budget = allBudgets.get(0);
        categoryRepo = new BudgetSectionDao(context);

        // Create the CSV File
        CsvWriter writer = new CsvWriter(this.context, filePath, preferences.getString("pref_encoding",
                context.getResources().getString(R.string.encoding)));

        // A failed open is logged and nothing is written.
        try {
            writer.open();

        } catch (IOException e) {
            Log.v("FILE_PATH", "Error init file");
            Log.v("FILE_PATH", e.getMessage());
            return null;
        }

        //Print title section
        writer.writeRow(new String[]{context.getResources().getString(R.string.csv_title), "", "", "", ""});

        // Print budget's name
        writer.writeRow(new String[]{DateFormatter.getDisplayTimeText(budget.toSummary(), context), "", "", "", ""});

        // Print budget header
        writer.writeRow(new String[]{
                "",
                "",
                context.getResources().getString(R.string.dropbox_csv_budget_label),
                context.getResources().getString(R.string.dropbox_csv_actual_label),
                context.getResources().getString(R.string.dropbox_csv_variance_label),
        });

        // Blank spacer row between the column header and the income block.
        writer.writeRow(new String[]{"", "", "", "", ""});

        // incomes
        writer.writeRow(new String[]{context.getResources().getString(R.string.dropbox_csv_income_label), "", "", "", ""});
        // Running totals for the summary rows, added to inside the loops below.
        Double sumIncomes = 0.0;
        Double sumBudgeted = 0.0;
        Double sumExpenses = 0.0;
        Double sumSavings = 0.0;

        IncomeRepository incomeRepo = new IncomeRepository(context);
        ArrayList<Payment> allIncomes = incomeRepo.getByMonthlyBudget((int) budgetId);
        for (int i = 0; i < allIncomes.size(); i++) {
            Payment income = allIncomes.get(i);

            // An income row repeats its amount in both the Budget and Actual columns and writes a
            // zero variance.
            writer.writeRow(new String[]{income.title, "",
                    FormatUtils.formatMoney(income.amount, locale),
                    FormatUtils.formatMoney(income.amount, locale),
                    FormatUtils.formatMoney(0.0, locale)});

            sumIncomes += income.amount;
        }

        // Dash markers under the variance column, then under the budget and variance columns, set
        // the income total apart.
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
        // Section rows follow this label, each one followed by its own expense items.
        writer.writeRow(new String[]{context.getResources().getString(R.string.dropbox_csv_expenses_label), "", "", "", ""});

        // content of expenses
        // the budget's expense sections (type 0)
        ArrayList<Budget2> allCategories = categoryRepo.listByBudget((int) budgetId, 0);
        // Supplies both the per-section spent total and the item rows for each section.
        ExpenseDao expenseRepo = new ExpenseDao(context);

        for (int i = 0; i < allCategories.size(); i++) {
            Budget2 category = allCategories.get(i);
            String categoryName = category.title;
            // The spent figure comes from the DAO's section sum, not from adding up the item rows
            // written below.
            double spentAmount = expenseRepo.sumByBudgetSection((int)category.id);

            // Positive when the section is under budget: for a section amount of 500 and 420
            // spent, 80 is written and added to sumSavings.
            double variance = category.amount - spentAmount;


            // current is category
            writer.writeRow(new String[]{
                    categoryName,
                    "",
                    FormatUtils.formatMoney(category.amount, locale),
                    FormatUtils.formatMoney(spentAmount, locale),
                    FormatUtils.formatMoney(variance, locale),
            });

            // Item rows are prefixed "-- " under their section and put the transaction date in the
            // fifth column instead of a variance. transactionDate is multiplied by 1000, which
            // treats the stored value as seconds.
            ArrayList<Expense2> expenses = expenseRepo.findByBudgetSection((int)category.id);
            for (int j = 0; j < expenses.size(); j++) {
                Expense2 expense = expenses.get(j);

                writer.writeRow(new String[]{
                        "-- " + expense.title,
                        "",
                        FormatUtils.formatMoney(expense.amount, locale),
                        "-",
                        FormatUtils.formatDate(expense.transactionDate * 1000L, preferences.getString("date_format",
                                context.getResources().getString(R.string.default_date_format))),});
            }

            // The expense totals add up the section-level figures computed above.
            sumExpenses += spentAmount;
            sumSavings += variance;
            sumBudgeted += category.amount;
        }

        // In the net-saving row below, the Budget column is incomes minus budgeted, Actual is
        // incomes minus spent, and Variance is the negated savings sum. With incomes of 3000, 2500
        // budgeted and 2300 spent, the row reads 500, 700 and -200.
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
