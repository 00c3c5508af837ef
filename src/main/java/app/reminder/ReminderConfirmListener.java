/*
 * Runs when the user confirms a pending reminder: it rebuilds the stored transaction from the
 * reminder's JSON and writes it to the database. ReminderItemClickListener creates it with the
 * tapped RequestData and itself, and the list fragment is reached through that parent for context,
 * strings, preferences and the final reload. Income and expense reminders need an active monthly
 * budget whose start/end period contains the reminder's date, and they are filed into a category
 * of that budget. Transfer reminders skip the period check but still run only when some active
 * budget exists. After an insert returns, the schedules_recall row is deleted and a backup is
 * requested, and the list is reloaded whatever happened.
 */
package app.reminder;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.RequestData;
import app.backup2.Transfer;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.SaveMoneyDbHelper;
import app.db.TransferDao;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;
import app.logging.Logger;
import app.database.DatabaseProvider;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReminderConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Source of the list fragment used for context, strings, preferences and the closing reload.
     */
    public final ReminderItemClickListener parent;
    /**
     * Pending reminder being confirmed; its id keys the schedules_recall delete and its
     * transactionStr holds the transaction JSON.
     */
    public final RequestData reminder;

    public ReminderConfirmListener(ReminderItemClickListener parent, RequestData reminder, int reminderId) {
        this.parent = parent;
        this.reminder = reminder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReminderItemClickListener itemClickListener = this.parent;
        ReminderListFragment oFragment = itemClickListener.fragment;
        Logger.log("Point 1");
        RequestData tempReminder = this.reminder;
        // Key/value copy of the reminder, built only for the debug log below.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", tempReminder.id);
        map.put("active", tempReminder.active);
        map.put("transaction_date", tempReminder.transactionDate);
        map.put("transaction_type", tempReminder.transactionType);
        map.put("transaction_str", tempReminder.transactionStr);
        map.put("error_message", tempReminder.errorMessage);
        map.put("insert_date", tempReminder.insertDate);
        map.put("last_update", tempReminder.lastUpdate);
        map.put("active", tempReminder.active);
        map.put("token", tempReminder.token);
        Logger.log(map.toString());

        // Every active monthly budget, newest year and month first, read in full before anything
        // is written.
        ArrayList<Budget> budgetList = new ArrayList<>();
        // Without transaction JSON nothing can be rebuilt, so the toast at the bottom is shown
        // instead.
        if (tempReminder.transactionStr != null) {
            Context context = oFragment.getContext();
            String[] columns = new String[]{"_id", "month", "year", "type", "comment", "insert_date", "last_update", "token", "active", "sort_order", "allow_out_range", "initial_balance", "description"};
            SQLiteDatabase database = DatabaseProvider.openDatabase(context);
            String whereClause = "active = ? ";
            String[] whereArgs = new String[]{"1"};
            // Only rows with active = 1; the ordering makes the loop below visit the most recent
            // budgets first.
            Cursor cursor = database.query("monthly_budgets", columns, whereClause, whereArgs, null, null, "year DESC, month DESC");
            // moveToFirst reads the first row and moveToNext the rest; on an empty result both
            // fail and the list stays empty.
            if (cursor.moveToFirst()) {
                Budget item = MonthlyBudgetDao.cursorToBudget(cursor);
                budgetList.add(item);
            }

            while (cursor.moveToNext()) {
                Budget item = MonthlyBudgetDao.cursorToBudget(cursor);
                budgetList.add(item);
            }

            // Cursor and database are closed before any insert or dialog; the inserts and deletes
            // below open their own connections.
            cursor.close();
            if (database.isOpen()) {
                database.close();
            }

            if (budgetList.size() > 0) {
                // Type 4 is handled as an account transfer further down; every other type goes
                // through the budget-period match.
                if (tempReminder.transactionType != 4) {
                    // Set once any budget period covers the date; it stays false only when none
                    // matches, which triggers the error dialog.
                    boolean isMonthlyBudgetFound = false;

                    for (Budget monthlyBudget : budgetList) {
                        // only budgets whose period contains the reminder's date
                        if ((long) tempReminder.transactionDate * 1000L >= (long) monthlyBudget.startDate * 1000L && (long) tempReminder.transactionDate * (long) 1000 <= (long) monthlyBudget.endDate * 1000) {
                            // Reached when startDate <= transactionDate <= endDate, bounds
                            // inclusive, compared in milliseconds; the long casts keep
                            // seconds*1000 from overflowing int, e.g. 1700000000 s becomes
                            // 1700000000000 ms.
                            Log.v("ExpenseTracker", "Point 0");
                            long dt_date = tempReminder.transactionDate;
                            Logger.log("Point 1");

                            try {
                                // Category store shared by the income and expense branches to find
                                // or create a category inside this budget.
                                BudgetSectionDao oDB = new BudgetSectionDao(oFragment.getContext());
                                // Type 0 is written as income through IncomeRepository, type 1 as
                                // an expense; any other type in a matching period inserts nothing
                                // but still counts as found.
                                if (tempReminder.transactionType == 0) {
                                    IncomeRepository incomeReceiptRepository = new IncomeRepository(oFragment.getContext());
                                    Payment incomeReceipt = new Payment();
                                    // The JSON is parsed twice: receiptData is read for
                                    // category_name, oDTOObj fills the Payment.
                                    JSONObject receiptData = new JSONObject(tempReminder.transactionStr);
                                    JSONObject oDTOObj = new JSONObject(tempReminder.transactionStr);
                                    incomeReceipt.fromJson(oDTOObj);
                                    incomeReceipt.active = 1;
                                    // Reminder date, budget id, active flag and empty token
                                    // override whatever the JSON supplied.
                                    incomeReceipt.transactionDate = (int) dt_date;
                                    incomeReceipt.monthlyBudgetId = (int) monthlyBudget.budgetId;
                                    incomeReceipt.token = "";
                                    String categoryName = null;
                                    // isNull is true both for a missing key and for a JSON null,
                                    // so either case leaves categoryName null.
                                    if (!receiptData.isNull("category_name")) {
                                        categoryName = receiptData.getString("category_name");
                                    }

                                    // An absent or empty name skips the category lookup, leaving
                                    // categoryId as fromJson set it.
                                    if (categoryName != null && categoryName.length() > 0) {
                                        Budget2 Budget2 = oDB.findByTitle((int) monthlyBudget.budgetId, 1, categoryName);
                                        long id;
                                        // No category with that title in this budget: a new one is
                                        // created with zero amount and the name as comment, and
                                        // its insert id is used.
                                        if (Budget2 == null) {
                                            Budget2 = new Budget2();
                                            Budget2.monthlyBudgetId = (int) monthlyBudget.budgetId;
                                            Budget2.title = categoryName;
                                            Budget2.amount = 0.0;
                                            Budget2.comment = categoryName;
                                            id = oDB.insert(Budget2);
                                        } else {
                                            id = Budget2.id;
                                        }

                                        incomeReceipt.categoryId = (int) id;
                                    }

                                    // The income is inserted before the reminder row is deleted,
                                    // so an insert that throws leaves the reminder in place.
                                    incomeReceiptRepository.insert(incomeReceipt);
                                    Context dbContext = oFragment.getContext();
                                    BackupManager myBackupManager = new BackupManager(dbContext);
                                    SQLiteDatabase db = new SaveMoneyDbHelper(dbContext).getReadableDatabase();
                                    // Deleting the schedules_recall row by reminder id drops it
                                    // from the list shown after reloadReminders.
                                    db.delete("schedules_recall", "_id = ?", new String[]{String.valueOf(tempReminder.id)});
                                    if (db.isOpen()) {
                                        db.close();
                                    }

                                    // Tells Android's backup service that app data changed so a
                                    // backup gets scheduled.
                                    myBackupManager.dataChanged();
                                } else if (tempReminder.transactionType == 1) {
                                    Logger.log("Point 2");
                                    ExpenseDao oService = new ExpenseDao(oFragment.getContext());
                                    Expense2 oRequestDTO = new Expense2();
                                    JSONObject oDTOObj = new JSONObject(tempReminder.transactionStr);
                                    oRequestDTO.mergeFromJson(oDTOObj);
                                    Logger.log(oRequestDTO.toMap().toString());
                                    // Unlike income, an expense always gets a category: the
                                    // localized reminders title is the fallback when category_name
                                    // is missing or null.
                                    String categoryName = oFragment.getString(R.string.reminders);
                                    if (!oDTOObj.isNull("category_name")) {
                                        categoryName = oDTOObj.getString("category_name");
                                    }

                                    long id = 0L;
                                    Budget2 Budget2 = oDB.findByTitle((int) monthlyBudget.budgetId, 0, categoryName);
                                    if (Budget2 == null) {
                                        Budget2 = new Budget2();
                                        Budget2.monthlyBudgetId = (int) monthlyBudget.budgetId;
                                        Budget2.title = categoryName;
                                        Budget2.amount = 0.0;
                                        Budget2.comment = categoryName;
                                        id = oDB.insert(Budget2);
                                    } else {
                                        id = Budget2.id;
                                    }

                                    // Marks the expense active, uses the reminder's date and
                                    // stamps insertDate with the current time in seconds, e.g.
                                    // 1700000000123 ms becomes 1700000000.
                                    oRequestDTO.active = 1;
                                    oRequestDTO.transactionDate = tempReminder.transactionDate;
                                    Calendar cal = Calendar.getInstance();
                                    oRequestDTO.insertDate = (int) (cal.getTimeInMillis() / 1000L);
                                    // budgetSessionId carries the category id found or created
                                    // above.
                                    oRequestDTO.budgetSessionId = (int) id;
                                    Logger.log(oRequestDTO.toMap().toString());
                                    oService.insertExpense(oRequestDTO);
                                    Context dbContext = oFragment.getContext();
                                    BackupManager myBackupManager = new BackupManager(dbContext);
                                    SQLiteDatabase db = new SaveMoneyDbHelper(dbContext).getReadableDatabase();
                                    // Same cleanup as the income branch; reached only if
                                    // insertExpense returned without throwing.
                                    db.delete("schedules_recall", "_id = ?", new String[]{String.valueOf(tempReminder.id)});
                                    if (db.isOpen()) {
                                        db.close();
                                    }

                                    myBackupManager.dataChanged();
                                }
                            } catch (JSONException e) {
                                Logger.log(e.getMessage());
                            } catch (Exception e) {
                                // Any other failure also marks the budget found and moves on to
                                // the next budget, skipping the reminder deletion.
                                isMonthlyBudgetFound = true;
                                continue;
                            }

                            isMonthlyBudgetFound = true;
                        }
                    }

                    // Shown only when no active budget period contains the date; the [xxdtexx]
                    // placeholder gets the date in the user's chosen format.
                    if (!isMonthlyBudgetFound) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(oFragment.getContext());
                        String errMsg = oFragment.getString(R.string.error_no_monthly_budget);
                        errMsg = errMsg.replace("[xxdtexx]", DateFormatter.format((long) tempReminder.transactionDate * 1000L, oFragment.prefs.getDateFormat()));
                        builder.setMessage(errMsg);
                        builder.setPositiveButton(oFragment.getString(R.string.OK), new ErrorDialogListener());
                        builder.create().show();
                    }
                } else {
                    // Transfers are inserted without checking any budget period.
                    try {
                        TransferDao repo = new TransferDao(oFragment.getContext());
                        Transfer oTran = new Transfer();
                        oTran.fromJson(new JSONObject(tempReminder.transactionStr));
                        // A fresh Transfer copies only the accounts, comment and amount; type is
                        // forced to 0 and the date comes from the reminder, not the JSON.
                        Transfer newTransfer = new Transfer();
                        newTransfer.fromAccount = oTran.fromAccount;
                        newTransfer.toAccount = oTran.toAccount;
                        newTransfer.type = 0;
                        newTransfer.comment = oTran.comment;
                        newTransfer.amount = oTran.amount;
                        newTransfer.transactionDate = tempReminder.transactionDate;
                        repo.insert(newTransfer);
                        Context dbContext = oFragment.getContext();
                        BackupManager myBackupManager = new BackupManager(dbContext);
                        SQLiteDatabase db = new SaveMoneyDbHelper(dbContext).getReadableDatabase();
                        // The reminder row is removed only after repo.insert returns.
                        db.delete("schedules_recall", "_id = ?", new String[]{String.valueOf(tempReminder.id)});
                        if (db.isOpen()) {
                            db.close();
                        }

                        myBackupManager.dataChanged();
                    } catch (JSONException e) {
                        Log.v("jsonTrace", e.getMessage());
                    }
                }
            } else {
                // No active budgets at all: same message as above, with the reminder date
                // substituted.
                AlertDialog.Builder builder = new AlertDialog.Builder(oFragment.getContext());
                String errMsg = oFragment.getString(R.string.error_no_monthly_budget);
                errMsg = errMsg.replace("[xxdtexx]", DateFormatter.format((long) tempReminder.transactionDate * 1000L, oFragment.prefs.getDateFormat()));
                builder.setMessage(errMsg);
                builder.setPositiveButton(oFragment.getString(R.string.OK), new NoSchedulesDialogListener());
                builder.create().show();
            }
        } else {
            // Null transactionStr: nothing is written and the reminder row is kept.
            Toast.makeText(oFragment.getContext(), oFragment.getString(R.string.could_not_confirm_reminder), Toast.LENGTH_LONG).show();
        }

        ReminderItemClickListener owner = this.parent;
        ReminderListFragment ownerFragment = owner.fragment;
        // Runs after every branch, including failures and while a dialog is showing, so the list
        // reflects any row deleted above.
        ownerFragment.reloadReminders();
    }
}
