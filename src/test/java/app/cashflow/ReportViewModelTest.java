/*
 * Loads the analytics period through ReportViewModel, with transactions and an analytics setting
 * stored by hand, then checks the series it publishes. Each test writes the "pref_analytics" JSON
 * into the "iSaveMoney" preferences. It sets the view model's activity, locale and settings store,
 * sets its three category filters to empty lists, and only then calls loadPeriodData. The activity
 * is built without being started and serves as the context for the DAOs and preferences.
 */
package app.cashflow;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.TestData;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The analytics period as the screen loads it: income against expense, this year against last. */
@RunWith(RobolectricTestRunner.class)
public class ReportViewModelTest {
    private final PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).get();

    /**
     * clear() zeroes every calendar field first, so only the given date and the hour of noon
     * count; noon keeps the instant well inside its day.
     */
    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    /**
     * Stores an expense under section 1, converting milliseconds to the seconds the table keeps.
     */
    private void expense(double amount, long millis) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = 1;
        expense.title = "x";
        expense.amount = amount;
        expense.transactionDate = (int) (millis / 1000L);
        new ExpenseDao(activity).insertExpense(expense);
    }

    private void income(double amount, long millis) {
        Payment income = new Payment();
        income.title = "Salary";
        income.amount = amount;
        income.transactionDate = (int) (millis / 1000L);
        new IncomeRepository(activity).insert(income);
    }

    /**
     * The amount read from each series entry is its budget field.
     */
    private static double total(ArrayList<Category> series, int i) {
        return series.get(i).budget;
    }

    @Test
    public void monthsOfThePeriodAgainstTheSameMonthsAYearEarlier() {
        // Income and expense fall in both months of the period, then income and expense fall in
        // the same months one year earlier.
        income(1000.0, at(2026, Calendar.NOVEMBER, 15));
        income(1200.0, at(2026, Calendar.DECEMBER, 15));
        expense(510.0, at(2026, Calendar.NOVEMBER, 20));
        expense(20.0, at(2026, Calendar.DECEMBER, 5));
        income(800.0, at(2025, Calendar.NOVEMBER, 15));
        expense(30.0, at(2025, Calendar.DECEMBER, 24));
        // With preceding_period_type 2, each month is compared with the same month a year earlier,
        // as the figures below show; commit() writes at once, before the view model reads it.
        activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("pref_analytics", "{\"compare\":true,\"date_start\":" + at(2026, Calendar.NOVEMBER, 1)
                        + ",\"date_end\":" + at(2026, Calendar.DECEMBER, 31)
                        + ",\"preceding_period_type\":2,\"monthly_or_weekly\":0}").commit();

        ReportViewModel viewModel = new ReportViewModel();
        viewModel.activity = activity;
        viewModel.locale = Locale.US;
        viewModel.settingsStore = new AppPreferences(activity);
        viewModel.getCurrentCategoryFilters().setValue(new ArrayList<>());
        viewModel.getPrecedingCategoryFilters().setValue(new ArrayList<>());
        viewModel.getTrendCategoryFilters().setValue(new ArrayList<>());
        viewModel.loadPeriodData();

        ArrayList<Category> income = viewModel.getCurrentSeries().getValue();
        // The current series is income by month: 1000, then 1200, summing to 2200.
        assertEquals(2, income.size());
        assertEquals(1000.0, total(income, 0), 0.001);
        assertEquals(1200.0, total(income, 1), 0.001);
        assertEquals(2200.0, viewModel.getCurrentTotal().getValue(), 0.001);
        // The current average series holds expense by month, 510 then 20, and the preceding total
        // holds their sum, 530.
        ArrayList<Category> spent = viewModel.getCurrentAverageSeries().getValue();
        assertEquals(510.0, total(spent, 0), 0.001);
        assertEquals(20.0, total(spent, 1), 0.001);
        assertEquals(530.0, viewModel.getPrecedingTotal().getValue(), 0.001);
        // Average monthly income less average monthly expense: 2200 / 2 = 1100, minus 530 / 2 =
        // 265.
        assertEquals(1100.0 - 265.0, viewModel.getAverageDifference().getValue(), 0.001);

        // Only the earlier November had income, so that series has one entry, 800; the only
        // earlier expense, 30, is the first entry of its expense series.
        assertEquals(1, viewModel.getPrecedingSeries().getValue().size());
        assertEquals(800.0, total(viewModel.getPrecedingSeries().getValue(), 0), 0.001);
        assertEquals(30.0, total(viewModel.getPrecedingAverageSeries().getValue(), 0), 0.001);
    }

    @Test
    public void thePrecedingDaysEndWithTheDayBeforeThePeriod() {
        expense(40.0, at(2026, Calendar.OCTOBER, 31));
        // TestData.day is scaled by 1000 into milliseconds; the end is one millisecond before the
        // next month begins, which closes November.
        long start = TestData.day(2026, Calendar.NOVEMBER, 1) * 1000L;
        // With type 1, the compared range ends just before the start, so the 40 spent on the day
        // before falls inside it.
        activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("pref_analytics", "{\"compare\":true,\"date_start\":" + start
                        + ",\"date_end\":" + (TestData.day(2026, Calendar.DECEMBER, 1) * 1000L - 1)
                        + ",\"preceding_period_type\":1,\"monthly_or_weekly\":0}").commit();

        ReportViewModel viewModel = new ReportViewModel();
        viewModel.activity = activity;
        viewModel.locale = Locale.US;
        viewModel.settingsStore = new AppPreferences(activity);
        viewModel.getCurrentCategoryFilters().setValue(new ArrayList<>());
        viewModel.getPrecedingCategoryFilters().setValue(new ArrayList<>());
        viewModel.getTrendCategoryFilters().setValue(new ArrayList<>());
        viewModel.loadPeriodData();

        // November's days against as many days before them, October 31 whole.
        assertEquals(start - 1, viewModel.getPrecedingPeriod().getValue().end);
        // Summing every entry checks the whole 40 without depending on how it is split across the
        // series.
        assertEquals(40.0, viewModel.getPrecedingAverageSeries().getValue().stream().mapToDouble(c -> c.budget).sum(), 0.001);
    }
}
