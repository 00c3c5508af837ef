/*
 * Opens AddCategoriesActivity, MergeBudgetFragment inside BudgetHost, and DaybookActivity as their
 * hosts open them, drives them with clicks and taps, and checks the results through the DAOs and
 * raw SQL from TestData.rows. tap() sends a finger's down and up events through the RecyclerView
 * so row touch handling runs as on a device. food() builds each budget used by the merge and day
 * book tests: a 28-day period with one Food category and one expense on its second day.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.TaggedTransaction;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.TestData;
import app.settings.AppPreferences;

import base.BudgetHost;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.TxnAnalyticAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The older budget screens, each opened as its host opens it, on made-up budgets. */
@RunWith(RobolectricTestRunner.class)
public class OlderBudgetScreensTest {

    /** A finger's tap on the view, which lies in a row of the list. */
    private static void tap(RecyclerView list, View view) {
        int[] at = new int[2], listAt = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Both positions are window coordinates; subtracting the list's gives the point relative
        // to the list, which its dispatchTouchEvent expects, and half the width and height aims at
        // the view's centre.
        float x = at[0] - listAt[0] + view.getWidth() / 2f, y = at[1] - listAt[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time; the up follows 50 ms later, short enough to be a
            // tap.
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            list.dispatchTouchEvent(event);
            // Returns the event to the pool once the list has handled it.
            event.recycle();
        }
        // Runs the click callbacks the tap posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long food(BudgetHost host, String name, int start, double amount, double spent) {
        Budget budget = new Budget();
        budget.startDate = start;
        // 27 × 86400 = 2,332,800 seconds, so a budget starting at 1767225600 ends at 1769558400.
        budget.endDate = start + 27 * 86400;
        budget.comment = name;
        long id = new MonthlyBudgetDao(host).insertBudget(budget);
        Budget2 section = new Budget2();
        section.monthlyBudgetId = (int) id;
        section.title = "Food";
        section.amount = amount;
        Expense2 expense = new Expense2();
        // The section's new id links the expense to Food.
        expense.budgetSessionId = (int) new BudgetSectionDao(host).insert(section);
        expense.title = "groceries " + name;
        expense.amount = spent;
        expense.active = 1;
        // One day after the start, inside the budget's dates.
        expense.transactionDate = start + 86400;
        new ExpenseDao(host).insertExpense(expense);
        return id;
    }

    @Test
    public void theFirstBudgetIsMadeFromTheRowsPicked() {
        // The screen takes milliseconds, and TestData.day returns seconds.
        Intent intent = new Intent().putExtra("start_date", TestData.day(2026, 0, 1) * 1000L)
                .putExtra("end_date", TestData.day(2026, 0, 31) * 1000L);
        AddCategoriesActivity screen = Robolectric.buildActivity(AddCategoriesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.listBudgetItem);
        int expense = 2;
        while (screen.budgetAdapter.getBudgetElement(expense).repeatCount2 != 2) expense++;
        // Rows off screen have no view holder, so the list is scrolled and laid out before the
        // lookup.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add));
        list.scrollToPosition(expense);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, list.findViewHolderForAdapterPosition(expense).itemView.findViewById(R.id.btn_add));
        assertEquals("1 incomes", ((TextView) screen.findViewById(R.id.numberIncomes)).getText().toString());
        assertEquals("1 categories", ((TextView) screen.findViewById(R.id.numberCategory)).getText().toString());

        screen.findViewById(R.id.done).performClick();

        // The same adapter rows are read after done, to compare their labels with the stored
        // titles.
        TaggedTransaction income = screen.budgetAdapter.getBudgetElement(1), category = screen.budgetAdapter.getBudgetElement(expense);
        long budgetId = new AppPreferences(screen).getRecentlyOpenedAccountId();
        assertEquals(TestData.day(2026, 0, 1), new MonthlyBudgetDao(screen).findBudget((int) budgetId).startDate);
        // TestData.rows ends each row's value with a newline, so exactly one stored row matches
        // label plus newline.
        assertEquals(income.label + "\n", TestData.rows(screen, "SELECT title FROM incomes WHERE monthly_budget_id = " + budgetId));
        assertEquals(category.label + "\n", TestData.rows(screen, "SELECT title FROM budget_sections WHERE monthly_budget_id = " + budgetId));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void mergedBudgetsTakeTheCategoriesAndTheirExpenses() {
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        // 1767225600 is 1 January 2026; February's 1769904000 is 31 × 86400 later, 1 February.
        long january = food(host, "January", 1767225600, 100, 40);
        food(host, "February", 1769904000, 50, 20);
        MergeBudgetFragment merge = new MergeBudgetFragment();
        host.replaceFragment(merge, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.list_budgets);
        tap(list, list.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the first two rows selects both budgets for the merge.
        tap(list, list.findViewHolderForAdapterPosition(1).itemView);
        host.findViewById(R.id.merge_button).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.complete_merge).getVisibility());

