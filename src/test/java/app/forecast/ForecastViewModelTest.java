/*
 * Seeds two stored schedules and two planned items of an active forecast. It then builds the
 * forecast from today's start of day, sums the per-day entries and checks the totals and a few
 * single days. Schedules are written through ScheduleDao, and planned items through
 * ForecastItemDao. The planned items point at forecast row 7 through order 7, so that row is
 * inserted before they are. The map the view model publishes is copied into a TreeMap, and each
 * day is read from that copy by its start-of-day key.
 */
package app.forecast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.RecurringItem;
import app.backup2.ReminderSchedule;
import app.db.ForecastItemDao;
import app.db.SaveMoneyDbHelper;
import app.db.ScheduleDao;
import app.util.ValueUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forecast projects schedules and planned transactions onto the days of the coming year. */
@RunWith(RobolectricTestRunner.class)
public class ForecastViewModelTest {
    /**
     * One day in milliseconds. Every date below is the start of today plus a number of days and
     * some hours.
     */
    private static final long DAY = 86400_000L;

    /**
     * Gives the key of the day n days after start. Adding noon before taking the start of day
     * keeps the time well inside the target day, so a 23- or 25-hour day in between does not move
     * the result to a neighbouring day. For example, n = 8 gives the start of the eighth day after
     * today.
     */
    private static long day(long start, int n) {
        return ValueUtils.startOfDay(start + n * DAY + 12 * 3600_000L);
    }

    @Test
    public void balancesFollowKnownSchedulesAndPlannedItems() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Every date is relative to today's start of day, so the keys built by day() line up with
        // the forecast's day keys.
        long start = ValueUtils.startOfDay(System.currentTimeMillis());

        // Salary of 1000 every month, three times only.
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 1000.0;
        ReminderSchedule income = new ReminderSchedule();
        income.transactionType = 0;
        income.scheduleType = ReminderSchedule.SCHEDULE_MONTHLY;
        income.monthlyOption = ReminderSchedule.MONTHLY_DAY_OF_MONTH;
        income.step = 1;
        income.maxOccurrences = ReminderSchedule.AT_LIMIT_NUMBER;
        income.eventCount = 3;
        // The first salary falls on day 2 at 10:00, and the next two fall on the same day of the
        // following two months.
        income.nextOccurred = start + 2 * DAY + 10 * 3600_000L;
        income.transactionStr = salary.toJson().toString();
        new ScheduleDao(context).insert(income);

        // Groceries of 50 every week until the 29th day from now (inclusive).
        Expense2 groceries = new Expense2();
        groceries.title = "Groceries";
        groceries.amount = 50.0;
        ReminderSchedule expense = new ReminderSchedule();
        expense.transactionType = 1;
        expense.scheduleType = ReminderSchedule.SCHEDULE_WEEKLY;
        expense.step = 1;
        expense.maxOccurrences = ReminderSchedule.AT_LIMIT_DATE;
        expense.nextOccurred = start + DAY + 10 * 3600_000L;
        // The limit is day 29 at 10:00, exactly four weeks after the first run. Runs therefore
        // land on days 1, 8, 15, 22 and 29: five expenses in all, and none on day 36.
        expense.dateLimit = expense.nextOccurred + 28 * DAY;
        expense.transactionStr = groceries.toJson().toString();
        new ScheduleDao(context).insert(expense);

        // A planned one-off expense of 200 in ten days, in the active forecast.
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getWritableDatabase();
        // Forecast row 7 is active, and both planned items below are tied to it by order 7.
        db.execSQL("INSERT INTO forecast (_id, active, token) VALUES (7, 1, 'f7')");
        db.close();
        RecurringItem planned = new RecurringItem(0);
        planned.order = 7;
        planned.transactionType = 1;
        // The due date is in seconds, unlike the schedules' milliseconds: day 10 at 01:00.
        planned.dueDate = (start + 10 * DAY + 3600_000L) / 1000;
        planned.transactionStr = new JSONObject().put("name", "Car").put("amount", 200.0).put("category", "Car").toString();
        new ForecastItemDao(context).insertItem(planned);
        // A planned repeating income of 10 every week from tomorrow, twice.
        RecurringItem pocketMoney = new RecurringItem();
        pocketMoney.order = 7;
        pocketMoney.transactionType = 0;
        pocketMoney.scheduleType = ReminderSchedule.SCHEDULE_WEEKLY;
        pocketMoney.step = 1;
        pocketMoney.maxOccurrences = ReminderSchedule.AT_LIMIT_NUMBER;
        pocketMoney.eventCount = 2;
        // Runs on days 1 and 8. On day 8 it shares the day with a grocery run, yet that day's
        // income sum is just the 10.
        pocketMoney.nextOccurred = start + DAY + 3600_000L;
        pocketMoney.transactionStr = new JSONObject().put("name", "Pocket").put("amount", 10.0).put("category", "Gifts").toString();
        new ForecastItemDao(context).insertItem(pocketMoney);

        ForecastViewModel viewModel = new ForecastViewModel();
        viewModel.buildForecastDays(context, start, false, true);

        // Copies the map the view model published once the build finished.
        TreeMap<Long, DailyEntry> days = new TreeMap<>(viewModel.getDailyForecastMap().getValue());
        double balance = 0;
        int incomeDays = 0, expenseCount = 0;
        for (Map.Entry<Long, DailyEntry> day : days.entrySet()) {
            balance += day.getValue().incomeSum - day.getValue().expenseSum;
            incomeDays += day.getValue().incomes.size();
            expenseCount += day.getValue().expenses.size();
        }
        // Counts income entries, not days: three salaries plus two pocket-money runs.
        assertEquals(3 + 2, incomeDays);
        assertEquals(5 + 1, expenseCount);
        // 3000 + 20 - 250 - 200 = 2570.
        assertEquals(3 * 1000 + 2 * 10 - 5 * 50 - 200, balance, 0.001);
        assertEquals(10, days.get(day(start, 8)).incomeSum, 0.001);
        assertEquals(1000, days.get(day(start, 2)).incomeSum, 0.001);
        assertEquals(50, days.get(day(start, 29)).expenseSum, 0.001);
        // Day 36 must still have an entry with no expense. Otherwise get returns null and reading
        // expenseSum throws.
        assertEquals(0, days.get(day(start, 36)).expenseSum, 0.001);
        assertEquals(200, days.get(day(start, 10)).expenseSum, 0.001);
    }
}
