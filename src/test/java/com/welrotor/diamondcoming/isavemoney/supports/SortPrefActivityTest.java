/*
 * Checks the sort-order picker on its own and as the day book opens it. The first test reads the
 * default radio buttons and picks sort on 0, ascending. It then checks that both values land in
 * the same JSON preference that holds the analytics date, with RESULT_OK and the picker finishing.
 * The second test seeds a budget, a category and two expenses and opens the day book. It reaches
 * the picker through the mode button and hands the result back, after which the list order must
 * change.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.RadioButton;

import android.content.Intent;
import android.os.Looper;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.budget.picker.DayBookFragment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.DayBookActivity;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SortPrefActivityTest {

    @Test
    public void theChosenSortOrderIsStoredWhereTheTransactionListsReadIt() throws Exception {
        SortPrefActivity activity = Robolectric.buildActivity(SortPrefActivity.class).setup().get();
        // By default the lists sort on date (2), newest first (1), in one list (display mode 0).
        assertTrue(((RadioButton) activity.findViewById(R.id.sort_on_second)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.sort_order_desc)).isChecked());
        assertEquals("Date", ((RadioButton) activity.findViewById(R.id.sort_on_second)).getText().toString());
        assertEquals("Amount", ((RadioButton) activity.findViewById(R.id.sort_on_first)).getText().toString());
        assertEquals("One list", ((RadioButton) activity.findViewById(R.id.display_mode_default)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.sort_on_zero)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.sort_order_asc)).setChecked(true);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.clickMenuItem(R.id.action_done);

        // The picker writes into the preference that getTransactionAnalyticsDate reads, not a
        // separate sort key. Here 0 and 0 match the two radio buttons checked above.
        JSONObject stored = new JSONObject(new AppPreferences(activity).getTransactionAnalyticsDate());
        assertEquals(0, stored.getInt("sort_on"));
        assertEquals(0, stored.getInt("sort_order"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Inserts a 5.0 expense under the given category id at a fixed time in seconds, 1_718_000_000.
     * That lies inside the budget below, 1_717_200_000 to 1_719_791_999.
     */
    private static void spend(Application app, int category, String title) {
        Expense2 expense = new Expense2();
        expense.title = title;
        expense.amount = 5.0;
        expense.budgetSessionId = category;
        expense.transactionDate = 1_718_000_000;
        new ExpenseDao(app).insertExpense(expense);
    }

    /** As the day book's mode button opens it: the chosen order (name, descending; the day book's own order was Coffee first) orders the day book's list. */
    @Test
    public void theDayBookListsInTheChosenOrder() {
        Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Budget budget = new Budget();
        budget.startDate = 1_717_200_000;
        budget.endDate = 1_719_791_999;
        Budget2 food = new Budget2();
        // Both ids are narrowed to int because the category and the expense keep them in int
        // fields.
        food.monthlyBudgetId = (int) new MonthlyBudgetDao(app).insertBudget(budget);
        new AppPreferences(app).addRecentlyOpened(food.monthlyBudgetId);
        int category = (int) new BudgetSectionDao(app).insert(food);
        spend(app, category, "Lunch");
        spend(app, category, "Coffee");
        Intent intent = new Intent(app, DayBookActivity.class)
                .putExtra("minDate", 1_718_000_000_000L).putExtra("maxDate", 1_718_000_000_000L);
        DayBookActivity host = Robolectric.buildActivity(DayBookActivity.class, intent).setup().get();
        DayBookFragment dayBook = (DayBookFragment) host.getSupportFragmentManager().findFragmentById(R.id.daybook_fragment_container);
        // Row 0 holds the mode button, so the expenses start at row 1. Before any choice, Coffee
        // is listed first.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coffee", dayBook.listAdapter.items.get(1).name);

        dayBook.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_mode).performClick();
        // The mode button starts the picker for a result. The recorded intent is used to build the
        // picker and, below, to deliver the result back to the host.
        Intent asked = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SortPrefActivity sort = Robolectric.buildActivity(SortPrefActivity.class, asked).setup().get();
        ((RadioButton) sort.findViewById(R.id.sort_on_zero)).setChecked(true);
        ((RadioButton) sort.findViewById(R.id.sort_order_desc)).setChecked(true);
        Shadows.shadowOf(sort).clickMenuItem(R.id.action_done);
        // The result carries no data, so the new order reaches the day book only through the
        // stored preference.
        Shadows.shadowOf(host).receiveResult(asked, Activity.RESULT_OK, null);

        java.util.List<Category> rows = dayBook.listAdapter.items;
        // Name, descending, puts Lunch before Coffee, the reverse of the starting order.
        assertEquals("Lunch", rows.get(1).name);
        assertEquals("Coffee", rows.get(2).name);
    }
}
