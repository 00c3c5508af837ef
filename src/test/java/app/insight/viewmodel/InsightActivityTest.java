/*
 * Fills one budget period with an income and three expenses in two sections, then opens the
 * insight activity on it. The tests check the cash-flow pie charts, the view model's per-section
 * totals, the day-by-day balance bars, the cut-off at the period's end, a narrowed end date and a
 * label filter. All rows are written through the DAOs before open() builds the activity. The view
 * model comes from the activity's ViewModelProvider, so the test reads the instance the fragments
 * fill.
 */
package app.insight.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.insight.ui.InsightActivity;

import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.EndDateClickListener;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.EndDatePickedListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The insight screen, opened as the dashboard's ClickHandler (kind 3) opens it, on the open budget. */
@RunWith(RobolectricTestRunner.class)
public class InsightActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private int budget;

    /**
     * Adds a section to the budget and returns its id. Type 1 is used for the income's section and
     * 0 for the expense sections.
     */
    private int section(String title, int type) {
        Budget2 s = new Budget2();
        s.monthlyBudgetId = budget;
        s.title = title;
        s.type = type;
        return (int) new BudgetSectionDao(context).insert(s);
    }

    private void expense(int section, String title, double amount, int date) {
        Expense2 e = new Expense2();
        e.title = title;
        e.amount = amount;
        e.budgetSessionId = section;
        e.transactionDate = date;
        // Marked active, as the income is too.
        e.active = 1;
        new ExpenseDao(context).insertExpense(e);
    }

    @Before
    public void setUp() {
        Budget month = new Budget();
        // Period bounds are in seconds. Every dated row below lies inside them except the Rent
        // added in the range test.
        month.startDate = 1_699_000_000;
        month.endDate = 1_702_000_000;
        budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Payment salary = new Payment();
        salary.monthlyBudgetId = budget;
        salary.categoryId = section("Salary", 1);
        salary.title = "November";
        salary.amount = 1000.0;
        // Bread shares this timestamp. Cheese and Fuel share one 100000 seconds later, which
        // always falls on a later day.
        salary.transactionDate = 1_700_000_000;
        salary.active = 1;
        new IncomeRepository(context).insert(salary);
        int food = section("Food", 0);
        expense(food, "Bread", 4, 1_700_000_000);
        expense(food, "Cheese", 12, 1_700_100_000);
        expense(section("Car", 0), "Fuel", 60, 1_700_100_000);
    }

    private InsightActivity open() {
        InsightActivity activity = Robolectric.buildActivity(InsightActivity.class,
                new Intent(context, InsightActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String names(ArrayList<Category> rows) {
        StringBuilder b = new StringBuilder();
        // Joins name=amount pairs in list order, so each expected string also fixes the order of
        // the rows.
        for (Category c : rows) b.append(c.name).append('=').append(c.budget).append(' ');
        return b.toString().trim();
    }

    @Test
    public void showsTheBudgetsCashFlowAndItsProgression() {
        InsightActivity activity = open();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        CashflowInsightFragment cashflow = (CashflowInsightFragment) shown;
        assertEquals("Expenses by category", cashflow.expensePieChart.titleView.getText().toString());
        // Expense total: 4 + 12 + 60 = 76.
        assertEquals(76f, cashflow.expensePieChart.pieChart.getData().getYValueSum(), 0.001f);
        assertEquals(1000f, cashflow.incomePieChart.pieChart.getData().getYValueSum(), 0.001f);
        InsightViewModel viewModel = new ViewModelProvider(activity).get(InsightViewModel.class);
        // Food is Bread's 4 plus Cheese's 12.
        assertEquals("Car=60.0 Food=16.0", names(viewModel.expenseTotals.getValue()));
        assertEquals("Salary=1000.0", names(viewModel.incomeTotals.getValue()));

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_progression));
        ShadowLooper.idleMainLooper();
        ProgressionInsightFragment progression = (ProgressionInsightFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The balance day by day: +1000 - 4 on the first day, then - 72.
        ArrayList<Float> balance = new ArrayList<>();
        for (Object e : ((DataSet<?>) progression.barChart.chart.getBarData().getDataSetByIndex(0)).getEntries()) {
            balance.add(((BarEntry) e).getY());
        }
        // Two bars: 1000 - 4 = 996 after the first day, then 996 - 12 - 60 = 924.
        assertEquals("[996.0, 924.0]", balance.toString());
    }

    @Test
    public void leavesOutWhatFallsOutsideTheRangeAndNamesSectionsByTitle() {
        // Rent is dated after the period's end, so neither it nor its section appears in the
        // totals or labels.
        expense(section("Later", 0), "Rent", 500, 1_703_000_000);
        InsightActivity activity = open();
        InsightViewModel viewModel = new ViewModelProvider(activity).get(InsightViewModel.class);
        assertEquals("Car=60.0 Food=16.0", names(viewModel.expenseTotals.getValue()));
        // Only the labels Car and Food.
        assertEquals(2, viewModel.expenseLabels.getValue().size());
    }

    @Test
    public void anEndDatePickedOnTheSelectorNarrowsTheRangeAndKeepsIt() throws Exception {
        InsightActivity activity = open();
        CashflowInsightFragment cashflow = (CashflowInsightFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(1_700_000_000_000L);
        // Picks the first transaction day as the end date through the selector's listener chain,
        // as a tap would.
        new EndDatePickedListener(new EndDateClickListener(cashflow.dateRangeSelector)).onDateSelected(firstDay);
        ShadowLooper.idleMainLooper();

        InsightViewModel viewModel = new ViewModelProvider(activity).get(InsightViewModel.class);
        // Only Bread falls on or before the new end, because Cheese and Fuel come on a later day.
        assertEquals("Food=4.0", names(viewModel.expenseTotals.getValue()));
        long end = new JSONObject(new AppPreferences(context).getInsight()).getLong("date_end");
        // The picked end is saved in the insight preference JSON under date_end, in milliseconds.
        assertEquals(cashflow.dateRangeSelector.endDate.getTimeInMillis(), end);
        // The start stays at the period's start, 1_699_000_000 seconds given in milliseconds.
        assertEquals(1_699_000_000_000L, viewModel.dateRange.getValue().start);
    }

    @Test
    public void theExpenseLabelsChosenInTheSheetFilterTheDailyExpenses() {
        InsightActivity activity = open();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_progression));
        ShadowLooper.idleMainLooper();
        ProgressionInsightFragment progression = (ProgressionInsightFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Opens the label selection sheet for the expense line chart.
        new ExpenseLineChartMethods(progression).call();
        ShadowLooper.idleMainLooper();
        ItemSelectionBottomSheet sheet = (ItemSelectionBottomSheet)
                progression.getParentFragmentManager().findFragmentByTag("ItemSelectionBottomSheet");
        // Leaves only Car selected.
        for (app.filter.CategoryFilter f : sheet.adapter.getItems()) f.selected = f.name.equals("Car");
        sheet.confirmButton.performClick();
        ShadowLooper.idleMainLooper();

        InsightViewModel viewModel = new ViewModelProvider(activity).get(InsightViewModel.class);
        // The filtered series peaks at Fuel's 60, with Food's amounts left out.
        assertEquals(60f, viewModel.summaryB.getValue().getYMax(), 0.001f);
        // One chip, for the single label chosen.
        assertEquals(1, progression.expenseLineChart.chipGroup.getChildCount());
    }
}
