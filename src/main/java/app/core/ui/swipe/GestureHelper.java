package app.core.ui.swipe;

import android.content.Context;

import org.json.JSONObject;

import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.ScheduleDao;

/**
 * Fills in the transaction that a schedule repeats when the schedule holds only its id: the income
 * or expense is read back, stored on the schedule as JSON, and the schedule saved.
 */
public final class GestureHelper {

    /**
     * Returns the schedule with its transaction filled in, or null when the transaction is gone.
     */
    public static ReminderSchedule reloadSchedule(ReminderSchedule schedule, Context context) {
        JSONObject json = null;
        if (schedule.transactionType == 0) {
            Payment income = new IncomeRepository(context).getById((int) schedule.transactionId);
            if (income != null) {
                json = income.toJson();
            }
        } else if (schedule.transactionType == 1) {
            Expense2 expense = new ExpenseDao(context).findById((int) schedule.transactionId);
            if (expense != null) {
                json = expense.toJson();
            }
        }
        if (json == null) {
            return null;
        }
        schedule.transactionStr = json.toString();
        new ScheduleDao(context).update(schedule);
        return schedule;
    }
}