        // Sends the save item to the fragment directly, with a menu item made for the test.
        merge.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // The saved merge becomes the recently opened budget.
        long merged = new AppPreferences(host).getRecentlyOpenedAccountId();
        assertEquals(9, new MonthlyBudgetDao(host).findBudget((int) merged).type);
        Budget2 food = new BudgetSectionDao(host).findByTitle((int) merged, 0, "Food");
        // The Food amounts are added: 100 + 50 = 150.
        assertEquals(150.0, food.amount, 0.001);
        // the expenses moved to the merged budget's category
        assertEquals(60.0, new ExpenseDao(host).sumByBudgetSection((int) food.id), 0.001);
        Budget2 old = new BudgetSectionDao(host).findByTitle((int) january, 0, "Food");
        // January's own Food is left with nothing, so the expenses moved rather than being copied.
        assertEquals(0.0, new ExpenseDao(host).sumByBudgetSection((int) old.id), 0.001);
        assertEquals(Integer.valueOf(0), host.opened.get(host.opened.size() - 1));
    }

    @Test
    public void mergedIncomesOfOneCategoryAllMoveToTheMergedCategory() {
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        long january = food(host, "January", 1767225600, 100, 40);
        food(host, "February", 1769904000, 50, 20);
        Budget2 pay = new Budget2();
        pay.monthlyBudgetId = (int) january;
        pay.title = "Pay";
        pay.type = 1;
        // The returned id is kept so both incomes can refer to Pay.
        pay.id = new BudgetSectionDao(host).insert(pay);
        // Two incomes, 100 and 200, in the same category of January.
        for (double amount : new double[]{100, 200}) {
            Payment income = new Payment();
            income.monthlyBudgetId = (int) january;
            income.categoryId = (int) pay.id;
            income.title = "salary";
            income.amount = amount;
            new IncomeRepository(host).insert(income);
        }
        MergeBudgetFragment merge = new MergeBudgetFragment();
        host.replaceFragment(merge, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.list_budgets);
        tap(list, list.findViewHolderForAdapterPosition(0).itemView);
        tap(list, list.findViewHolderForAdapterPosition(1).itemView);
        host.findViewById(R.id.merge_button).performClick();
        merge.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        long merged = new AppPreferences(host).getRecentlyOpenedAccountId();
        Budget2 mergedPay = new BudgetSectionDao(host).findByTitle((int) merged, 1, "Pay");
        // Both incomes land in the merged Pay category.
        assertEquals(2, new IncomeRepository(host).getByCategory((int) mergedPay.id).size());
    }

    @Test
    public void theDayBookListsTheDaysExpensesUnderItsTotals() {
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        long january = food(host, "January", 1767225600, 100, 40);
        // The day book reads the recently opened budget.
        new AppPreferences(host).addRecentlyOpened(january);
        // A three-day window from 1 January in milliseconds; the expense dated 2 January falls
        // inside it.
        Intent intent = new Intent().putExtra("minDate", 1767225600 * 1000L).putExtra("maxDate", 1767225600 * 1000L + 3 * 86400000L);
        ActivityController<DaybookActivity> controller = Robolectric.buildActivity(DaybookActivity.class, intent).setup();
        DaybookActivity dayBook = controller.get();

        TxnAnalyticAdapter adapter = dayBook.adapter;
        // One summary row followed by the day's single expense.
        assertEquals(2, adapter.getItemCount());
        Category summary = adapter.get(0), row = adapter.get(1);
        assertEquals(5, summary.kind);
        assertEquals(40.0, summary.spent, 0.001);
        assertEquals("groceries January", row.name);
        // For an expense row, icon holds its category's title.
        assertEquals("Food", row.icon);
        RecyclerView list = dayBook.findViewById(R.id.day_book_items);
        TextView amount = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount);
        // The bound amount of the expense row is shown with a leading minus.
        assertTrue(amount.getText().toString().startsWith("-"));
        assertEquals(View.GONE, dayBook.findViewById(R.id.empty_recyclerView).getVisibility());
    }
}
