/*
 * Turns a list of comma-separated text lines into sample database records through the DAO classes.
 * The first field of each line selects the record type: start, category, expense, payee, payer,
 * account, income or label. Any other value is skipped. The calendar field acts as a month cursor,
 * and monthlyBudgetId holds the id of the last budget created by a "start" line. Category and
 * income lines attach to that budget, and expense lines look their category up within it. Expense
 * and income lines also look up earlier payees, payers, accounts and labels by name, so a
 * referenced record must appear on an earlier line.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import i.d0.z;

import app.shared.common.db.DbConstants;
import app.shared.data.dao.AccountDao;
import app.shared.data.dao.CategoryDao;
import app.shared.data.dao.ExpenseDao;
import app.shared.data.dao.ExpenseDao2;
import app.shared.data.dao.ItemDao;
import app.shared.data.dao.BudgetDao;
import app.shared.data.dao.PayeeDao;
import app.shared.data.dao.PayerDao;
import app.shared.data.dao.DatabaseHelper;
import app.shared.data.model.Category;
import app.shared.data.model.Income;
import app.shared.data.model.Item;
import app.shared.data.model.Budget;
import app.shared.data.model.Payee;
import app.shared.data.model.Payer;
import app.shared.data.model.Account;
import app.shared.data.model.Expense;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Builds a sample budget from comma-separated lines.
 */
public class SampleData {

    /**
     * Month cursor for the whole run. It starts two months back, and each "start" line moves it
     * forward one month.
     */
    public Calendar calendar;
    public Context context;
    public ArrayList<String> lines = new ArrayList<>();
    /**
     * Stays -1 until the first "start" line, so category or income lines placed before one are
     * saved with -1 as their budget id.
     */
    public long monthlyBudgetId = -1;

    /**
     * Holds color resource ids, not color values, and "label" lines pick one of the four at
     * random.
     */
    public ArrayList<Integer> labelColors = new ArrayList<>();

    public SampleData(ArrayList<String> lines, Context context) {
        this.lines = lines;
        calendar = Calendar.getInstance();
        // If the object is built in month M, the first "start" line moves the cursor to M-1, a
        // second to M and a third to M+1.
        calendar.add(Calendar.MONTH, -2);
        this.context = context;

        labelColors.add(R.color.light_blue);
        labelColors.add(R.color.teal);
        labelColors.add(R.color.green_1);
        labelColors.add(R.color.red_1);
    }

