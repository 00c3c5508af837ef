/*
 * Carries out one due schedule. setListener stores the callback, advances the stored schedule row,
 * creates the matching record and reports the result through the listener. Transfers (type 4) are
 * copied into a new transfer with no budget check. Incomes (type 0) and expenses (type 1) need
 * exactly one active budget whose range contains the occurrence time; none or several produce a
 * failure callback. When a schedule lacks its serialized record, reformSchedule rebuilds it from
 * the database, or deletes the schedule when the source record or its category is gone. Types 2
 * and 3 create no record.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transfer;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.db.TransferDao;
import app.format.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes Recurring Transactions
 *
 */

public class ProcessRecurringTransaction {
    /**
     * The task being run. It may be replaced by the rebuilt copy from reformSchedule during
     * processing.
     */
    public ReminderSchedule schedule;
    public Context context;
    /**
     * Month names indexed by Calendar.MONTH (0 to 11), used in the missing-budget warning.
     */
    public String[] months;
    /**
     * Receives every success and failure report. It is assigned at the start of setListener,
     * before any report can be sent.
     */
    public OnProcess listener;
    public ScheduleDao scheduleRepository;

    /**
     * Only stores the schedule and context and creates the schedule DAO; no work happens until
     * setListener is called.
     */
    public ProcessRecurringTransaction(ReminderSchedule schedule, Context context) {
        this.schedule = schedule;
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager backupManager = new BackupManager(context);
        scheduleRepository = new ScheduleDao(this.context);
    }

