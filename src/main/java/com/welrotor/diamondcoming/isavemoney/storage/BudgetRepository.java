/*
 * Turns each active budget from MonthlyBudgetDao into a MonthYearPeriod with its id, the month and
 * year of its start in the device's default time zone, and a display name, keeping the DAO's
 * order.
 */
package com.welrotor.diamondcoming.isavemoney.storage;

import android.content.Context;

import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;

import java.util.ArrayList;
import java.util.Calendar;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;

/** The budget periods for the older sync screen, read through MonthlyBudgetDao, none picked (the budget lists' query: the active ones, latest first). */
public class BudgetRepository {
    public final Context context;

    public BudgetRepository(Context context) {
        this.context = context;
    }

    public ArrayList<MonthYearPeriod> loadPeriods() {
        ArrayList<MonthYearPeriod> periods = new ArrayList<>();
        for (Budget budget : new MonthlyBudgetDao(context).listActiveBudgets()) {
            MonthYearPeriod period = new MonthYearPeriod();
            Calendar start = Calendar.getInstance();
            // startDate is in seconds, and the long literal makes the product long, giving the
            // milliseconds Calendar expects: 86400 becomes 86400000.
            start.setTimeInMillis(budget.startDate * 1000L);
            period.id = budget.budgetId;
            // Calendar.MONTH is zero-based, so a January start is stored as 0.
            period.month = start.get(Calendar.MONTH);
            period.year = start.get(Calendar.YEAR);
            period.name = DateFormatter.getDisplayTimeText(budget.toSummary(), context);
            periods.add(period);
        }
        return periods;
    }
}
