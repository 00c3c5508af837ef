/*
 * Runs ReportLoader on expenses and incomes stored by hand and checks its per-range totals, its
 * category filter and how it groups categories by total. Sections are created with a title only,
 * expenses are attached to them by id, and incomes carry no section. Each summary call takes a
 * list of TimeRange and returns one entry per range, in the same order.
 */
package app.chart;

import static org.junit.Assert.assertEquals;

import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.navigation.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Month against month and income against expense, on known transactions. */
@RunWith(RobolectricTestRunner.class)
public class ReportLoaderTest {
    private final PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).get();

    /** Milliseconds at noon of a day of 2026, local time. */
    private static long day(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    /**
     * Returns the new section's row id, which the expenses then use as their budgetSessionId.
     */
    private int section(String title) {
        Budget2 section = new Budget2();
        section.title = title;
        return (int) new BudgetSectionDao(activity).insert(section);
    }

    /**
     * Dates are stored in seconds, hence the division.
     */
    private void expense(int sectionId, double amount, long millis) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = sectionId;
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
     * Both ranges run from noon of the first day to noon of the last, matching the noon timestamps
     * that day() gives.
     */
    private static final TimeRange NOVEMBER = new TimeRange(day(Calendar.NOVEMBER, 1), day(Calendar.NOVEMBER, 30));
    private static final TimeRange DECEMBER = new TimeRange(day(Calendar.DECEMBER, 1), day(Calendar.DECEMBER, 31));

    @Test
    public void monthAgainstMonthAndIncomeAgainstExpense() {
        int food = section("Food");
        int rent = section("Rent");
        // The November expenses sit exactly on the range's start and end, and the October one lies
        // just outside it.
        expense(food, 10.0, day(Calendar.NOVEMBER, 1));
        expense(rent, 500.0, day(Calendar.NOVEMBER, 30));
        expense(food, 20.0, day(Calendar.DECEMBER, 5));
        expense(food, 99.0, day(Calendar.OCTOBER, 31));
        income(1000.0, day(Calendar.NOVEMBER, 15));
        income(1200.0, day(Calendar.DECEMBER, 15));

        ReportLoader loader = new ReportLoader(activity, NOVEMBER.start, DECEMBER.end);
        ArrayList<TimeRange> months = new ArrayList<>(Arrays.asList(NOVEMBER, DECEMBER));

        ArrayList<CategoryItem> spent = loader.summarizeExpenses(months, activity);
        // 510 is the 10 on the start plus the 500 on the end, so both bounds are inclusive and the
        // 99 from the day before is left out; the two amounts lie in two sections.
        assertEquals(510.0, spent.get(0).getTotal(), 0.001);
        assertEquals(2, spent.get(0).getCategories().size());
        // December holds only the 20 from the fifth.
        assertEquals(20.0, spent.get(1).getTotal(), 0.001);

        ArrayList<CategoryItem> earned = loader.summarizeIncome(months, activity);
        assertEquals(1000.0, earned.get(0).getTotal(), 0.001);
        assertEquals(1200.0, earned.get(1).getTotal(), 0.001);

        ArrayList<CategoryItem> foodOnly = loader.summarizeExpensesFiltered(
                new ArrayList<>(Arrays.asList(NOVEMBER)), new ArrayList<>(Arrays.asList("Food")), activity);
        assertEquals(10.0, foodOnly.get(0).getTotal(), 0.001);
    }

    @Test
    public void aMonthWithoutTransactionsSumsToZero() {
        ReportLoader loader = new ReportLoader(activity, NOVEMBER.start, DECEMBER.end);
        ArrayList<CategoryItem> spent = loader.summarizeExpenses(new ArrayList<>(Arrays.asList(NOVEMBER)), activity);
        // An empty range still yields an entry, with a total of zero, so the list stays aligned
        // with the ranges.
        assertEquals(1, spent.size());
        assertEquals(0.0, spent.get(0).getTotal(), 0.001);
    }

    @Test
    public void moreThanFifteenCategoriesKeepFourteenAndMergeTheRest() {
        // Twenty sections, S101 to S120, are created; section i holds one expense of i.
        for (int i = 1; i <= 20; i++) expense(section("S" + (100 + i)), i, day(Calendar.NOVEMBER, 10));

        ArrayList<CategoryTotal> groups = new ReportLoader(activity, NOVEMBER.start, NOVEMBER.end).summarizeByTag();

        // There are 15 groups: the 14 largest sections and one Others.
        assertEquals(15, groups.size());
        CategoryTotal others = groups.get(0);
        assertEquals("Others", others.getCategory());
        // The six smallest, 1 to 6, merge into Others, 21 in all; Others comes first, followed by
        // S107, the smallest section kept.
        assertEquals(1.0 + 2 + 3 + 4 + 5 + 6, others.getTotal(), 0.001);
        assertEquals("S107", groups.get(1).getCategory());
    }
}
