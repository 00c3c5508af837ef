/*
 * Inserts known expenses, incomes, sections and labels through the DAOs, then checks the sums the
 * report loaders return. CategoryTotalsLoader sums per section and puts unknown sections under
 * "Others". DailyTotalsLoader and DailyChartLoader give one entry per calendar day, empty days
 * included. SubcategoryTotalsLoader and GroupTotalsLoader sum per label, and BudgetBarChartBuilder
 * gives one bar per section and period. Each loader gets its context, and settings where it uses
 * them, as fields before the call. Ranges are in seconds except DateRange bounds, which are in
 * milliseconds; the at helper builds local-time seconds so day edges follow the device time zone.
 */
package app.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget2;
import app.backup2.DateRange;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.Summary;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.ItemDao;
import app.charts.MergedDataProvider;
import app.settings.AppPreferences;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sums behind the reports, on known expenses in the database. */
@RunWith(RobolectricTestRunner.class)
public class ReportTotalsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Returns the new section's row id, which the expense helper uses as its section.
     */
    private int section(String title) {
        Budget2 section = new Budget2();
        section.title = title;
        return (int) new BudgetSectionDao(context).insert(section);
    }

    /**
     * The section id is not checked against existing sections; 999 below names none.
     */
    private void expense(int sectionId, double amount, int date) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = sectionId;
        expense.title = "x";
        expense.amount = amount;
        expense.transactionDate = date;
        new ExpenseDao(context).insertExpense(expense);
    }

    @Test
    public void spendingByCategoryInTheRange() {
        int food = section("Food");
        int rent = section("Rent");
        expense(food, 10.0, 1_700_000_000);
        expense(rent, 500.0, 1_700_000_100);
        expense(food, 2.5, 1_700_000_200);
        expense(999, 4.0, 1_700_000_300);
        expense(food, 99.0, 1_800_000_000);

        CategoryTotalsLoader loader = new CategoryTotalsLoader();
        loader.context = context;
        // Worked: both bounds count, so the four expenses from 1_700_000_000 to 1_700_000_300 are
        // in and the 99.0 one is out. Food has 10 + 2.5 = 12.5, Rent has 500, and the 4.0 under
        // section 999, which has no row, is reported as "Others".
        ArrayList<Summary> sums = loader.sumByCategory(1_700_000_000, 1_700_000_300);

        assertEquals(3, sums.size());
        assertEquals("Food", sums.get(0).label);
        assertEquals(12.5, sums.get(0).amount, 0.001);
        assertEquals("Rent", sums.get(1).label);
        assertEquals(500.0, sums.get(1).amount, 0.001);
        assertEquals("Others", sums.get(2).label);
        assertEquals(4.0, sums.get(2).amount, 0.001);
    }

    @Test
    public void emptyRangeGivesNoCategory() {
        CategoryTotalsLoader loader = new CategoryTotalsLoader();
        loader.context = context;
        // With no expenses the result is an empty list, not one entry per section with zero.
        // Robolectric gives each test a fresh application, so rows from other tests are not seen.
        assertEquals(0, loader.sumByCategory(1_700_000_000, 1_700_000_300).size());
    }

    /** Seconds at the given hour of a day of December 2026, local time. */
    private static int at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's minutes, seconds and milliseconds, so the result falls
        // exactly on the hour.
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, 0);
        // Milliseconds are turned into seconds and cast to int, which these timestamps fit.
        return (int) (c.getTimeInMillis() / 1000L);
    }

    @Test
    public void dailyExpenseTotalsCoverEveryDayOfTheRange() {
        expense(1, 10.0, at(3, 9));
        expense(1, 5.0, at(3, 23));
        expense(1, 7.0, at(5, 12));
        expense(1, 100.0, at(6, 8));

        DailyTotalsLoader loader = new DailyTotalsLoader();
        loader.context = context;
        loader.settings = new AppPreferences(context);
        // Worked: the range from day 3 00:00 to day 5 00:00 gives three entries, for days 3, 4 and
        // 5. Day 3 has 10 + 5 = 15 (09:00 and 23:00 fall on the same local day), day 4 has 0, and
        // day 5 has 7 from noon, so the end day counts in full. Day 6 is left out. getTime is in
        // milliseconds.
        ArrayList<DayAmount> days = loader.dailyAmounts(at(3, 0), at(5, 0));

        assertEquals(3, days.size());
        assertEquals(at(3, 0) * 1000L, days.get(0).getTime());
        assertEquals(15.0, days.get(0).getAmount(), 0.001);
        assertEquals(0.0, days.get(1).getAmount(), 0.001);
        assertEquals(7.0, days.get(2).getAmount(), 0.001);
    }

    @Test
    public void dailyIncomeTotals() {
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 1000.0;
        // The single income falls on day 4, so it shows up in the second entry.
        salary.transactionDate = at(4, 10);
        new IncomeRepository(context).insert(salary);

        DailyChartLoader loader = new DailyChartLoader();
        loader.context = context;
        loader.settings = new AppPreferences(context);
        ArrayList<DayAmount> days = loader.dailyAmounts(at(3, 0), at(5, 0));

        assertEquals(3, days.size());
        assertEquals(0.0, days.get(0).getAmount(), 0.001);
        assertEquals(1000.0, days.get(1).getAmount(), 0.001);
    }

    private int label(String title) {
        ExpenseRecord label = new ExpenseRecord();
        label.title = title;
        return (int) new ItemDao(context).insertExpense(label);
    }

    @Test
    public void spendingAndIncomeByLabel() {
        int trip = label("Trip");
        int gift = label("Gift");
        // Trip appears twice, 999 has no label row, and 0 stands for no label.
        int[] labels = {trip, gift, trip, 999, 0};
        double[] amounts = {10.0, 20.0, 5.0, 7.0, 100.0};
        for (int i = 0; i < labels.length; i++) {
            Expense2 expense = new Expense2();
            expense.title = "x";
            expense.labelId = labels[i];
            expense.amount = amounts[i];
            expense.transactionDate = 1_700_000_000 + i;
            new ExpenseDao(context).insertExpense(expense);
            Payment income = new Payment();
            income.title = "y";
            income.labelId = labels[i];
            income.amount = amounts[i] * 2;
            income.transactionDate = 1_700_000_000 + i;
            new IncomeRepository(context).insert(income);
        }

        SubcategoryTotalsLoader spent = new SubcategoryTotalsLoader();
        spent.context = context;
        // Worked: Trip has 10 + 5 = 15, Gift has 20, and label 999 becomes "Unknown label" with 7;
        // the 100.0 with label 0 is not among the three entries.
        ArrayList<Summary> byLabel = spent.sumBySubcategory(1_700_000_000, 1_700_000_010);
        assertEquals(3, byLabel.size());
        assertEquals("Trip", byLabel.get(0).label);
        assertEquals(15.0, byLabel.get(0).amount, 0.001);
        assertEquals("Gift", byLabel.get(1).label);
        assertEquals("Unknown label", byLabel.get(2).label);
        assertEquals(7.0, byLabel.get(2).amount, 0.001);

        GroupTotalsLoader earned = new GroupTotalsLoader();
        earned.context = context;
        // Incomes are twice the expenses, so Trip has 30 and Gift has 40; here too there are three
        // entries, so label 0 is left out.
        ArrayList<Summary> incomeByLabel = earned.sumByGroup(1_700_000_000, 1_700_000_010);
        assertEquals(3, incomeByLabel.size());
        assertEquals(30.0, incomeByLabel.get(0).amount, 0.001);
        assertEquals(40.0, incomeByLabel.get(1).amount, 0.001);
    }

    private static DateRange period(int fromDay, int toDay) {
        DateRange range = new DateRange();
        // DateRange bounds are in milliseconds; each period ends at 23:00 of its last day.
        range.startTime = at(fromDay, 0) * 1000L;
        range.endTime = at(toDay, 23) * 1000L;
        return range;
    }

    @Test
    public void barsOfEachSectionPerBudgetPeriod() {
        int food = section("Food");
        int rent = section("Rent");
        expense(food, 10.0, at(2, 9));
        expense(food, 5.0, at(3, 9));
        expense(rent, 500.0, at(3, 10));
        expense(food, 7.0, at(12, 9));

        BudgetBarChartBuilder builder = new BudgetBarChartBuilder();
        builder.context = context;
        builder.budgets = new ArrayList<>(Arrays.asList(period(1, 10), period(11, 20)));
        builder.sectionNames = new ArrayList<>(Arrays.asList("Food", "Rent"));
        builder.colors = new int[] {1, 2};
        builder.typeface = Typeface.DEFAULT;
        // Worked: for days 1 to 10, Food has 10 + 5 = 15 and Rent has 500; for days 11 to 20, Food
        // has 7 and Rent has 0. Datasets follow the order of sectionNames, with one entry per
        // period.
        MergedDataProvider bars = builder.buildBarData();

        BarData data = (BarData) bars.delegate;
        IBarDataSet foodBars = data.getDataSetByIndex(0);
        assertEquals("Food", foodBars.getLabel());
        assertEquals(15.0f, foodBars.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(7.0f, foodBars.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(500.0f, data.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(0.0f, data.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0.001f);
        // The provider's state is expected to hold two items.
        assertEquals(2, ((ArrayList<?>) bars.state).size());
    }
}
