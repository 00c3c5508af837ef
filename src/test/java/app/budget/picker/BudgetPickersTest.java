/*
 * Tests two budget pickers hosted in BudgetHost. BudgetPickerFragment2 lists the budgets, and
 * tapping one stores it as the recently opened budget. BudgetPickerFragment selects several
 * budgets and merges them into a new budget of type 9. setUp inserts two budgets, each with a Food
 * category holding one expense: 100 with 40 spent, and 50 with 20 spent. Rows are tapped with real
 * touch events sent through the RecyclerView, so the list's own click handling runs. Both tests
 * expect the last entry of host.opened to be 0 after the pick.
 */
package app.budget.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import base.BudgetHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BudgetPickersTest {

    private BudgetHost host;
    private long january, february;

    /**
     * Start and end are in seconds: 27 * 86400 makes each budget span 27 days.
     */
    private long budget(String name, int start) {
        Budget budget = new Budget();
        budget.startDate = start;
        budget.endDate = start + 27 * 86400;
        budget.comment = name;
        return new MonthlyBudgetDao(host).insertBudget(budget);
    }

    /**
     * Adds a Food category with the given amount to the budget, plus one active expense in it. DAO
     * ids are long but the model fields are int, hence the casts.
     */
    private void food(long budgetId, double amount, double spent, int date) {
        Budget2 section = new Budget2();
        section.monthlyBudgetId = (int) budgetId;
        section.title = "Food";
        section.amount = amount;
        long id = new BudgetSectionDao(host).insert(section);
        Expense2 expense = new Expense2();
        expense.budgetSessionId = (int) id;
        expense.title = "groceries";
        expense.amount = spent;
        expense.active = 1;
        expense.transactionDate = date;
        new ExpenseDao(host).insertExpense(expense);
    }

    /** A tap in the middle of a row of the list, as a finger gives it. */
    private void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getX and getY are relative to the list, which is the row's parent, so this is the row's
        // center in the list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // The up comes 50 ms after the down at the same point, so the gesture is a tap and neither
        // a drag nor a long press.
        event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Idling the main looper runs the click callbacks that the touch handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(BudgetHost.class);
        january = budget("January", 1767225600);
        february = budget("February", 1769904000);
        food(january, 100, 40, 1767312000);
        food(february, 50, 20, 1769990400);
    }

    @Test
    public void aBudgetPickedFromTheListOpensOnTheDashboard() {
        host.replaceFragment(new BudgetPickerFragment2(), false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is expected to be January, so the list puts the later budget first.
        tap(list, 1);

        assertEquals(january, new AppPreferences(host).getRecentlyOpenedAccountId());
        assertEquals(Integer.valueOf(0), host.opened.get(host.opened.size() - 1));
    }

    @Test
    public void twoBudgetsMergeIntoOneWithTheirCategoriesAndExpenses() {
        // A type-1 Salary category in January with two incomes of 10, to check that incomes follow
        // their category into the merged budget.
        Budget2 salary = new Budget2();
        salary.monthlyBudgetId = (int) january;
        salary.type = 1;
        salary.title = "Salary";
        long salaryId = new BudgetSectionDao(host).insert(salary);
        for (String title : new String[]{"wage", "bonus"}) {
            Payment income = new Payment();
            income.monthlyBudgetId = (int) january;
            income.categoryId = (int) salaryId;
            income.title = title;
            income.amount = 10.0;
            income.active = 1;
            new IncomeRepository(host).insert(income);
        }
        BudgetPickerFragment merge = new BudgetPickerFragment();
        host.replaceFragment(merge, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Both rows are tapped to select them before the merge is confirmed.
        tap(list, 0);
        tap(list, 1);
        host.findViewById(R.id.autoRangeButton).performClick();

        merge.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));

        ArrayList<Budget> merged = new ArrayList<>();
        for (Budget b : new MonthlyBudgetDao(host).listActiveBudgets()) {
            // A merged budget is recognized by type 9, and exactly one is expected.
            if (b.type == 9) merged.add(b);
        }
        assertEquals(1, merged.size());
        Budget budget = merged.get(0);
        assertEquals(budget.budgetId, new AppPreferences(host).getRecentlyOpenedAccountId());
        // one Food category with both budgets' amounts, and both expenses
        Budget2 food = new BudgetSectionDao(host).findByTitle((int) budget.budgetId, 0, "Food");
        assertNotNull(food);
        assertEquals(150.0, food.amount, 0.001);
        assertEquals(60.0, new ExpenseDao(host).sumByBudgetSection((int) food.id), 0.001);
        // both incomes of January's Salary point at the merged budget's Salary
        long salaries = new BudgetSectionDao(host).findByTitle((int) budget.budgetId, 1, "Salary").id;
        // Both incomes must point at the merged budget's Salary category, not at January's.
        assertEquals(2, new IncomeRepository(host).getByCategory((int) salaries).size());
        assertEquals(Integer.valueOf(0), host.opened.get(host.opened.size() - 1));
    }
}
