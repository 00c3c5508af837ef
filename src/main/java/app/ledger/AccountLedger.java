/*
 * Builds a per-account transaction ledger from SQLite and summarizes it for a date window. The
 * constructor loads one active account and calls loadEntries, which turns its expenses, incomes
 * and transfers into signed Category rows sorted oldest first; the constructor then stores each
 * row's running balance in progress. filterByPeriod picks the rows in a window, recomputes totals
 * and balances, orders them by a saved setting and may put a summary row first. toggleCleared
 * flips one visible row's cleared state and refreshes that summary row, so it needs filterByPeriod
 * to have run.
 */
package app.ledger;

import app.ui.ViewInflater;

import app.database.DatabaseProvider;

import app.util.ValueUtils;

import app.serialization.ArrayUtils;

import app.backup2.Account2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.backup2.Payment;
import app.backup2.Transfer;

import app.budget.preferences.ReverseSortComparator;
import app.budget.preferences.SortComparator;

import app.db.AccountDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.SaveMoneyDbHelper;
import app.db.TransferDao;

import app.settings.AppPreferences;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountLedger {
    /**
     * Null when no active account has the requested id; filterByPeriod requires it non-null.
     */
    public Account2 account;
    /**
     * Type list passed to ArrayUtils.typeName to build the "type / name" labels.
     */
    public ArrayList<NamedId> accounts;
    public Context context;
    /**
     * All rows of the account, dueDate ascending, with progress holding each row's running
     * balance.
     */
    public ArrayList<Category> entries;
    /**
     * Rows for the current window; a summary row, when present, sits at index 0.
     */
    public ArrayList<Category> filteredEntries;
    public AppPreferences prefs;
    public String title;
    /**
     * Running balances at endDate and startDate: the progress of the latest row dated on or before
     * each bound, else account.balance.
     */
    public double endBalance = 0.0d;
    public double startBalance = 0.0d;
    /**
     * loadEntries adds to these totals without zeroing them; filterByPeriod zeroes and recomputes
     * them for its window, expenses from kinds 1 and 3, incomes from kinds 0 and 2.
     */
    public double expenseTotal = 0.0d;
    public double incomeTotal = 0.0d;
    /**
     * Sum of budgets of rows with level 9; clearedInflow and clearedOutflow hold its positive and
     * negative parts.
     */
    public double clearedBalance = 0.0d;
    public double clearedInflow = 0.0d;
    public double clearedOutflow = 0.0d;
    /**
     * Epoch milliseconds, while Category.dueDate is in seconds, hence every comparison multiplies
     * dueDate by 1000.
     */
    public long startDate = 0;
    public long endDate = 0;

    public AccountLedger() {
    }

    /**
     * accountId must name a row with active = 1; otherwise account and title stay null and entries
     * stays empty.
     */
    public AccountLedger(Context context, ArrayList<NamedId> accounts, int accountId) {
        this.context = context;
        this.accounts = accounts;
        this.prefs = new AppPreferences(context);
        new Account2();
        new BackupManager(context);
        String[] columns = {"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal", "note", "insert_date", "last_update", "token"};
        SQLiteDatabase database = DatabaseProvider.openDatabase(context);
        String[] selectionArgs = new String[2];
        selectionArgs[0] = Long.toString(accountId);
        selectionArgs[1] = Integer.toString(1);
        // Only active = 1 matches, so an account with another active value counts as missing.
        Cursor cursor = database.query("accounts", columns, "_id = ? AND active = ?", selectionArgs, null, null, null);
        Account2 loadedAccount = null;
        if (cursor.moveToFirst()) {
            loadedAccount = AccountDao.readAccount(cursor);
        }
        cursor.close();
        if (database.isOpen()) {
            database.close();
        }
        this.account = loadedAccount;
        if (loadedAccount != null) {
            // For example, type name Cash and account name Wallet give Cash / Wallet.
            this.title = ArrayUtils.typeName(loadedAccount.type, accounts) + " / " + loadedAccount.name;
        }
        // Runs after account is set, since loadEntries returns an empty list while account is
        // null.
        loadEntries();
        // Running balance after each entry, oldest first
        double balance = 0.0d;
        for (int i = 0; i < this.entries.size(); i++) {
            // Example: sorted budgets 500 (opening balance), -40 and 25 give progress 500, 460 and
            // 485.
            double runningBalance = this.entries.get(i).budget + balance;
            this.entries.get(i).progress = runningBalance;
            balance = runningBalance;
        }
    }

    /**
     * A JSONException stops at the failing put, and the partly filled object is returned rather
     * than null.
     */
    public static JSONObject buildJsonEntry(String marked, String date, String description, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("marked", marked);
            json.put("date", date);
            json.put("description", description);
            json.put("value", value);
            return json;
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * Matches by id and kind because ids come from separate tables; only the in-memory row
     * changes, nothing is written to the database.
     */
    public final void toggleCleared(Category category) {
        // Index of the summary row, advanced in step with the iterator below.
        int i = 0;
        for (int j = 0; j < this.filteredEntries.size(); j++) {
            if (category.id == this.filteredEntries.get(j).id && category.kind == this.filteredEntries.get(j).kind) {
                // Level 9 becomes 1, any other level becomes 9; only the first match is changed.
                this.filteredEntries.get(j).level = 9 == this.filteredEntries.get(j).level ? 1 : 9;
                break;
            }
        }
        // Rebuilt from all visible rows rather than adjusted by the toggled amount. Example:
        // cleared rows -40 and 25 give clearedBalance -15, clearedOutflow -40 and clearedInflow
        // 25.
        this.clearedBalance = 0.0d;
        this.clearedInflow = 0.0d;
        this.clearedOutflow = 0.0d;
        for (Category entry : this.filteredEntries) {
            if (entry.level == 9) {
                this.clearedBalance = entry.budget + this.clearedBalance;
                int kind = entry.kind;
                // Inflow and outflow are split by sign here, as in filterByPeriod.
                if (entry.budget <= 0.0d) {
                    this.clearedOutflow += entry.budget;
                }
                if (entry.budget >= 0.0d) {
                    this.clearedInflow += entry.budget;
                }
            }
        }
        // Refresh the totals on the summary row
        Iterator<Category> it = this.filteredEntries.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int kind = it.next().kind;
            // Kinds 4, 7 and 8 are the summary variants from filterByPeriod; without one
            // (skipSummary, or an empty window) the loop ends and nothing is refreshed.
            if (kind == 4 || kind == 7 || kind == 8) {
                this.filteredEntries.get(i).budget = this.clearedBalance;
                this.filteredEntries.get(i).remaining = this.clearedInflow;
                this.filteredEntries.get(i).spent = this.clearedOutflow;
                return;
            }
            i++;
        }
    }

    /**
     * Each record becomes a Category whose budget is signed by its effect on the balance; the
     * opening-balance row is appended and the list sorted by date.
     */
    public final void loadEntries() {
        Context context = this.context;
        String[] expenseColumns = {"_id", "budget_section_id", "subcategory_id", "label_id", "title", "comment", "amount", "account_id", "payee_id", "active", "state", "transaction_date", "insert_date", "last_update", "token", "position"};
        BackupManager expenseBackupManager = new BackupManager(context);
        String[] incomeColumns = {"_id", "monthly_budget_id", "label_id", "title", "amount", "account_id", "comment", "payer_id", "category_id", "active", "state", "token", "transaction_date", "insert_date", "last_update", "position"};
        BackupManager incomeBackupManager = new BackupManager(context);
        TransferDao transferDao = new TransferDao(context);
        AccountDao accountDao = new AccountDao(context);
        // entries is replaced here, while expenseTotal, incomeTotal and clearedBalance are only
        // added to.
        this.entries = new ArrayList<>();
        // A missing account has no entries (its callers check account for null).
        if (this.account == null) {
            return;
        }
        ArrayList expenses = new ArrayList();
        String[] expenseArgs = new String[3];
        expenseArgs[0] = Integer.toString((int) this.account.id);
        expenseArgs[1] = Integer.toString(1);
        expenseArgs[2] = Integer.toString(9);
        SQLiteDatabase expenseDatabase = DatabaseProvider.openDatabase(context);
        // Only active values 1 and 9 load; 9 later marks a row as cleared.
        Cursor expenseCursor = expenseDatabase.query("expenses", expenseColumns, "account_id = ? AND active IN (?, ?) ", expenseArgs, null, null, null);
        while (expenseCursor.moveToNext()) {
            Expense2 expense = ExpenseDao.fromCursor(expenseCursor);
            // A missing token gets a fresh one, saved to the row at once over a separate
            // connection, and BackupManager.dataChanged requests a backup pass; incomes are
            // handled the same way, transfers through TransferDao.updateToken.
            if (expense.token == null || expense.token.equals("")) {
                expense.token = ExpenseDao.newUuid();
                SQLiteDatabase tokenDatabase = DatabaseProvider.openDatabase(context);
                ContentValues values = new ContentValues();
                values.put("token", expense.token);
                tokenDatabase.update("expenses", values, "_id = ?", new String[]{String.valueOf(expense.id)});
                if (tokenDatabase.isOpen()) {
                    tokenDatabase.close();
                }
                expenseBackupManager.dataChanged();
            }
            expenses.add(expense);
        }
        expenseCursor.close();
        if (expenseDatabase.isOpen()) {
            expenseDatabase.close();
        }
        ArrayList incomes = new ArrayList();
        String[] incomeArgs = new String[3];
        incomeArgs[0] = Integer.toString((int) this.account.id);
        incomeArgs[1] = Integer.toString(1);
        incomeArgs[2] = Integer.toString(9);
        SQLiteDatabase incomeDatabase = DatabaseProvider.openDatabase(context);
        Cursor incomeCursor = incomeDatabase.query("incomes", incomeColumns, "account_id = ? AND active IN (?, ?) ", incomeArgs, null, null, null);
        while (incomeCursor.moveToNext()) {
            Payment payment = IncomeRepository.fromCursor(incomeCursor);
            if (payment.token == null || payment.token.equals("")) {
                payment.token = IncomeRepository.generateToken();
                SQLiteDatabase tokenDatabase = DatabaseProvider.openDatabase(context);
                ContentValues values = new ContentValues();
                values.put("token", payment.token);
                tokenDatabase.update("incomes", values, "_id = ?", new String[]{String.valueOf(payment.id)});
                if (tokenDatabase.isOpen()) {
                    tokenDatabase.close();
                }
                incomeBackupManager.dataChanged();
            }
            incomes.add(payment);
        }
        incomeCursor.close();
        if (incomeDatabase.isOpen()) {
            incomeDatabase.close();
        }
        ArrayList incomingTransfers = new ArrayList();
        String[] incomingArgs = new String[3];
        incomingArgs[0] = Integer.toString((int) this.account.id);
        incomingArgs[1] = Integer.toString(1);
        incomingArgs[2] = Integer.toString(9);
        // Transfers are read twice, first those arriving at this account (to_account), then those
        // leaving it (from_account).
        SQLiteDatabase incomingDatabase = new SaveMoneyDbHelper((Context) transferDao.context).getReadableDatabase();
        Cursor incomingCursor = incomingDatabase.query("transfer", (String[]) transferDao.columns, "to_account = ? AND active IN (?, ?) ", incomingArgs, null, null, null);
        while (incomingCursor.moveToNext()) {
            Transfer transfer = TransferDao.cursorToTransfer(incomingCursor);
            if (transfer.token == null || transfer.token.equals("")) {
                transfer.token = TransferDao.generateToken();
                transferDao.updateToken(transfer);
            }
            incomingTransfers.add(transfer);
        }
        incomingCursor.close();
        if (incomingDatabase.isOpen()) {
            incomingDatabase.close();
        }
        ArrayList outgoingTransfers = new ArrayList();
        String[] outgoingArgs = new String[3];
        outgoingArgs[0] = Integer.toString((int) this.account.id);
        outgoingArgs[1] = Integer.toString(1);
        outgoingArgs[2] = Integer.toString(9);
        SQLiteDatabase outgoingDatabase = new SaveMoneyDbHelper((Context) transferDao.context).getReadableDatabase();
        Cursor outgoingCursor = outgoingDatabase.query("transfer", (String[]) transferDao.columns, "from_account = ? AND active IN (?, ?) ", outgoingArgs, null, null, null);
        while (outgoingCursor.moveToNext()) {
            Transfer transfer = TransferDao.cursorToTransfer(outgoingCursor);
            if (transfer.token == null || transfer.token.equals("")) {
                transfer.token = TransferDao.generateToken();
                transferDao.updateToken(transfer);
            }
            outgoingTransfers.add(transfer);
        }
        outgoingCursor.close();
        if (outgoingDatabase.isOpen()) {
            outgoingDatabase.close();
        }
        Iterator it = expenses.iterator();
        while (it.hasNext()) {
            Expense2 expense = (Expense2) it.next();
            // Expenses with state 1 are left out unless pref_show_uncleared_transactions is true;
            // incomes and transfers are not filtered by state.
            if (expense.state != 1 || this.prefs.preferences.getBoolean("pref_show_uncleared_transactions", false)) {
                Category category = new Category();
                category.id = expense.id;
                // Row kinds: 0 income, 1 expense, 2 incoming transfer, 3 outgoing transfer.
                category.kind = 1;
                category.sortOrder = expense.state;
                category.name = expense.title;
                category.dueDate = expense.transactionDate;
                // Example: an expense of 25 becomes -25, or +25 on an account of type 2, where
                // every transaction sign below is reversed.
                category.budget = expense.amount * -1.0d;
                category.level = expense.active;
                if (this.account.type == 2) {
                    category.budget = expense.amount;
                }
                this.expenseTotal += category.budget;
                if (category.level == 9) {
                    this.clearedBalance += category.budget;
                }
                this.entries.add(category);
            }
        }
        Iterator it2 = incomes.iterator();
        while (it2.hasNext()) {
            Payment payment = (Payment) it2.next();
            Category category = new Category();
            category.id = payment.id;
            category.kind = 0;
            category.name = payment.title;
            category.dueDate = payment.transactionDate;
            category.budget = payment.amount;
            category.level = payment.active;
            if (this.account.type == 2) {
                category.budget = payment.amount * -1.0d;
            }
            this.incomeTotal += category.budget;
            if (category.level == 9) {
                this.clearedBalance += category.budget;
            }
            this.entries.add(category);
        }
        Iterator it3 = incomingTransfers.iterator();
        while (it3.hasNext()) {
            Transfer transfer = (Transfer) it3.next();
            Category category = new Category();
            category.id = transfer.id;
            category.kind = 2;
            // An empty comment names the row after the source account, or a fixed string resource
            // when findById returns null.
            if (transfer.comment == null || transfer.comment.equals("")) {
                Account2 otherAccount = accountDao.findById(transfer.fromAccount);
                if (otherAccount != null) {
                    category.name = ArrayUtils.typeName(otherAccount.type, this.accounts) + " / " + otherAccount.name;
                } else {
                    category.name = context.getResources().getString(2132018994);
                }
            } else {
                category.name = transfer.comment;
            }
            category.dueDate = transfer.transactionDate;
            // Incoming transfers count as income, outgoing ones below as expenses.
            category.budget = transfer.amount;
            category.level = transfer.active;
            if (this.account.type == 2) {
                category.budget = transfer.amount * -1.0d;
            }
            this.incomeTotal += category.budget;
            if (category.level == 9) {
                this.clearedBalance += category.budget;
            }
            this.entries.add(category);
        }
        Iterator it4 = outgoingTransfers.iterator();
        while (it4.hasNext()) {
            Transfer transfer = (Transfer) it4.next();
            Category category = new Category();
            category.id = transfer.id;
            category.kind = 3;
            if (transfer.comment == null || transfer.comment.equals("")) {
                // Uses toAccount, the destination of the outgoing transfer.
                Account2 otherAccount = accountDao.findById(transfer.toAccount);
                if (otherAccount != null) {
                    category.name = ArrayUtils.typeName(otherAccount.type, this.accounts) + " / " + otherAccount.name;
                } else {
                    category.name = context.getResources().getString(2132018994);
                }
            } else {
                category.name = transfer.comment;
            }
            category.dueDate = transfer.transactionDate;
            category.budget = transfer.amount * -1.0d;
            category.level = transfer.active;
            if (this.account.type == 2) {
                category.budget = transfer.amount;
            }
            this.expenseTotal += category.budget;
            if (category.level == 9) {
                this.clearedBalance += category.budget;
            }
            this.entries.add(category);
        }
        // Entry for the account's opening balance
        if (this.entries.size() > 0) {
            // Added only when the account has a transaction, so an account with none ends with an
            // empty list.
            Category openingEntry = new Category();
            openingEntry.id = this.account.id;
            // A zero balance gets kind 1; filterByPeriod counts this row as an expense or income
            // by that kind when it lies in the window.
            openingEntry.kind = this.account.balance > 0.0d ? 0 : 1;
            openingEntry.expanded = true;
            openingEntry.name = context.getString(2132017990);
            openingEntry.dueDate = this.account.insertDate;
            // Not sign-flipped for type 2, and cleared per balanceChecked rather than an active
            // column.
            openingEntry.budget = this.account.balance;
            openingEntry.level = this.account.balanceChecked;
            if (openingEntry.level == 9) {
                this.clearedBalance += openingEntry.budget;
            }
            this.entries.add(openingEntry);
        }
        // Collections.sort is stable, so equal dueDates keep insertion order: expenses, incomes,
        // incoming, outgoing, then the opening row.
        Collections.sort(this.entries, new DateComparator());
    }

    /**
     * Requires a non-null account; from and to are epoch milliseconds, and skipSummary suppresses
     * both the summary and the placeholder rows.
     */
    public final void filterByPeriod(long from, long to, boolean skipSummary) {
        this.startDate = ValueUtils.startOfDay(from);
        boolean foundStart = false;
        // to == 0 ignores from, since startDate is overwritten below.
        if (to == 0) {
            // Without an end date, show the 30 days up to the latest entry
            Calendar end = Calendar.getInstance();
            if (this.entries.size() > 0) {
                end.setTimeInMillis(((Category) ViewInflater.getFromEnd(1, this.entries)).dueDate * 1000L);
            }
            // With no entries the window ends at the current time; this endDate is an exact
            // instant, not an end of day.
            this.endDate = end.getTimeInMillis();
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(this.endDate);
            // The window starts 30 days before endDate.
            start.add(Calendar.DAY_OF_YEAR, -30);
            // Calendar keeps local wall-clock time, so across a daylight-saving change the window
            // is an hour more or less than 30 × 24 hours.
            this.startDate = start.getTimeInMillis();
        } else {
            this.endDate = ValueUtils.endOfDay(to);
        }
        this.expenseTotal = 0.0d;
        this.incomeTotal = 0.0d;
        this.clearedBalance = 0.0d;
        this.clearedInflow = 0.0d;
        this.clearedOutflow = 0.0d;
        // Default start and end balance when no row lies on or before a bound.
        double balance = this.account.balance;
        this.startBalance = balance;
        this.endBalance = balance;
        this.filteredEntries = new ArrayList<>();
        boolean foundEnd = false;
        // Walking newest to oldest collects filteredEntries latest first, and the first row met at
        // or before each bound is the latest one there.
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            Category category = this.entries.get(i);
            if (category.dueDate * 1000L >= this.startDate && category.dueDate * 1000L <= this.endDate) {
                this.filteredEntries.add(category);
                int kind = category.kind;
                if (kind == 1 || kind == 3) {
                    this.expenseTotal += category.budget;
                }
                if (kind == 0 || kind == 2) {
                    this.incomeTotal += category.budget;
                }
                // A cleared budget of exactly 0 adds 0 to both inflow and outflow.
                if (category.level == 9) {
                    this.clearedBalance += category.budget;
                    double inflow = 0.0d;
                    this.clearedOutflow = (category.budget <= 0.0d ? category.budget : 0.0d) + this.clearedOutflow;
                    double previousInflow = this.clearedInflow;
                    if (category.budget >= 0.0d) {
                        inflow = category.budget;
                    }
                    this.clearedInflow = previousInflow + inflow;
                }
            }
            // A row dated exactly at startDate is both in the window and used for startBalance.
            // Example: progress 500, 460, 485 at t1 < t2 < t3, startDate between t1 and t2 and
            // endDate between t2 and t3 give startBalance 500 and endBalance 460.
            if (category.dueDate * 1000L <= this.startDate && !foundStart) {
                this.startBalance = category.progress;
                foundStart = true;
            }
            if (category.dueDate * 1000L <= this.endDate && !foundEnd) {
                this.endBalance = category.progress;
                foundEnd = true;
            }
        }
        ArrayList<Category> sorted = this.filteredEntries;
        try {
            // sort_on 0 and 1 pick the two preference comparators, 2 sorts by date in sort_order's
            // direction, and any other value keeps the newest-first order.
            JSONObject json = new JSONObject(this.prefs.getAccountTxnsDisplay());
            int sortOrder = json.getInt("sort_order");
            int sortOn = json.getInt("sort_on");
            if (sortOn == 0) {
                Collections.sort(sorted, new SortComparator(sortOrder, 1));
            } else if (sortOn == 1) {
                Collections.sort(sorted, new ReverseSortComparator(sortOrder, 1));
            } else if (sortOn == 2) {
                Collections.sort(sorted, new DateOrderComparator(sortOrder));
            }
        } catch (JSONException e) {
            Toast.makeText(this.context, "Unable to load preferences", Toast.LENGTH_LONG).show();
        }
        this.filteredEntries = sorted;
        // toggleCleared then finds no summary row to refresh.
        if (skipSummary) {
            return;
        }
        // Summary kind 4, or 8 for account type 1 and 7 for type 2, carries the cleared figures in
        // budget, remaining and spent.
        Category summary = new Category();
        summary.kind = 4;
        summary.budget = this.clearedBalance;
        summary.remaining = this.clearedInflow;
        summary.spent = this.clearedOutflow;
        int type = this.account.type;
        if (type == 1) {
            summary.kind = 8;
        }
        if (type == 2) {
            summary.kind = 7;
        }
        // Kind 9 placeholder: rows exist but none in this window; the summary is dropped.
        if (this.filteredEntries.size() < 1 && this.entries.size() > 0) {
            Category emptyRangeEntry = new Category();
            emptyRangeEntry.kind = 9;
            this.filteredEntries.add(emptyRangeEntry);
            return;
        }
        // Kind 5 placeholder: the account has no rows at all.
        if (this.filteredEntries.size() < 1) {
            Category emptyEntry = new Category();
            emptyEntry.kind = 5;
            this.filteredEntries.add(emptyEntry);
            return;
        }
        // Rebuilding the list puts the summary at index 0, ahead of the sorted rows.
        ArrayList previous = new ArrayList();
        previous.addAll(this.filteredEntries);
        this.filteredEntries = new ArrayList<>();
        this.filteredEntries.add(summary);
        this.filteredEntries.addAll(previous);
    }
}