    public void buildSampleBudget() {
        for (String line : lines) {
            // A plain comma split with no quoting, so no field can itself contain a comma. Field
            // positions differ for each record type below.
            String[] fields = line.split(",");

            Log.v("LineRead", line);

            switch (fields[0]) {
                case "start":
                    // The cursor moves before the budget is built, so the new budget covers the
                    // month after the previous one.
                    calendar.add(Calendar.MONTH, 1);

                    Budget budget = new Budget();
                    // Both helpers receive Calendar's zero-based month and the year of the cursor.
                    // Their results are divided by 1000 and narrowed to int before being stored as
                    // the budget's start and end.
                    long startMonth = z.V(
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.YEAR));
                    long endMonth = z.c0(
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.YEAR));
                    budget.startDate = (int) (startMonth / 1000);
                    budget.endDate = (int) (endMonth / 1000);
                    budget.currencyId = 6;

                    BudgetDao budgetDao = new BudgetDao(context);
                    // The inserted id becomes the budget that later category, expense and income
                    // lines attach to.
                    monthlyBudgetId = budgetDao.insert(budget);

                    break;

                case "category":

                    CategoryDao categoryDao = new CategoryDao(context);

                    Category category = new Category();
                    category.monthlyBudgetId = (int) monthlyBudgetId;
                    category.level = 0;
                    category.title = fields[1];
                    // The amount in fields[2] sets both the budgeted figure and the total of the
                    // new category.
                    category.budgeted = z.S(fields[2]);
                    category.total = z.S(fields[2]);
                    category.notes = "";

                    categoryDao.insert(category);

                    break;

                case "expense":

                    ExpenseDao expenseDao = new ExpenseDao(context);
                    CategoryDao categoryDao2 = new CategoryDao(context);
                    PayeeDao payeeDao = new PayeeDao(context);
                    AccountDao accountDao = new AccountDao(context);
                    ItemDao itemDao = new ItemDao(context);

                    // The expense date uses the cursor's year and month and the day from
                    // fields[4], while the time of day comes from the current clock.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    cal.set(Calendar.DAY_OF_MONTH, z.b0(fields[4]));

                    Expense expense = new Expense();

                    //Find the category
                    String categoryTitle = fields[1];
                    // Layout: fields[1] is the category title, [2] notes, [3] amount, [4] day, and
                    // [5] to [7] the payee, account and item references. The category must already
                    // exist under the current budget.
                    int budgetId = (int) monthlyBudgetId;
                    SQLiteDatabase categoryDb = new DatabaseHelper(categoryDao2.context).getReadableDatabase();
                    String[] categoryArgs = new String[3];
                    if (categoryTitle == null)
                        categoryTitle = "";
                    categoryArgs[0] = categoryTitle;
                    categoryArgs[1] = Integer.toString(budgetId);
                    categoryArgs[2] = Integer.toString(1);
                    // SQLite's LIKE ignores ASCII case, so a title matches regardless of capitals.
                    // Only the first matching active row is used.
                    Cursor categoryCursor = categoryDb.query("budget_sections", categoryDao2.columns,
                            "title LIKE ? AND monthly_budget_id = ? AND active = ? ", categoryArgs, null, null, null);
                    Category category2 = null;
                    Log.v("TestDateCurrent", "Found: " + categoryCursor.getCount());
                    if (categoryCursor.moveToFirst()) {
                        category2 = categoryDao2.fromCursor(categoryCursor);
                    }
                    categoryCursor.close();
                    if (categoryDb.isOpen())
                        categoryDb.close();

                    expense.sectionId = (int) category2.id;

                    expense.notes = fields[2];
                    expense.amount = z.S(fields[3]);
                    expense.date = (int) (cal.getTimeInMillis() / 1000);

                    //Payee
                    String payeeName = "";
                    // References have the form "prefix:name", and only the text after the first
                    // colon is kept. For example, "p:Shop" gives "Shop" and "a:b:c" gives "b". A
                    // value with no colon gives an empty name, so its lookup is skipped.
                    if (fields[5].split(":").length > 1)
                        payeeName = fields[5].split(":")[1];

                    //Account
                    String accountName = "";
                    if (fields[6].split(":").length > 1)
                        accountName = fields[6].split(":")[1];

                    //Item
                    String itemName = "";
                    if (fields[7].split(":").length > 1)
                        itemName = fields[7].split(":")[1];

                    //Find them
                    if (!payeeName.equals("")) {
                        SQLiteDatabase payeeDb = new DatabaseHelper(payeeDao.context).getReadableDatabase();
                        // Looks for an exact, active payee name and uses the first row. If there
                        // is no match, payeeId keeps its default.
                        Cursor payeeCursor = payeeDb.query("payees", payeeDao.columns, "name = ? AND active = ?",
                                new String[]{payeeName, DbConstants.ACTIVE}, null, null, null);
                        Payee payee = null;
                        if (payeeCursor.moveToFirst())
                            payee = payeeDao.fromCursor(payeeCursor);
                        payeeCursor.close();
                        if (payeeDb.isOpen())
                            payeeDb.close();
                        if (payee != null)
                            expense.payeeId = (int) payee.id;
                    }

                    if (!accountName.equals("")) {
                        // Accounts are looked up through findByName, and a name with no match
                        // leaves accountId at its default.
                        Account account = accountDao.findByName(accountName);
                        if (account != null)
                            expense.accountId = (int) account.id;
                    }

                    if (!itemName.equals("")) {
                        SQLiteDatabase itemDb = new DatabaseHelper(itemDao.context).getReadableDatabase();
                        // Matches labels by exact title among rows with active "1". Label lines
                        // insert into this same table, so they must come before the expenses that
                        // reference them.
                        Cursor itemCursor = itemDb.query("items",
                                new String[]{"_id", "expense_id", "title", "amount", "transaction_date",
                                        "insert_date", "last_update", "token"}, "title = ? AND active = ?",
                                new String[]{itemName, "1"}, null, null, null);
                        Item item = null;
                        if (itemCursor.moveToFirst())
                            item = itemDao.fromCursor(itemCursor);
                        itemCursor.close();
                        if (itemDb.isOpen())
                            itemDb.close();
                        if (item != null)
                            expense.itemId = (int) item.id;
                    }

                    expenseDao.insert(expense);

                    break;

                case "payee":

                    // The payee's insert time uses the cursor's year and month with today's day
                    // and time.
                    Calendar calendarPayee = Calendar.getInstance();
                    calendarPayee.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    calendarPayee.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    PayeeDao payeeDaoD = new PayeeDao(context);

                    Payee payeeD = new Payee();
                    payeeD.name = fields[1];
                    payeeD.description = fields[2];
                    payeeD.notes = "";
                    payeeD.insertDate = (int) (calendarPayee.getTimeInMillis() / 1000);

                    payeeDaoD.insert(payeeD);

                    break;

                case "payer":

                    Calendar calendarPayer = Calendar.getInstance();
                    // Only the month is copied from the cursor, so the year stays the current one,
                    // unlike payee lines.
                    calendarPayer.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    PayerDao payerDao = new PayerDao(context);

                    Payer payer = new Payer();
                    payer.name = fields[1];
                    payer.description = fields[2];
                    payer.notes = "";
                    payer.insertDate = (int) (calendarPayer.getTimeInMillis() / 1000);

                    payerDao.insert(payer);

                    break;

                case "account":

                    Calendar calendarAccount = Calendar.getInstance();
                    calendarAccount.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    AccountDao accountDaoA = new AccountDao(context);

                    Account account = new Account();
                    // Layout: fields[1] is the name, [3] the initial balance and [4] the start
                    // value. The insert time takes only the cursor's month.
                    account.accountStartDate = z.b0(fields[4]);
                    account.name = fields[1];
                    account.initialBalance = z.R(fields[3]);
                    account.insertDate = (int) (calendarAccount.getTimeInMillis() / 1000);

                    accountDaoA.insert(account);

                    break;

                case "income":

                    ExpenseDao2 eDao2 = new ExpenseDao2(context);
                    AccountDao fDao = new AccountDao(context);
                    PayerDao incomePayerDao = new PayerDao(context);

                    // Layout: fields[1] is the notes, [2] the amount, [3] the day of the month,
                    // and [4] and [5] the "prefix:name" payer and account references. The day sets
                    // the stored insert date.
                    Calendar calendarIncome = Calendar.getInstance();
                    calendarIncome.set(Calendar.DAY_OF_MONTH, 1);
                    calendarIncome.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    calendarIncome.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    calendarIncome.set(Calendar.DAY_OF_MONTH, z.b0(fields[3]));

                    Income i = new Income();
                    i.monthlyBudgetId = (int) monthlyBudgetId;
                    i.notes = fields[1];
                    i.amount = z.S(fields[2]);
                    i.description = "";
                    i.insertDate = (int) (calendarIncome.getTimeInMillis() / 1000);

                    String payerName = "";
                    if (fields[4].split(":").length > 1)
                        payerName = fields[4].split(":")[1];

                    String accountName2 = "";
                    if (fields[5].split(":").length > 1)
                        accountName2 = fields[5].split(":")[1];

                    if (!accountName2.equals("")) {
                        Account account2 = fDao.findByName(accountName2);
                        if (account2 != null)
                            i.accountId = (int) account2.id;
                    }

                    if (!payerName.equals("")) {
                        SQLiteDatabase payerDb = new DatabaseHelper(incomePayerDao.context).getReadableDatabase();
                        // Same pattern as the payee lookup: an exact active name, the first row
                        // wins, and payerId keeps its default if nothing matches.
                        Cursor payerCursor = payerDb.query("payers", incomePayerDao.columns, "name = ? AND active = ?",
                                new String[]{payerName, DbConstants.ACTIVE}, null, null, null);
                        Payer payer2 = null;
                        if (payerCursor.moveToFirst())
                            payer2 = incomePayerDao.fromCursor(payerCursor);
                        payerCursor.close();
                        if (payerDb.isOpen())
                            payerDb.close();
                        if (payer2 != null)
                            i.payerId = (int) payer2.id;
                    }

                    eDao2.insert(i);

                    break;

                case "label":

                    ItemDao labelDao = new ItemDao(context);

                    Random r = new Random();
                    // nextInt(4) returns 0 to 3, so each label gets one of the four colors with
                    // equal chance. A new Random is created for each line.
                    int bgColor = r.nextInt(labelColors.size());

                    Item label = new Item();
                    label.title = fields[1];
                    label.backgroundColor = labelColors.get(bgColor);
                    // Every sample label gets the same sort order of 1.
                    label.sortOrder = 1;

                    labelDao.insert(label);

                    break;
            }
        }
    }
}
