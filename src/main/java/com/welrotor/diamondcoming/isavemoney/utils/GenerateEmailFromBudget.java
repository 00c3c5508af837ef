/*
 * Turns the currently selected budget into two exports: a file of five-column rows written through
 * CSVWriter, and a text summary marked up with HTML tags. The budget id is read from AppSettings
 * once, in the constructor, and both methods use it, with zero meaning no budget. Each method
 * reads the incomes, then the categories and the expenses of each category, through the DAOs and
 * adds up totals as it goes. It then finishes with a total-expense line and a net-saving line
 * built from those totals. Amounts pass through z.F with a locale, and expense dates pass through
 * z.J with the user's date format.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import i.d0.z;

import com.budgetapp.data.dao.BudgetDao;
import com.budgetapp.data.dao.CategoryDao;
import com.budgetapp.data.dao.ExpenseDao;
import com.budgetapp.data.dao.IncomeDao;
import com.budgetapp.data.model.Budget;
import com.budgetapp.data.model.Category;
import com.budgetapp.data.model.Expense;
import com.budgetapp.data.model.Income;
import com.budgetapp.data.settings.AppSettings;
import com.budgetapp.util.csv.CSVWriter;
import com.budgetapp.util.locale.LocaleUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class GenerateEmailFromBudget {
    private static final String TAG = "ContentValues";
    /**
     * Read once from AppSettings in the constructor, so a budget chosen after this instance is
     * built is not seen by it; both export methods treat 0 as no budget selected.
     */
    public long budgetId;
    public AppSettings dbHelper;
    public Context context;
    /**
     * Set by generateBudgetCSV to budget- followed by the hyphenated start-date text, and handed
     * to CSVWriter as the file name.
     */
    public String fileName;
    public String[] monthNames;
    public GenerateEmailFromBudget(Context context){
        this.context = context;
        dbHelper = new AppSettings(context);
        budgetId =  dbHelper.getBudgetId();
        monthNames = this.context.getResources().getStringArray(R.array.months_array);
    }

    /**
     * Method to generate budget in CSV format
     * @return absolute path of the CSV file, or null when there is no budget or it could not be written
     */
    public String generateBudgetCSV(){
        BackupManager backupManager = new BackupManager(context);
        // These boxed totals start at zero and grow once per income or per category; they feed the
        // total-income, total-expense and net-saving rows.
        Double totalIncome = 0.0;
        Double totalActual = 0.0;
        Double totalVariance = 0.0;
        Double totalBudget = 0.0;
        String fullPath = null;
        Context mContext = this.context;
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("iSaveMoney", mContext.MODE_PRIVATE);
        double actual = 0;
        double budget = 0;
        double variance = 0;
        // The currency preference, or the currency resource when it is unset, is used as a locale
        // code. Wrapping both the list and the code in commas makes only whole entries match:
        // hi_IN becomes ,hi_in, and is found, so en_IN is used, while a fragment such as _IN
        // matches nothing and is passed on unchanged.
        String languageCode = mSharedPreferences.getString("currency", mContext.getResources().getString(R.string.currency));
        // Indian locales are formatted with en_IN
        Locale locale = LocaleUtils.getLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + languageCode.toLowerCase() + ",") ? "en_IN" : languageCode);
        // A zero id skips everything and returns null, and so does an id for which the DAO returns
        // an empty list.
        if (budgetId != 0) {
            // Only the first entry of the list is used. The long id is narrowed to int here and in
            // every DAO call below.
            ArrayList<Budget> budgets = new BudgetDao(context).getBudgetList((int)budgetId);
            if (budgets.size() <= 0) {
                return fullPath;
            }
            Budget currentBudget = budgets.get(0);
            // The start-date text from z.i has its slashes, spaces and commas turned into hyphens
            // and is then lowercased, so a text like a/b c,d becomes budget-a-b-c-d.
            fileName = "budget-" + z.i(currentBudget.getStartDate(), context).replace("/", "-").replace(" ", "-").replace(",", "-").toLowerCase();
            // The encoding comes from the pref_encoding preference, falling back to the encoding
            // resource; the write step later uses this same value for its OutputStreamWriter.
            CSVWriter csvWriter = new CSVWriter(mSharedPreferences.getString("pref_encoding", mContext.getResources().getString(R.string.encoding)), fileName);
            try {
                // A failure to open is only logged. Rows are still collected in memory, and the
                // write step further down decides whether a path is returned.
                csvWriter.open();
            } catch (IOException e) {
                Log.v("FILE_PATH", "Error init file");
                Log.v("FILE_PATH", e.getMessage());
            }

            // Every row has five cells: a label, a second column that is always empty, then
            // budget, actual and variance. Header rows fill their unused cells with empty strings.
            String[] titleRow = new String[5];
            titleRow[0] = "iSaveMoney Monthly Budget";
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);
            titleRow = new String[5];
            titleRow[0] = z.i(currentBudget.getStartDate(), context);
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);
            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = this.context.getResources().getString(R.string.dropbox_csv_budget_label);
            titleRow[3] = this.context.getResources().getString(R.string.dropbox_csv_actual_label);
            titleRow[4] = this.context.getResources().getString(R.string.dropbox_csv_variance_label);
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = this.context.getResources().getString(R.string.dropbox_csv_income_label);
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);

            // An income counts fully toward both budget and actual, so each income row repeats its
            // amount in both columns and shows zero variance.
            ArrayList<Income> incomes = new IncomeDao(context).getIncomesByBudget((int)budgetId);
            for (int i = 0; i < incomes.size(); i++) {
                Income income = incomes.get(i);
                titleRow = new String[5];
                titleRow[0] = income.title;
                titleRow[1] = "";
                titleRow[2] = z.F(income.amount, locale);
                titleRow[3] = z.F(income.amount, locale);
                titleRow[4] = z.F(0, locale);
                csvWriter.addRow(titleRow);
                totalIncome += income.amount;
            }
            // This row and the next carry only hyphens in the numeric columns and act as a divider
            // above the income total.
            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "-";
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = "-";
            titleRow[3] = "";
            titleRow[4] = "-";
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = this.context.getResources().getString(R.string.dropbox_csv_total_income);
            titleRow[1] = "";
            titleRow[2] = z.F(totalIncome, locale);
            titleRow[3] = z.F(totalIncome, locale);
            titleRow[4] = z.F(0, locale);
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = this.context.getResources().getString(R.string.dropbox_csv_expenses_label);
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "";
            csvWriter.addRow(titleRow);

            // For each category, actual is the total spent that ExpenseDao reports, and variance
            // is budget minus actual. A budget of 200 with 150 spent gives 50, while overspending
            // gives a negative number.
            ArrayList<Category> categories = new CategoryDao(context).getCategoriesByBudget((int)budgetId);
            ExpenseDao expenseDao = new ExpenseDao(context);
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                titleRow = new String[5];
                titleRow[0] = category.title;
                titleRow[1] = "";
                actual = expenseDao.getTotalSpent((int)category.id);
                budget = category.amount;
                variance = budget - actual;
                titleRow[2] = z.F(budget, locale);
                titleRow[3] = z.F(actual, locale);
                titleRow[4] = z.F(variance, locale);
                csvWriter.addRow(titleRow);
                // Each expense is listed under its category with a -- prefix, its amount in the
                // budget column, a hyphen in the actual column and the formatted date in the
                // variance column.
                ArrayList<Expense> csvExpenses = expenseDao.getExpenses((int)category.id);
                for (Expense expense : csvExpenses) {
                    titleRow = new String[5];
                    titleRow[0] = "-- " + expense.title;
                    titleRow[1] = "";
                    titleRow[2] = z.F(expense.amount, locale);
                    titleRow[3] = "-";
                    // The date format is read from the date_format preference for each expense,
                    // falling back to the date_format_lang resource; the stored date is multiplied
                    // by 1000 before z.J receives it.
                    String dateFormat = mSharedPreferences.getString("date_format",
                            mContext.getResources().getString(R.string.date_format_lang));
                    titleRow[4] = z.J(expense.date * 1000L, dateFormat);
                    csvWriter.addRow(titleRow);
                }
                // The totals grow by one step per category, after that category's expenses are
                // written; the expense amounts themselves are not added here.
                totalActual += actual;
                totalVariance += variance;
                totalBudget += budget;
            }

            titleRow = new String[5];
            titleRow[0] = "";
            titleRow[1] = "";
            titleRow[2] = "";
            titleRow[3] = "";
            titleRow[4] = "-";
            csvWriter.addRow(titleRow);

            titleRow = new String[5];
            titleRow[0] = this.context.getResources().getString(R.string.dropbox_csv_total_expense);
            titleRow[1] = "";
            titleRow[2] = z.F(totalBudget, locale);
            titleRow[3] = z.F(totalActual, locale);
            titleRow[4] = z.F(totalVariance, locale);
            csvWriter.addRow(titleRow);

            // Net saving subtracts the expense totals from income. Income of 3000 with a budget of
            // 2000 and an actual of 1500 gives 1000 and 1500; the variance column is the negated
            // variance total, so a 500 underspend shows -500.
            titleRow = new String[5];
            titleRow[0] = this.context.getResources().getString(R.string.dropbox_csv_net_saving_label);
            titleRow[1] = "";
            titleRow[2] = z.F(totalIncome - totalBudget, locale);
            titleRow[3] = z.F(totalIncome - totalActual, locale);
            titleRow[4] = z.F(0 - totalVariance, locale);
            csvWriter.addRow(titleRow);

            // Until here CSVWriter only holds the rows in memory. This block streams them to
            // CSVWriter's file with the same encoding, replacing any earlier content.
            boolean written = false;
            if (csvWriter.file.exists()) {
                Log.v("FILE_PATH", "File exist");
                try (FileOutputStream fos = new FileOutputStream(csvWriter.file.getPath())) {
                    // j.l.d is given a writer over the file stream and a tab character. It is
                    // closed here, before try-with-resources closes the stream itself.
                    j.l.d csvw = new j.l.d(new OutputStreamWriter(fos, csvWriter.encoding), '\t');
                    Iterator<CSVWriter.Row> csvIt = csvWriter.rows.iterator();
                    while (csvIt.hasNext()) {
                        CSVWriter.Row row = csvIt.next();
                        String[] roWS = new String[row.cells.size()];
                        int i = 0;
                        for (String col : row.cells) {
                            // Every euro sign in every cell is replaced by the word Euro before
                            // the row goes to csvw.a.
                            String sanitizedCol = col.replace("€", "Euro");
                            roWS[i] = sanitizedCol;
                            i++;
                        }
                        csvw.a(roWS);
                    }
                    csvw.close();
                    written = true;
                } catch (FileNotFoundException fnfe) {
                    Log.v(TAG, "FileNotFoundException: " + fnfe.getMessage());
                } catch (UnsupportedEncodingException uee) {
                    Log.v(TAG, "UnsupportedEncodingException: " + uee.getMessage());
                } catch (IOException e) {
                    Log.v(TAG, "IOException: " + e.getMessage());
                }
            } else {
                // When the file is missing it is created first. A failure to create it is only
                // logged and the stream is still opened, and opening the stream can create the
                // file itself.
                Log.v("FILE_PATH", "File don't exists");
                try {
                    csvWriter.file.createNewFile();
                } catch (IOException ioe) {
                    Log.v(TAG, "IOException: " + ioe.getMessage());
                    Log.v("FILE_PATH", ioe.getMessage());
                }
                try (FileOutputStream fos = new FileOutputStream(csvWriter.file.getPath())) {
                    j.l.d csvw = new j.l.d(new OutputStreamWriter(fos, csvWriter.encoding), '\t');
                    Iterator<CSVWriter.Row> csvIt = csvWriter.rows.iterator();
                    while (csvIt.hasNext()) {
                        CSVWriter.Row row = csvIt.next();
                        String[] roWS = new String[row.cells.size()];
                        int i = 0;
                        for (String col : row.cells) {
                            String sanitizedCol = col.replace("€", "Euro");
                            roWS[i] = sanitizedCol;
                            i++;
                        }
                        csvw.a(roWS);
                    }
                    csvw.close();
                    written = true;
                } catch (FileNotFoundException fnfe) {
                    Log.v(TAG, "FileNotFoundException: " + fnfe.getMessage());
                } catch (UnsupportedEncodingException uee) {
                    Log.v(TAG, "UnsupportedEncodingException: " + uee.getMessage());
                } catch (IOException e) {
                    Log.v(TAG, "IOException: " + e.getMessage());
                }
            }
            // The path is returned only when all rows were written without error.
            if (written) {
                fullPath = csvWriter.file.getAbsolutePath();
            }
        }
        return fullPath;
    }

    /**
     * Method to generate the text format of the budget
     * @return String - text format of the budget
     */
    public String getTextFormat(){
        Context mContext = this.context;
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("iSaveMoney", mContext.MODE_PRIVATE);
        // The result is text marked up with HTML: <br/> for line breaks and <strong> for headings,
        // with fields joined by slashes in the order budget / actual / variance.
        StringBuilder textFormat = new StringBuilder();
        String localeLanguage = mSharedPreferences.getString("currency", mContext.getResources().getString(R.string.currency));
        LocaleUtils.getLocale("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
                .toLowerCase().contains(localeLanguage.toLowerCase()) ? "en_IN" : localeLanguage);
        // With no budget id, or when the budget is not found, the no_data_found string is returned
        // instead of null.
        if (budgetId != 0) {
            ArrayList<Budget> budgets = new BudgetDao(context).getBudgetList((int)budgetId);
            if (budgets.size() <= 0) {
                return this.context.getResources().getString(R.string.no_data_found);
            }
            // Amounts here use the locale from AppSettings.getLocaleCode, not the currency
            // preference that generateBudgetCSV uses.
            Locale locale = LocaleUtils.getLocale(dbHelper.getLocaleCode());
            Budget currentBudget = budgets.get(0);
            textFormat.append("<strong>iSaveMoney Monthly Budget</strong>");
            textFormat.append("<br/><br/>");
            textFormat.append("<strong>" + z.i(currentBudget.getStartDate(), context) + "</strong>");
            textFormat.append("<br/><br/>");
            textFormat.append(this.context.getResources().getString(R.string.dropbox_csv_budget_label) + " / " + this.context.getResources().getString(R.string.dropbox_csv_actual_label) + " / " + this.context.getResources().getString(R.string.dropbox_csv_variance_label));
            textFormat.append("<br/><br/>");
            textFormat.append("<strong>" + this.context.getResources().getString(R.string.dropbox_csv_income_label) + "</strong>");
            //incomes
            ArrayList<Income> incomes = new IncomeDao(context).getIncomesByBudget((int)budgetId);
            double totalIncome = 0;
            for (int m = 0; m < incomes.size(); m++) {
                Income income = incomes.get(m);
                // Each income line shows its amount as both budget and actual, with zero variance,
                // the same as in the CSV rows.
                textFormat.append("<br/>-" + income.title + " / " + z.F(income.amount, locale) + " / " + z.F(income.amount, locale) + " / " + z.F(0, locale));
                totalIncome += income.amount;
            }
            textFormat.append("<br/><br/>----------------<br/><br/>");
            textFormat.append(this.context.getResources().getString(R.string.dropbox_csv_total_income) + " / " + z.F(totalIncome, locale) + " / " + z.F(totalIncome, locale) + " / " + z.F(0, locale));
            textFormat.append("<br/><br/>----------------<br/><br/>");
            textFormat.append("<strong>" + this.context.getResources().getString(R.string.dropbox_csv_expenses_label) + "</strong>");
            //categories
            ArrayList<Category> categories = new CategoryDao(context).getCategoriesByBudget((int)budgetId);
            ExpenseDao expenseDao = new ExpenseDao(context);
            Double totalActual = 0.0;
            Double totalVariance = 0.0;
            Double totalBudget = 0.0;
            double actual = 0;
            double budget = 0;
            double variance = 0;

            // Category lines follow the CSV rules: actual comes from getTotalSpent and variance is
            // budget minus actual. Each expense is listed below with a --- prefix, its amount and
            // its date.
            for (int k = 0; k < categories.size(); k++) {
                Category category = categories.get(k);
                actual = expenseDao.getTotalSpent((int)category.id);
                budget = category.amount;
                variance = budget - actual;
                textFormat.append("<br/>-" + category.title + " / " + z.F(budget, locale) + " / " + z.F(actual, locale) + " / " + z.F(variance, locale));
                ArrayList<Expense> csvExpenses = expenseDao.getExpenses((int)category.id);
                for (Expense expense : csvExpenses) {
                    String dateFormat = mSharedPreferences.getString("date_format",
                            mContext.getResources().getString(R.string.date_format_lang));
                    textFormat.append("<br/>---" + expense.title + " / " + z.F(expense.amount, locale) + " / " + z.J(expense.date * 1000L, dateFormat));
                }
                totalActual += actual;
                totalVariance += variance;
                totalBudget += budget;
            }

            textFormat.append("<br/><br/>----------------<br/><br/>");
            textFormat.append(this.context.getResources().getString(R.string.dropbox_csv_total_expense) + " / " + z.F(totalBudget, locale) + " / " + z.F(totalActual, locale) + " / " + z.F(totalVariance, locale));
            textFormat.append("<br/>----------------<br/>");
            // Net saving is computed the same way as in the last CSV row.
            textFormat.append(this.context.getResources().getString(R.string.dropbox_csv_net_saving_label) + " / " + z.F(totalIncome - totalBudget, locale) + " / " + z.F(totalIncome - totalActual, locale) + " / " + z.F(0 - totalVariance, locale));
            textFormat.append("<br/><br/>");
            textFormat.append("by iSaveMoney app");

            Log.v("ALL_STUFF", textFormat.toString());
            return textFormat.toString();
        }
        return this.context.getResources().getString(R.string.no_data_found);
    }
}
