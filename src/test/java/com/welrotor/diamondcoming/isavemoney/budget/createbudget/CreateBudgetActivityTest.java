/*
 * Tests the budget creation flow and how the dashboard opens it. The first test fills the name
 * form, goes on to the category selection step, picks an income and a category through their
 * amount dialogs, and creates the budget. The second checks that the dashboard's next-budget
 * action starts CreateBudgetActivity on the next period's dates. tap() and answer() both work on
 * the fragment currently in fragment_container, so they need the activity field set and the
 * selection step showing.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Payment;
import app.budget.categories.NewBudgetFragment;
import app.budget.categories.SelectCategoriesFragment;
import app.db.BudgetSectionDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CreateBudgetActivityTest {

    /**
     * Set by each test; the helpers read the current screen from it.
     */
    private CreateBudgetActivity activity;

    private SelectCategoriesFragment choices() {
        // Casts whatever fragment fills the container; this fails while the name form is still
        // showing.
        return (SelectCategoriesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the view of the list's row at position, as a finger would. */
    private void tap(int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.categories_list);
        // Scrolls and idles so the row has a laid-out view holder before it is looked up.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = row.findViewById(viewId);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Window coordinates made relative to the list, aiming at the centre of the target view.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, so the list handles it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Gives the amount in the row's dialog and saves it. */
    private void answer(String tag, int valueField, int okButton, String amount) {
        // The amount dialog is a child fragment of the selection step, found by its tag.
        View dialog = choices().getChildFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) dialog.findViewById(valueField)).setText(amount);
        dialog.findViewById(okButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBudgetIsCreatedWithTheChosenIncomeAndCategory() {
        activity = Robolectric.setupActivity(CreateBudgetActivity.class);
        ((EditText) activity.findViewById(R.id.budgetNameEditText)).setText("March");
        // Auto-fill moves from the name form to the category selection step.
        activity.findViewById(R.id.autoFillButton).performClick();
        ShadowLooper.idleMainLooper();

        // rows: the incomes' header, Salary, Bonus, Other income, the categories' header, Housing, ...
        assertEquals("Salary", choices().adapter.getItem(1).label);
        // Selects Salary at position 1, which opens the income amount dialog; position 5 below is
        // Housing.
        tap(1, R.id.select_item);
        answer("CreateBudgetIncomeFrom", R.id.sequenceValueEditText, R.id.sequenceOkButton, "3000");
        tap(5, R.id.select_item);
        // Income and category dialogs use different tags, fields and buttons.
        answer("CreateBudgetCategoryFrom", R.id.valueEditText, R.id.okButton, "1200");

        activity.findViewById(R.id.create_budget_button).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<Budget> budgets = new MonthlyBudgetDao(activity).listRecentBudgets();
        assertEquals(1, budgets.size());
        assertEquals("March", budgets.get(0).comment);
        // The income and category lookups take the new budget's id narrowed to int.
        ArrayList<Payment> incomes = new IncomeRepository(activity).getByMonthlyBudget((int) budgets.get(0).budgetId);
        assertEquals(1, incomes.size());
        assertEquals("Salary", incomes.get(0).title);
        assertEquals(3000, incomes.get(0).amount, 0.001);
        ArrayList<Budget2> sections = new BudgetSectionDao(activity).listByBudget((int) budgets.get(0).budgetId, 0);
        assertEquals(1, sections.size());
        assertEquals("Housing", sections.get(0).title);
        assertEquals(1200, sections.get(0).amount, 0.001);
        // the screen goes back to the budget form (both steps are on the back stack)
        assertEquals("NewBudgetFragment", activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag());
    }

    @Test
    public void theDashboardsNextBudgetOpensOnTheNextPeriod() {
        Budget current = new Budget();
        current.startDate = 1_798_761_600; // 2027-01-01
        // 1_801_353_600 − 1_798_761_600 = 2,592,000 seconds, 30 days, so the budget ends on 31
        // January.
        current.endDate = 1_801_353_600;
        // Stored before MainActivity starts, so the dashboard has a current budget to show.
        new MonthlyBudgetDao(androidx.test.core.app.ApplicationProvider.getApplicationContext()).insertBudget(current);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        DashboardFragment dashboard = (DashboardFragment) main.currentFragment;
        Budget next = new Budget();
        // 31 days after 1 January; the end below is 27 days later, on 28 February.
        next.startDate = 1_801_440_000; // 2027-02-01
        next.endDate = 1_803_772_800;
        // Set directly so the button works from this exact period.
        dashboard.nextBudgetPeriod = next;
        dashboard.createNextButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(main).getNextStartedActivity();
        // Built from the started intent so the screen receives the dates the dashboard put in its
        // extras.
        activity = Robolectric.buildActivity(CreateBudgetActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        NewBudgetFragment form = (NewBudgetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The form keeps milliseconds, so the stored seconds are multiplied by 1000.
        assertEquals(next.startDate * 1000L, form.startDate);
        assertEquals(next.endDate * 1000L, form.endDate);
    }
}