    /**
     * Rebuilds the schedule's transactionStr from the referenced source record, saves the schedule
     * and returns it; every other path returns null. Income (0) and transfer (4) store the
     * record's JSON. Expense (1) stores the expense JSON plus a category_name taken from its
     * category. A missing record, or a missing expense category, deletes the schedule. Types 2 and
     * 3, other types, and an exception while building the expense JSON return null and change
     * nothing.
     */
    public ReminderSchedule reformSchedule(ReminderSchedule s, Context context) {
        ScheduleDao scheduleRepository = new ScheduleDao(context);
        IncomeRepository incomeDao = new IncomeRepository(context);
        ExpenseDao expenseDao = new ExpenseDao(context);
        TransferDao transactionRepository = new TransferDao(context);
        BudgetSectionDao categoryDao = new BudgetSectionDao(context);

        switch (s.transactionType) {
            case 0:
                Payment newIncome = incomeDao.getById((int) s.transactionId);
                if (newIncome != null) {
                    s.transactionStr = newIncome.toJson().toString();
                    scheduleRepository.update(s);
                    return s;
                } else {
                    //If Not found, remove task
                    scheduleRepository.delete(s);
                }
                break;
            case 1:
                Expense2 expense = expenseDao.findById((int) s.transactionId);
                if (expense != null) {
                    //Get Category
                    Budget2 category = categoryDao.findById(expense.budgetSessionId);
                    if (category == null) {
                        scheduleRepository.delete(s);
                    } else {

                        try {


                            JSONObject dataValue = expense.toJson();
                            // setListener later reads category_name to find or create a category
                            // with that title in the matched budget.
                            dataValue.put("category_name", category.title);
                            s.transactionStr = dataValue.toString();
                            scheduleRepository.update(s);
                            return s;
                        } catch (Exception e) {
                        }
                    }
                } else {
                    //If Not found, remove task
                    scheduleRepository.delete(s);
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                Transfer newTransaction = transactionRepository.findById(s.transactionId);
                if (newTransaction != null) {
                    s.transactionStr = newTransaction.toJson().toString();
                    scheduleRepository.update(s);
                    return s;
                } else {
                    //If Not found, remove task
                    scheduleRepository.delete(s);
                }

                break;
        }
        return null;
    }


    //To allow work to be processed in background
    public void setListener(OnProcess listener) {
        this.listener = listener;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager backupManager = new BackupManager(context);
        MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(context);
        months = context.getResources().getStringArray(R.array.months_array);

        //Advance the stored schedule: decrease the remaining count and set the next occurrence
        ScheduleDao repository = this.scheduleRepository;
        long scheduleId = schedule.id;
        SQLiteDatabase database = new SaveMoneyDbHelper((Context) repository.context).getReadableDatabase();
        // The row is re-read by id, so the advance uses the stored count and next date rather than
        // the in-memory copy.
        ReminderSchedule storedSchedule = repository.findById(scheduleId);
        // x stays -1 when the row is missing, or when a limited schedule has no occurrences left.
        // Processing then stops before any record is created and without a callback.
        int x = -1;
        if (storedSchedule != null) {
            long now = System.currentTimeMillis() / 1000;
            long nextDate = Calendar.getInstance().getTimeInMillis() / 1000;
            // nextOccurrence computes the following date from the stored schedule. When it yields
            // null, the current time is stored instead.
            if (storedSchedule.nextOccurrence() != null) {
                nextDate = storedSchedule.nextOccurrence().getTimeInMillis() / 1000;
            }
            ContentValues values = new ContentValues();
            // Only limited schedules (maxOccurrences 2) count down: eventCount 3 is stored as 2.
            // Other schedules keep their count.
            if (storedSchedule.maxOccurrences == 2 && storedSchedule.eventCount > 0) {
                values.put("number_event", Integer.valueOf(storedSchedule.eventCount - 1));
            }
            if (storedSchedule.maxOccurrences != 2 || storedSchedule.eventCount > 0) {
                // Both values written here are in seconds (milliseconds divided by 1000).
                values.put("last_update", Long.valueOf(now));
                values.put("next_occurred", Long.valueOf(nextDate));
                x = database.update("schedules", values, "_id = ?", new String[]{String.valueOf(scheduleId)});
                if (database.isOpen()) {
                    database.close();
                }
                ((BackupManager) repository.backupManager).dataChanged();
            }
        }
        if (database.isOpen()) {
            database.close();
        }

        if (x == -1) {
            return;
        }
        // The occurrence time in milliseconds comes from the in-memory schedule, so it is the date
        // that was due, not the newly advanced one. The current time is used when it is zero.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (schedule != null && schedule.nextOccurred != 0) {
            timeInMillis = schedule.nextOccurred;
        }

        //its Transfer
        if (schedule.transactionType == 4) {
            try {
                String[] transactionCode = context.getResources().getStringArray(R.array.entities_types);
                TransferDao transactionRepository = new TransferDao(context);
                Transfer currentTransaction = new Transfer();

                JSONObject transferJson;
                // A transfer without stored JSON is rebuilt from the database. If that fails, the
                // method returns with no callback.
                if (schedule.transactionStr == null) {
                    ReminderSchedule reformSchedule = reformSchedule(schedule, context);
                    if (reformSchedule != null) {
                        transferJson = new JSONObject(reformSchedule.transactionStr);
                    } else {
                        return;
                    }

                } else {
                    transferJson = new JSONObject(schedule.transactionStr);
                }


                currentTransaction.fromJson(transferJson);
                // A fresh Transfer is built, so only the accounts, comment and amount are copied,
                // with type 0 and the occurrence date in seconds. The id and other fields from the
                // JSON are not carried over.
                Transfer transaction2 = new Transfer();


                transaction2.fromAccount = currentTransaction.fromAccount;
                transaction2.toAccount = currentTransaction.toAccount;
                transaction2.type = 0;
                transaction2.comment = currentTransaction.comment;
                transaction2.amount = currentTransaction.amount;
                transaction2.transactionDate = (int) (timeInMillis / 1000);
                transactionRepository.insert(transaction2);


                String theTitle = context.getResources().getString(R.string.transfer_completed);
                listener.OnNotify(
                        schedule,
                        theTitle,
                        currentTransaction.comment
                );
            } catch (Exception e) {

                // Any exception here, including bad JSON or a failed insert, is reported as a
                // transfer failure.
                String warningMessage = context.getString(R.string.transfer_failed);
                listener.OnNotifyFailed(
                        warningMessage,
                        schedule
                );
            }


            // Transfers return here, so the budget checks below never apply to them.
            return;
        }


        //If Budget Problem Persists
        ArrayList<Budget> budgetList = budgetDao.listActiveBudgets();
        if (budgetList.size() <= 0) {
            Calendar current = Calendar.getInstance();
            String warningMessage = context.getString(R.string.warning_title);
            warningMessage = warningMessage.replace("[month]", months[current.get(Calendar.MONTH)] + " " + current.get(Calendar.YEAR));

            listener.OnNotifyFailed(
                    warningMessage,
                    schedule
            );

            return;
        }
        //Match the correct Budget

        ArrayList<Budget> theMatchedBudget = new ArrayList<>();

        for (Budget budget : budgetList) {
            // Budget bounds are stored in seconds and scaled to milliseconds, and both ends are
            // inclusive: a budget ending at 1000 s matches an occurrence at exactly 1000000 ms.
            long startTime = budget.startDate * 1000L;
            long endTime = budget.endDate * 1000L;

            if (startTime <= timeInMillis && timeInMillis <= endTime) {
                theMatchedBudget.add(budget);
            }
        }


        if (theMatchedBudget.size() > 0) {

            // With two or more matching budgets the target is ambiguous, so the task fails without
            // inserting anything.
            if (theMatchedBudget.size() > 1) {
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(timeInMillis);
                String warningMessage = context.getString(R.string.warning_duplicate_title);
                listener.OnNotifyFailed(
                        warningMessage,
                        schedule
                );

                return;
            }

            //Fetch the first valid budget and work on it
            for (Budget budget : theMatchedBudget) {

                // A schedule without jsonData is skipped here unless it is an income or expense,
                // which the reformSchedule branches below refresh.
                if (schedule.transactionStr == null && schedule.transactionType != 0 && schedule.transactionType != 1) {
                    continue;
                }

                try {
                    JSONObject jsonData;
                    switch (schedule.transactionType) {

                        case 0:

                            //-----------Income------------
                            Log.v("ReminderService", "Doing work. Income");

                            IncomeRepository incomeDao = new IncomeRepository(context);
                            Payment income = new Payment();

                            // The rebuilt schedule replaces the field, so later callbacks receive
                            // the refreshed copy.
                            if (schedule.transactionStr == null) {
                                //update the Schedule
                                ReminderSchedule fixedSchedule = reformSchedule(schedule, context);
                                if (fixedSchedule == null) {
                                    // An income that cannot be rebuilt is skipped with no
                                    // callback, unlike the expense case below.
                                    continue;
                                }
                                schedule = fixedSchedule;
                            }
                            JSONObject incomeJson;
                            incomeJson = new JSONObject(schedule.transactionStr);
                            income.fromJson(incomeJson);

                            // The title, amount and other JSON fields are kept, but active, date,
                            // budget link and comment are overwritten. The date becomes the
                            // occurrence time in seconds, and the comment is always emptied.
                            income.active = 1;
                            income.transactionDate = (int) (timeInMillis / 1000);
                            income.monthlyBudgetId = (int) budget.budgetId;
                            income.comment = "";


                            incomeDao.insert(income);


                            // The notification title is the budget's display period followed by
                            // the income title.
                            String theTitle = DateFormatter.getDisplayTimeText(budget.toSummary(), context) + " " + income.title;
                            listener.OnNotify(
                                    schedule,
                                    theTitle,
                                    context.getString(R.string.scheduler_task_income_completed)
                            );

                            break;
                        case 1:

                            //-----------Expense------------
                            Log.v("ReminderService", "Doing work. Expense");

                            ExpenseDao expenseDao = new ExpenseDao(context);
                            BudgetSectionDao categoryDao = new BudgetSectionDao(context);
                            Expense2 expense = new Expense2();

                            if (schedule.transactionStr == null) {
                                //update the Schedule
                                ReminderSchedule fixedSchedule = reformSchedule(schedule, context);
                                if (fixedSchedule == null) {
                                    listener.OnNotifyFailed(
                                            context.getString(R.string.fail_processing_transaction),
                                            schedule
                                    );
                                    continue;
                                }
                                schedule = fixedSchedule;

                            }

                            jsonData = new JSONObject(schedule.transactionStr);
                            expense.fromJson(jsonData);

                            //Get the Category ID
                            long categoryID;
                            // When the JSON has no category_name, the drawer_reminders string is
                            // used as the category title.
                            String categoryName = context.getString(R.string.drawer_reminders);
                            if (!jsonData.isNull("category_name")) {
                                categoryName = jsonData.getString("category_name");
                            }


                            //Check for the category
                            Budget2 category = categoryDao.findByTitle((int) budget.budgetId, 0, categoryName);
                            //if the category is null, create one
                            if (category == null) {
                                // A missing category is created in the matched budget with zero
                                // amount, using the name as both title and comment. The expense is
                                // then linked to the new row's id.
                                Budget2 newCategory = new Budget2();
                                newCategory.monthlyBudgetId = (int) budget.budgetId;
                                newCategory.title = categoryName;
                                newCategory.amount = 0;
                                newCategory.comment = categoryName;
                                categoryID = categoryDao.insert(newCategory);

                            } else {
                                categoryID = category.id;
                            }
                            int categoryId = (int) categoryID;

                            expense.active = 1;
                            // Uses the same date rule as timeInMillis: nextOccurred in seconds, or
                            // the current time when it is zero. lastUpdate is always the current
                            // time.
                            long dateData = Calendar.getInstance().getTimeInMillis() / 1000;
                            if (schedule.nextOccurred != 0) {
                                dateData = schedule.nextOccurred / 1000;
                            }
                            expense.transactionDate = (int) dateData;
                            expense.lastUpdate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                            expense.budgetSessionId = categoryId;
                            expenseDao.insertExpense(expense);


                            listener.OnNotify(
                                    schedule,
                                    expense.title,
                                    context.getString(R.string.scheduler_task_completed)
                            );
                            break;

                        case 2:

                            break;
                        case 3:

                            break;
                        case 4:

                            break;
                    }

                } catch (JSONException jsonException) {
                    // Both catch blocks send the same failure report. Because at most one budget
                    // matched, this ends processing for the task.
                    Log.v("jsonTrace", jsonException.getMessage());
                    listener.OnNotifyFailed(
                            context.getString(R.string.fail_processing_transaction),
                            schedule
                    );
                } catch (Exception e) {
                    listener.OnNotifyFailed(
                            context.getString(R.string.fail_processing_transaction),
                            schedule
                    );
                }

            }
        } else {
            // No budget covers the occurrence time, so the warning names the occurrence's month
            // and year.
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(timeInMillis);
            String warningMessage = context.getString(R.string.warning_title);
            warningMessage = warningMessage.replace("[month]",
                    months[current.get(Calendar.MONTH)]
                            + " " + current.get(Calendar.YEAR));


            listener.OnNotifyFailed(
                    warningMessage,
                    schedule

            );

        }

    }

}
