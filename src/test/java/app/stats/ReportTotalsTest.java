package app.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Summary;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sums behind the reports, on known expenses in the database. */
@RunWith(RobolectricTestRunner.class)
public class ReportTotalsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private int section(String title) {
        Budget2 section = new Budget2();
        section.title = title;
        return (int) new BudgetSectionDao(context).insert(section);
    }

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
        assertEquals(0, loader.sumByCategory(1_700_000_000, 1_700_000_300).size());
    }

    /** Seconds at the given hour of a day of December 2026, local time. */
    private static int at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, 0);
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
}
