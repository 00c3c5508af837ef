package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;

import app.core.data.database.BudgetDao;
import app.core.data.database.CategoryDao;
import app.core.data.database.DatabaseHelper;
import app.core.data.database.ExpenseDao;
import app.core.data.database.ExpenseDao2;
import app.core.data.database.ScheduleRepository;
import app.core.data.database.TransactionRepository;
import app.core.data.entities.Budget;
import app.core.data.entities.Category;
import app.core.data.entities.Expense;
import app.core.data.entities.Income;
import app.core.data.entities.Reminder;
import app.core.data.entities.Transaction2;

import common.utils.AppUtils;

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
     * Can be replaced inside setListener by the refreshed copy from reformSchedule.
     */
    public Reminder schedule;
    public Context context;
    public String[] months;
    public OnProcess listener;
    public ScheduleRepository scheduleRepository;

    public ProcessRecurringTransaction(Reminder schedule, Context context) {
        this.schedule = schedule;
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager backupManager = new BackupManager(context);
        scheduleRepository = new ScheduleRepository(this.context);
    }

    /**
     * Refreshes jsonData from the referenced record by transaction type (0 income, 1 expense, 4
     * transfer) and persists it. Deletes the schedule when the record or the expense category is
     * gone, and returns null whenever no refreshed schedule is produced.
     */
    public Reminder reformSchedule(Reminder s, Context context) {
        ScheduleRepository scheduleRepository = new ScheduleRepository(context);
        ExpenseDao2 incomeDao = new ExpenseDao2(context);
        ExpenseDao expenseDao = new ExpenseDao(context);
        TransactionRepository transactionRepository = new TransactionRepository(context);
        CategoryDao categoryDao = new CategoryDao(context);

        switch (s.transactionType) {
            case 0:
                Income newIncome = incomeDao.getIncome((int) s.referenceId);
                if (newIncome != null) {
                    s.jsonData = newIncome.toJson().toString();
                    scheduleRepository.update(s);
                    return s;
                } else {
                    //If Not found, remove task
                    scheduleRepository.delete(s);
                }
                break;
            case 1:
                Expense expense = expenseDao.getExpense((int) s.referenceId);
                if (expense != null) {
                    //Get Category
                    Category category = categoryDao.getCategory(expense.categoryId);
                    if (category == null) {
                        scheduleRepository.delete(s);
                    } else {

                        try {


                            JSONObject dataValue = expense.toJson();
                            dataValue.put("category_name", category.name);
                            s.jsonData = dataValue.toString();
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
                Transaction2 newTransaction = transactionRepository.getTransaction(s.referenceId);
                if (newTransaction != null) {
                    s.jsonData = newTransaction.toJson().toString();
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
        BudgetDao budgetDao = new BudgetDao(context);
        months = context.getResources().getStringArray(R.array.months_array);

        //Advance the stored schedule: decrease the remaining count and set the next occurrence
        ScheduleRepository repository = this.scheduleRepository;
        long scheduleId = schedule.id;
        SQLiteDatabase database = new DatabaseHelper(repository.context).getReadableDatabase();
        Reminder storedSchedule = repository.getSchedule(scheduleId);
        // Stays -1 unless the row update ran; the transaction is then skipped, so an exhausted
        // limited repeat or a missing row records nothing.
        int x = -1;
        if (storedSchedule != null) {
            long now = System.currentTimeMillis() / 1000;
            // Seconds; it falls back to now when the stored schedule has no next date.
            long nextDate = Calendar.getInstance().getTimeInMillis() / 1000;
            if (storedSchedule.getNextDate() != null) {
                nextDate = storedSchedule.getNextDate().getTimeInMillis() / 1000;
            }
            ContentValues values = new ContentValues();
            // Decrements the remaining count only for limited repeats; for example a count of 3
            // becomes 2.
            if (storedSchedule.type == 2 && storedSchedule.count > 0) {
                values.put("number_event", Integer.valueOf(storedSchedule.count - 1));
            }
            if (storedSchedule.type != 2 || storedSchedule.count > 0) {
                values.put("last_update", Long.valueOf(now));
                values.put("next_occurred", Long.valueOf(nextDate));
                // The schedule is advanced before the transaction is saved, so a later failure
                // does not make the occurrence run again.
                x = database.update("schedules", values, "_id = ?", new String[]{String.valueOf(scheduleId)});
                if (database.isOpen()) {
                    database.close();
                }
                repository.backupManager.dataChanged();
            }
        }

        if (x == -1) {
            return;
        }
        // The occurrence date comes from the in-memory schedule, not from the advanced row, so the
        // transaction is dated to the slot that was due.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (schedule != null && schedule.nextOccurrence != 0) {
            timeInMillis = schedule.nextOccurrence;
        }

        //its Transfer
        if (schedule.transactionType == 4) {
            try {
                String[] transactionCode = context.getResources().getStringArray(R.array.entities_types);
                TransactionRepository transactionRepository = new TransactionRepository(context);
                Transaction2 currentTransaction = new Transaction2();

                JSONObject transferJson;
                if (schedule.jsonData == null) {
                    Reminder reformSchedule = reformSchedule(schedule, context);
                    if (reformSchedule != null) {
                        transferJson = new JSONObject(reformSchedule.jsonData);
                    } else {
                        return;
                    }

                } else {
                    transferJson = new JSONObject(schedule.jsonData);
                }


                currentTransaction.fromJson(transferJson);
                Transaction2 transaction2 = new Transaction2();


                transaction2.fromAccountId = currentTransaction.fromAccountId;
                transaction2.toAccountId = currentTransaction.toAccountId;
                transaction2.type = 0;
                transaction2.description = currentTransaction.description;
                transaction2.amount = currentTransaction.amount;
                // Stored in whole seconds as an int.
                transaction2.date = (int) (timeInMillis / 1000);
                transactionRepository.save(transaction2);


                String theTitle = context.getResources().getString(R.string.transfer_completed);
                listener.OnNotify(
                        schedule,
                        theTitle,
                        currentTransaction.description
                );
            } catch (Exception e) {

                String warningMessage = context.getString(R.string.transfer_failed);
                listener.OnNotifyFailed(
                        warningMessage,
                        schedule
                );
            }


            return;
        }


        //If Budget Problem Persists
        ArrayList<Budget> budgetList = budgetDao.getBudgets();
        // With no budgets at all, the warning names the current month, not the occurrence month.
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

        // Budget bounds are in seconds and compared in milliseconds; both ends are inclusive.
        for (Budget budget : budgetList) {
            long startTime = budget.startTime * 1000L;
            long endTime = budget.endTime * 1000L;

            if (startTime <= timeInMillis && timeInMillis <= endTime) {
                theMatchedBudget.add(budget);
            }
        }


        if (theMatchedBudget.size() > 0) {

            // Overlapping budgets are ambiguous, so nothing is saved and the user is warned.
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

                // A schedule without jsonData is skipped here, so the reformSchedule branches
                // below are never reached.
                if (schedule.jsonData == null) {
                    continue;
                }

                try {
                    JSONObject jsonData;
                    switch (schedule.transactionType) {

                        case 0:

                            //-----------Income------------
                            Log.v("ReminderService", "Doing work. Income");

                            ExpenseDao2 incomeDao = new ExpenseDao2(context);
                            Income income = new Income();

                            if (schedule.jsonData == null) {
                                //update the Schedule
                                Reminder fixedSchedule = reformSchedule(schedule, context);
                                if (fixedSchedule == null) {
                                    continue;
                                }
                                schedule = fixedSchedule;
                            }
                            JSONObject incomeJson;
                            incomeJson = new JSONObject(schedule.jsonData);
                            income.fromJson(incomeJson);

                            income.type = 1;
                            // Dated to the occurrence, not to the run time.
                            income.date = (int) (timeInMillis / 1000);
                            income.budgetId = (int) budget.id;
                            income.notes = "";


                            incomeDao.saveIncome(income);


                            String theTitle = AppUtils.localizeDate(budget.getDisplayDate(), context) + " " + income.description;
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
                            CategoryDao categoryDao = new CategoryDao(context);
                            Expense expense = new Expense();

                            if (schedule.jsonData == null) {
                                //update the Schedule
                                Reminder fixedSchedule = reformSchedule(schedule, context);
                                if (fixedSchedule == null) {
                                    listener.OnNotifyFailed(
                                            context.getString(R.string.fail_processing_transaction),
                                            fixedSchedule
                                    );
                                    continue;
                                }
                                schedule = fixedSchedule;

                            }

                            jsonData = new JSONObject(schedule.jsonData);
                            expense.fromJson(jsonData);

                            //Get the Category ID
                            long categoryID;
                            // Defaults to the reminders label when the JSON has no category name.
                            String categoryName = context.getString(R.string.drawer_reminders);
                            if (!jsonData.isNull("category_name")) {
                                categoryName = jsonData.getString("category_name");
                            }


                            //Check for the category
                            Category category = categoryDao.findCategory((int) budget.id, categoryName);
                            //if the category is null, create one
                            if (category == null) {
                                Category newCategory = new Category();
                                newCategory.budgetId = (int) budget.id;
                                newCategory.name = categoryName;
                                newCategory.amount = 0;
                                newCategory.note = categoryName;
                                categoryID = categoryDao.insert(newCategory);

                            } else {
                                categoryID = category.id;
                            }
                            int categoryId = (int) categoryID;

                            expense.sourceType = 1;
                            long dateData = Calendar.getInstance().getTimeInMillis() / 1000;
                            if (schedule.nextOccurrence != 0) {
                                dateData = schedule.nextOccurrence / 1000;
                            }
                            expense.date = (int) dateData;
                            expense.lastUpdate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                            expense.categoryId = categoryId;
                            expenseDao.save(expense);


                            listener.OnNotify(
                                    schedule,
                                    expense.description,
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
                    Log.v("jsonTrace", jsonException.getMessage());
                } catch (Exception e) {
                }

            }
        } else {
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
