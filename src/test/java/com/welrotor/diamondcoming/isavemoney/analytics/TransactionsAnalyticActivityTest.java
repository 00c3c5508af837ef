/*
 * Robolectric tests of the transactions report screen. setUp stores en_US currency and a budget
 * running from 20 days before now to 20 days after. It adds a Food section with a 12.50 Lunch
 * expense one day ago and a 1000 Salary income two days ago, all dated in epoch seconds. open()
 * starts the screen with a plain intent, idles the looper, and lays out the RecyclerView at a
 * fixed size so view holders exist for lookup by position. The tests check the listed rows and the
 * summary row, then a swipe-to-delete with undo. They also check that the summary's back and
 * forward buttons move a stored weekly range and save it to preferences.
 */
package com.welrotor.diamondcoming.isavemoney.analytics;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.budget.ui.TransactionsFragment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Native graphics mode: the swipe test takes its touch points from the laid-out bounds of real
 * views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionsAnalyticActivityTest {

    private TransactionsAnalyticActivity activity;
    /**
     * Row id of the inserted expense, kept to check that deletion removes exactly it.
     */
    private long lunchId;

    @Before
    public void setUp() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // Fixing the currency makes amounts format as "$12.50" and "$1,000.00".
        new AppPreferences(context).editor.putString("currency", "en_US").commit();
        int now = (int) (System.currentTimeMillis() / 1000);
        Budget budget = new Budget();
        // 86400 is seconds per day, so the budget spans now - 20 days to now + 20 days and holds
        // both transactions, dated 1 and 2 days ago.
        budget.startDate = now - 20 * 86400;
        budget.endDate = now + 20 * 86400;
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = (int) budgetId;
        food.title = "Food";
        food.amount = 300;
        long foodId = new BudgetSectionDao(context).insert(food);

        Expense2 lunch = new Expense2();
        lunch.budgetSessionId = (int) foodId;
        lunch.title = "Lunch";
        lunch.amount = 12.5;
        // Marked active, so it is what findActiveBetween counts after the undo.
        lunch.active = 1;
        lunch.transactionDate = now - 86400;
        lunchId = new ExpenseDao(context).insertExpense(lunch);
        Payment salary = new Payment();
        salary.monthlyBudgetId = (int) budgetId;
        salary.title = "Salary";
        salary.amount = 1000.0;
        salary.active = 1;
        salary.transactionDate = now - 2 * 86400;
        new IncomeRepository(context).insert(salary);
    }

    /** Opens the screen as MainActivity does: a plain intent, no extras. */
    private TransactionsFragment open() {
        activity = Robolectric.buildActivity(TransactionsAnalyticActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), TransactionsAnalyticActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out at an exact 1080 by 5000 size;
        // findViewHolderForAdapterPosition finds only holders that layout has bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return (TransactionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void touch(View list, int action, float x, float y, long down, long time) {
        // Each event uses the shared down time and an event time offset from it, so moves and the
        // up read as one gesture. recycle() returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, down + time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private ArrayList<String> names(TransactionsFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        // Reads the adapter's items, not the views, so the list changes can be checked without
        // layout.
        for (Category row : fragment.getListAdapter().items) names.add(row.name);
        return names;
    }

    @Test
    public void theReportListsTheRangesExpensesAndIncomes() {
        TransactionsFragment fragment = open();

        // Two items, Lunch and Salary; the summary row is held apart from these items.
        assertEquals(2, fragment.getListAdapter().items.size());
        assertTrue(names(fragment).contains("Lunch"));
        assertTrue(names(fragment).contains("Salary"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Position 0 is the summary row, showing the amount spent and the total.
        assertEquals("$12.50", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.summaryItemSpent)).getText().toString());
        assertEquals("$1,000.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.summaryItemTotal)).getText().toString());
    }

    @Test
    public void aSwipedExpenseLeavesTheDatabaseAndUndoBringsItBack() throws InterruptedException {
        TransactionsFragment fragment = open();
        int position = names(fragment).indexOf("Lunch") + 1; // the summary row comes first

        // Swipe the row open to the right, then tap the delete button behind it.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches run along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, y, down, 0);
        // Ten moves 30 ms apart carry x from 10 to width - 10 in equal steps: step i sits at 10 +
        // i * (width - 20) / 10.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, 10 + i * (row.getWidth() - 20) / 10f, y, down, i * 30);
        touch(list, MotionEvent.ACTION_UP, row.getWidth() - 10, y, down, 330);
        // One second of looper time lets the row settle open before the button's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = row.findViewById(R.id.ibSwipeToLeftFirstTime);
        // The button's left is relative to its parent, so the row's and the parent's lefts are
        // added to get its centre in list coordinates.
        float x = row.getLeft() + ((View) delete.getParent()).getLeft() + delete.getLeft() + delete.getWidth() / 2f;
        down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down, 0);
        // Down and up at one point 50 ms apart form a tap on the delete button.
        touch(list, MotionEvent.ACTION_UP, x, y, down, 50);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(new ExpenseDao(activity).findById((int) lunchId));
        // indexOf returns -1 once the row is gone from the adapter.
        assertEquals(-1, names(fragment).indexOf("Lunch"));

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> names(fragment).contains("Lunch")); // the undo re-imports the expense on a background thread
        assertTrue(names(fragment).contains("Lunch"));
        // Bounds of 0 and Long.MAX_VALUE / 1000 cover every seconds date, so exactly one active
        // expense must exist: the restored Lunch.
        assertEquals(1, new ExpenseDao(activity).findActiveBetween(0, Long.MAX_VALUE / 1000).size());
    }

    @Test
    public void backAndForwardMoveTheRangeByItsLength() throws Exception {
        AppPreferences prefs = new AppPreferences(ApplicationProvider.getApplicationContext());
        // Starts from the stored JSON and overwrites only the type and the two dates, leaving
        // other keys as they were.
        JSONObject range = new JSONObject(prefs.getTransactionAnalyticsDate());
        range.put("date_range_type", 8);
        range.put("start_date", new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis());
        // The range runs from 1 March 00:00 to 7 March 12:00.
        range.put("end_date", new GregorianCalendar(2026, Calendar.MARCH, 7, 12, 0).getTimeInMillis());
        // Stored before open() so the screen loads this range.
        prefs.setTransactionAnalyticsDate(range.toString());
        open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View summary = list.findViewHolderForAdapterPosition(0).itemView;

        summary.findViewById(R.id.summaryItemMoveBackward).performClick();
        JSONObject saved = new JSONObject(prefs.getTransactionAnalyticsDate());
        // Back moves the start 7 days earlier, to 22 February, and ends the range 1 ms before the
        // old start of 1 March, so the half day in the stored end is dropped.
        assertEquals(new GregorianCalendar(2026, Calendar.FEBRUARY, 22).getTimeInMillis(), saved.getLong("start_date"));
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis() - 1, saved.getLong("end_date"));

        summary.findViewById(R.id.summaryItemMoveForward).performClick();
        // Two forward steps go 22 February to 1 March, then to 8 March.
        summary.findViewById(R.id.summaryItemMoveForward).performClick();
        saved = new JSONObject(prefs.getTransactionAnalyticsDate());
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 8).getTimeInMillis(), saved.getLong("start_date"));
        // The end is again 1 ms before the next start, 15 March.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 15).getTimeInMillis() - 1, saved.getLong("end_date"));
    }
}
