/*
 * Runs recurring schedules that fall due. It stamps the scheduler run time and loads every
 * schedule. For each one due within the next 15 minutes, it first advances the stored row (next
 * occurrence, last update, remaining count) and only then records the transaction the schedule
 * carries. Transfers are inserted directly; incomes and expenses go to the newest active monthly
 * budget whose period covers the occurrence, creating the category or sub-category by title when
 * missing. Results and failures go through a ReminderNotifier built on this worker, and a daily
 * reminder notification may follow.
 */
package app.reminder;

import app.database.DatabaseProvider;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.db.SubCategoryDao;
import app.db.TransferDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transaction;
import app.backup2.Transfer;

import app.core.ui.swipe.GestureHelper;
import app.export2.NotificationHelper;
import app.settings.AppPreferences;

import app.format.DateFormatter;
import app.backup2.SortComparator;
import app.notifier.ReminderNotifier;
import app.common.ui.YearMonth;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReminderWorker {
    /**
     * Chooses the toString format: 1 joins context and prefs as text, while the Context
     * constructor sets 0.
     */
    public final int kind;
    public final Object context;
    public final Object prefs;

    /**
     * Stores arbitrary objects for the kind 1 toString; runDueSchedules casts context and prefs to
     * Context and AppPreferences, as the other constructor stores them.
     */
    public ReminderWorker(Serializable payload, Object request, int kind) {
        this.kind = kind;
        this.context = payload;
        this.prefs = request;
    }

    /**
     * Kind 0 with the given context and a new AppPreferences over it, the form runDueSchedules
     * works with.
     */
    public ReminderWorker(Context context) {
        this.kind = 0;
        this.context = context;
        this.prefs = new AppPreferences(context);
    }

    /**
     * Per schedule the order is: skip checks, re-read as active, advance the row, choose the
     * occurrence date, then dispatch on transaction type.
     */
    public void runDueSchedules() {
        long now = Calendar.getInstance().getTimeInMillis();
        AppPreferences prefs = (AppPreferences) this.prefs;
        // Stamped and committed before any schedule is handled, so the run time is saved whatever
        // happens later in the run.
        prefs.editor.putLong("pref_last_scheduler_run", now);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
        // Schedules due within the next 15 minutes are run now
        long limit = 15 * 60 * 1000L + Calendar.getInstance().getTimeInMillis();
        String[] scheduleColumns = new String[]{"_id", "transaction_id", "transaction_type", "type", "step", "weekly_day", "monthly_option", "type_max_occur", "number_event", "date_limit_occur", "last_occurred", "next_occurred", "active", "insert_date", "last_update", "transaction_str", "token"};
        Context context = (Context) this.context;
        new BackupManager(context);
        SQLiteDatabase database = DatabaseProvider.openDatabase(context);
        ArrayList<ReminderSchedule> schedules = new ArrayList<>();
        // Every schedule is read, active or not, newest insert first; whether it is active is
        // checked by the re-read further down.
        Cursor cursor = database.query("schedules", scheduleColumns, null, null, null, null, "insert_date DESC");
        // moveToFirst reads the first row and the loop goes on from the second, so an empty table
        // leaves the list empty.
        if (cursor.moveToFirst()) {
            schedules.add(ScheduleDao.fromCursor(cursor));
        }

        while (cursor.moveToNext()) {
            schedules.add(ScheduleDao.fromCursor(cursor));
        }

        // Closed before the loop, which opens its own connections for each schedule.
        cursor.close();
        if (database.isOpen()) {
            database.close();
        }

        if (schedules.size() > 0) {
            for (int i = 0; i < schedules.size(); ++i) {
                ReminderSchedule schedule = schedules.get(i);
                // Limited schedules without remaining events and schedules not yet due are skipped
                if ((schedule == null) || ((schedule.maxOccurrences == 2) && (schedule.eventCount <= 0)) || (schedule.nextOccurred == 0) || (schedule.nextOccurred > limit)) {
                    continue;
                }
                // A new DAO, notifier and two helper connections are created for each due
                // schedule; the readable one is closed after the re-read and the other after the
                // update.
                ScheduleDao scheduleDao = new ScheduleDao(context);
                ReminderNotifier notifier = new ReminderNotifier(this);
                String[] budgetColumns = new String[]{"_id", "month", "year", "type", "comment", "insert_date", "last_update", "token", "active", "sort_order", "allow_out_range", "initial_balance", "description"};
                new BackupManager(context);
                String[] monthNames = context.getResources().getStringArray(2130903066);
                String[] selectionArgs = new String[2];
                long scheduleId = schedule.id;
                SQLiteDatabase updateDatabase = new SaveMoneyDbHelper((Context) scheduleDao.context).getReadableDatabase();
                SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) scheduleDao.context).getReadableDatabase();
                new ReminderSchedule();
                // Matches only when the row is still active (active = 1); an inactive or deleted
                // row leaves current null, so nothing is advanced or recorded.
                selectionArgs[0] = String.valueOf(scheduleId);
                selectionArgs[1] = "1";
                Cursor scheduleCursor = readableDatabase.query("schedules", (String[]) scheduleDao.columns, "_id = ? AND active = ? ", selectionArgs, null, null, null);
                ReminderSchedule current = null;
                if (scheduleCursor.moveToFirst()) {
                    current = ScheduleDao.fromCursor(scheduleCursor);
                }
                scheduleCursor.close();
                if (readableDatabase.isOpen()) {
                    readableDatabase.close();
                }

                int updated = -1;
                if (current != null) {
                    // Stored timestamps are in seconds; when there is no next occurrence (the end
                    // date is passed), 0 is stored, which the due check above skips.
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    long nextSeconds = 0;
                    if (current.nextOccurrence() != null) {
                        nextSeconds = current.nextOccurrence().getTimeInMillis() / 1000;
                    }

                    ContentValues values = new ContentValues();
                    // Same guard as the skip check: a limited schedule with no events left is not
                    // advanced; otherwise a limited count drops by one, for example 3 remaining
                    // becomes 2.
                    if (current.maxOccurrences != 2 || current.eventCount > 0) {
                        if (current.maxOccurrences == 2) {
                            values.put("number_event", current.eventCount - 1);
                        }
                        values.put("last_update", nowSeconds);
                        values.put("next_occurred", nextSeconds);
                        // update returns the number of rows changed, so 0 still counts as
                        // attempted; only -1 means no update ran.
                        updated = updateDatabase.update("schedules", values, "_id = ?", new String[]{String.valueOf(scheduleId)});
                        if (updateDatabase.isOpen()) {
                            updateDatabase.close();
                        }

                        ((BackupManager) scheduleDao.backupManager).dataChanged();
                    }
                }
                // Also closes the connection when no update ran, as when current is null.
                if (updateDatabase.isOpen()) {
                    updateDatabase.close();
                }

                if (updated == -1) {
                    continue;
                }

                // Dated at the occurrence read before advancing, not at the new next occurrence;
                // the current time is only a fallback for 0.
                long occurrenceTime = Calendar.getInstance().getTimeInMillis();
                if (schedule.nextOccurred != 0) {
                    occurrenceTime = schedule.nextOccurred;
                }

                // Type 4 is a transfer: it needs no budget. It is copied into a new Transfer of
                // type 0 and dated in seconds. Any exception while reloading, parsing or inserting
                // is reported as a failure.
                if (schedule.transactionType == 4) {
                    try {
                        TransferDao transferDao = new TransferDao(context);
                        Transfer parsed = new Transfer();
                        // A missing transaction string is filled by reloading the schedule; a null
                        // result skips it without a notification, after the row was already
                        // advanced.
                        if (schedule.transactionStr == null) {
                            schedule = GestureHelper.reloadSchedule(schedule, context);
                            if (schedule == null) {
                                continue;
                            }
                        }

                        parsed.fromJson(new JSONObject(schedule.transactionStr));
                        Transfer transfer = new Transfer();
                        transfer.fromAccount = parsed.fromAccount;
                        transfer.toAccount = parsed.toAccount;
                        transfer.type = 0;
                        transfer.comment = parsed.comment;
                        transfer.amount = parsed.amount;
                        transfer.transactionDate = (int) (occurrenceTime / 1000);
                        transferDao.insert(transfer);
                        notifier.notifySent(schedule, context.getResources().getString(2132018921), parsed.comment);
                    } catch (Exception e) {
                        notifier.notifyFailure(context.getString(2132018922), schedule);
                    }
                    continue;
                }

                // Active monthly budgets, newest year and month first; this order makes
                // matching.get(0) below the newest budget covering the occurrence.
                SQLiteDatabase budgetDatabase = DatabaseProvider.openDatabase(context);
                ArrayList<Budget> budgets = new ArrayList<>();
                Cursor budgetCursor = budgetDatabase.query("monthly_budgets", budgetColumns, "active = ? ", new String[]{"1"}, null, null, "year DESC, month DESC");
                if (budgetCursor.moveToFirst()) {
                    budgets.add(MonthlyBudgetDao.cursorToBudget(budgetCursor));
                }
                while (budgetCursor.moveToNext()) {
                    budgets.add(MonthlyBudgetDao.cursorToBudget(budgetCursor));
                }
                budgetCursor.close();
                if (budgetDatabase.isOpen()) {
                    budgetDatabase.close();
                }

                // monthNames is indexed by Calendar.MONTH, 0 for January through 11 for December,
                // and the placeholder becomes that month name and the current year.
                if (budgets.size() <= 0) {
                    Calendar calendar = Calendar.getInstance();
                    notifier.notifyFailure(context.getString(2132019033).replace("[xxmnthxx]", monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR)), schedule);
                    continue;
                }

                // Budgets whose period contains the occurrence time
                ArrayList<Budget> matching = new ArrayList<>();
                for (Budget budget : budgets) {
                    int start = budget.startDate;
                    int end = budget.endDate;
                    // Budget bounds are seconds held in ints; 1000L widens before multiplying, so
                    // a start of 1,700,000,000 becomes 1,700,000,000,000 ms instead of
                    // overflowing. Both ends are inclusive.
                    if (start * 1000L <= occurrenceTime && occurrenceTime <= end * 1000L) {
                        matching.add(budget);
                    }
                }

                if (matching.size() <= 0) {
                    Collections.sort(matching, new SortComparator(3));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(occurrenceTime);
                    // Unlike the no-budget case, the month named here is that of the occurrence
                    // time, not today's.
                    notifier.notifyFailure(context.getString(2132019033).replace("[xxmnthxx]", monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR)), schedule);
                    continue;
                }

                // Only types 0 and 1 are recorded past this point; this check drops other types
                // that have no transaction string.
                if ((schedule.transactionStr == null) && (schedule.transactionType != 0) && (schedule.transactionType != 1)) {
                    continue;
                }

                if (schedule.transactionType == 0) {
                    Log.v("ReminderService", "Doing work. Income");
                    IncomeRepository incomeRepository = new IncomeRepository(context);
                    BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
                    YearMonth budgetPeriod = new YearMonth();
                    if (schedule.transactionStr == null) {
                        // The row was advanced above, so the transaction is filled into the row as
                        // it now stands; this run keeps the due time that it read first.
                        ReminderSchedule advanced = GestureHelper.reloadSchedule(scheduleDao.findById(schedule.id), context);
                        if (advanced == null) {
                            continue;
                        }
                        schedule.transactionStr = advanced.transactionStr;
                    }

                    // A string that fails to parse as JSON leaves income null, which is reported
                    // below as a null record.
                    Payment income = null;
                    JSONObject json = null;
                    try {
                        json = new JSONObject(schedule.transactionStr);
                        income = new Payment();
                        income.fromJson(json);
                    } catch (JSONException e) {
                    }

                    if (income != null) {
                        // Marked active, dated at the occurrence in seconds, with an empty token.
                        income.active = 1;
                        income.transactionDate = (int) (occurrenceTime / 1000);
                        income.token = "";
                        try {
                            String categoryName = null;
                            if (!json.isNull("category_name")) {
                                categoryName = json.getString("category_name");
                            }

                            // With a category name, the matching budgets are searched newest first
                            // for a type 1 category of that title, and the first hit sets both the
                            // budget and category ids. Without a name, the income goes to the
                            // newest matching budget and keeps the category id it was parsed with.
                            if ((categoryName != null) && (categoryName.length() > 0)) {
                                Log.v("SaveRecurringIncome", "Category: ".concat(categoryName));
                                long budgetId = 0;
                                int categoryId = 0;
                                for (Budget budget : matching) {
                                    Budget2 category = budgetSectionDao.findByTitle((int) budget.budgetId, 1, categoryName);
                                    if (category == null) {
                                        continue;
                                    }
                                    Log.v("SaveRecurringIncome", "Category found: " + category.toMap());
                                    categoryId = (int) category.id;
                                    budgetId = category.monthlyBudgetId;
                                    budgetPeriod = budget.toSummary();
                                    Log.v("SaveRecurringIncome", "budgetName: " + budgetPeriod);
                                    break;
                                }

                                // No matching budget had the category, so it is created with
                                // amount 0 in the newest matching budget and its new id is used.
                                if (categoryId == 0) {
                                    Budget2 category = new Budget2();
                                    category.monthlyBudgetId = (int) matching.get(0).budgetId;
                                    category.title = categoryName;
                                    category.amount = 0.0;
                                    category.comment = categoryName;
                                    category.type = 1;
                                    categoryId = (int) budgetSectionDao.insert(category);
                                    budgetId = category.monthlyBudgetId;
                                    budgetPeriod = matching.get(0).toSummary();
                                    Log.v("SaveRecurringIncome", "Create Category: " + categoryName);
                                    Log.v("SaveRecurringIncome", "budgetName: " + budgetPeriod);
                                }

                                income.monthlyBudgetId = (int) budgetId;
                                income.categoryId = categoryId;
                                Log.v("SaveRecurringIncome", "budgetId: " + budgetId + ", categoryId:" + categoryId);
                            } else {
                                Budget budget = matching.get(0);
                                budgetPeriod = budget.toSummary();
                                income.monthlyBudgetId = (int) budget.budgetId;
                            }
                        } catch (JSONException e) {
                            // A JSONException while reading category_name drops this income with a
                            // parsing-error notice.
                            notifier.notifyFailure("Parsing Error: " + context.getString(2132017824), schedule);
                            continue;
                        }

                        // The map is built only for the log line; insert takes the Payment itself.
                        HashMap<String, Object> incomeValues = new HashMap<>();
                        incomeValues.put("id", income.id);
                        incomeValues.put("monthly_budget_id", income.monthlyBudgetId);
                        incomeValues.put("category_id", income.categoryId);
                        incomeValues.put("label_id", income.labelId);
                        incomeValues.put("payer_id", income.payerId);
                        incomeValues.put("account_id", income.accountId);
                        incomeValues.put("title", income.title);
                        incomeValues.put("amount", income.amount);
                        incomeValues.put("comment", income.comment);
                        incomeValues.put("transaction_date", income.transactionDate);
                        incomeValues.put("active", income.active);
                        incomeValues.put("insert_date", income.insertDate);
                        incomeValues.put("last_update", income.lastUpdate);
                        incomeValues.put("token", income.token);
                        incomeValues.put("rank", income.rank);
                        Log.v("SaveRecurringIncome", "income: " + incomeValues);
                        incomeRepository.insert(income);
                        // The notice text starts with the period of the budget that received the
                        // income, then the income title.
                        notifier.notifySent(schedule, DateFormatter.getDisplayTimeText(budgetPeriod, context) + " " + income.title, context.getString(2132018637));
                    } else {
                        notifier.notifyFailure("Null record: " + context.getString(2132017824), schedule);
                    }
                } else if (schedule.transactionType == 1) {
                    Log.v("ReminderService", "Doing work. Expense");
                    ExpenseDao expenseDao = new ExpenseDao(context);
                    SubCategoryDao subCategoryDao = new SubCategoryDao(context);
                    BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
                    YearMonth budgetPeriod = new YearMonth();
                    if (schedule.transactionStr == null) {
                        // As for an income: filled into the advanced row, dated at the first read.
                        ReminderSchedule advanced = GestureHelper.reloadSchedule(scheduleDao.findById(schedule.id), context);
                        if (advanced == null) {
                            // This failure passes a null schedule to the notifier, unlike the
                            // other notices.
                            notifier.notifyFailure(context.getString(2132017822), null);
                            continue;
                        }
                        schedule.transactionStr = advanced.transactionStr;
                    }

                    Expense2 expense = null;
                    JSONObject json = null;
                    try {
                        json = new JSONObject(schedule.transactionStr);
                        expense = new Expense2();
                        expense.fromJson(json);
                    } catch (JSONException e) {
                    }

                    // Either is null only when the transaction string does not parse as JSON.
                    if ((expense == null) || (json == null)) {
                        notifier.notifyFailure("Null record: " + context.getString(2132017823), schedule);
                        continue;
                    }

                    try {
                        // The default category title comes from resources and is replaced by
                        // category_name when present; expense categories are searched and created
                        // with type 0, where incomes use 1.
                        String categoryName = context.getString(2132018992);
                        JSONObject details = new JSONObject(schedule.transactionStr);
                        if (!details.isNull("category_name")) {
                            categoryName = details.getString("category_name");
                        }

                        int categoryId = 0;
                        for (Budget budget : matching) {
                            Budget2 category = budgetSectionDao.findByTitle((int) budget.budgetId, 0, categoryName);
                            if (category != null) {
                                categoryId = (int) category.id;
                                budgetPeriod = budget.toSummary();
                                break;
                            }
                        }

                        Log.v("TraceRecording", "Category ID: " + categoryId);
                        // No matching budget had the category, so it is created with amount 0 in
                        // the newest matching budget.
                        if (categoryId == 0) {
                            Log.v("TraceRecording", "Create category: " + categoryName);
                            Budget2 category = new Budget2();
                            category.monthlyBudgetId = (int) matching.get(0).budgetId;
                            category.title = categoryName;
                            category.amount = 0.0;
                            category.comment = categoryName;
                            category.type = 0;
                            categoryId = (int) budgetSectionDao.insert(category);
                            budgetPeriod = matching.get(0).toSummary();
                        }

                        Log.v("TraceRecording", "SubCat: " + expense.subCategoryName);
                        String subCategoryName = expense.subCategoryName;
                        // A blank or missing sub-category name leaves subcategoryId as parsed.
                        // Otherwise all sub-categories of the category are scanned without
                        // stopping, so among duplicate titles the last exact, case-sensitive match
                        // wins; with no match one is created under the category.
                        if ((subCategoryName != null) && (subCategoryName.trim().length() > 0)) {
                            ArrayList subCategories = subCategoryDao.getByCategory(categoryId);
                            Log.v("TraceRecording", "Number of SunCat " + subCategories.size());
                            Transaction subCategory = null;
                            for (Object item : subCategories) {
                                Transaction candidate = (Transaction) item;
                                Log.v("TraceRecording", "SunCat Title " + candidate.title);
                                if ((expense.subCategoryName != null) && (expense.subCategoryName.equals(candidate.title))) {
                                    subCategory = candidate;
                                }
                            }

                            Log.v("TraceRecording", "SubCat null? " + (subCategory == null));
                            if (subCategory == null) {
                                subCategory = new Transaction();
                                subCategory.title = expense.subCategoryName;
                                subCategory.note = context.getString(2132017360);
                                subCategory.categoryId = categoryId;
                                subCategory.id = (int) subCategoryDao.insert(subCategory);
                            }

                            expense.subcategoryId = subCategory.id;
                        }

                        expense.active = 1;
                        // Same date rule as for transfers and incomes, in seconds: the occurrence
                        // read before advancing, or now when it is 0; insertDate is always now.
                        long dateSeconds = Calendar.getInstance().getTimeInMillis() / 1000;
                        if (schedule.nextOccurred != 0) {
                            dateSeconds = schedule.nextOccurred / 1000;
                        }

                        expense.transactionDate = (int) dateSeconds;
                        expense.insertDate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                        // budgetSessionId carries the category id found or created above.
                        expense.budgetSessionId = categoryId;
                    } catch (JSONException e) {
                        notifier.notifyFailure("Parsing Error: " + context.getString(2132017823), schedule);
                        continue;
                    }

                    expenseDao.insertExpense(expense);
                    // The notice text starts with the period of the budget holding the category,
                    // then the expense title.
                    notifier.notifySent(schedule, DateFormatter.getDisplayTimeText(budgetPeriod, context) + " " + expense.title, context.getString(2132018636));
                }
            }

        }

        // Runs after every pass, even with no schedules. It fires when the last reminder is at
        // least 24 hours before the limit: last at 09:00, a run at 08:50 next day gives a limit of
        // 09:05, past 09:00 plus 24 hours, so it fires.
        if (prefs.getLastReminderDateTime() + 24 * 60 * 60 * 1000L <= limit) {
            Log.v("DLJobService", " <= " + limit);
            // Stored even when the notification is suppressed, so a cancelled reminder still waits
            // another day.
            prefs.setLastReminderDateTime(Calendar.getInstance().getTimeInMillis());
            // pref_cancel_next_reminder suppresses one reminder and is then cleared; otherwise the
            // reminder shows unless pref_turn_on_daily_reminder is false.
            if (prefs.preferences.getBoolean("pref_cancel_next_reminder", false)) {
                prefs.editor.putBoolean("pref_cancel_next_reminder", false);
                prefs.editor.commit();
                prefs.backupManager.dataChanged();
            } else if (prefs.preferences.getBoolean("pref_turn_on_daily_reminder", true)) {
                NotificationHelper.showNotification(context, context.getString(2132017621), context.getString(2132017620), "recurring_transaction", 2);
            }
        }
    }

    @Override
    public String toString() {
        // Kind 1 needs both stored objects to be Strings for these casts; any other kind uses the
        // default Object text.
        switch(this.kind) {
            case 1: {
                return (String) this.context + ", " + (String) this.prefs;
            }
            default: {
                return super.toString();
            }
        }
    }
}
