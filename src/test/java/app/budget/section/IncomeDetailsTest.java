/*
 * Opens an income category's details screen on Robolectric and checks its list, its swipe removal
 * and its sort dialog. setUp stores an income category "Work" of 3000 with two incomes, Salary
 * 2500 and Bonus 400. Each test then launches the activity through open() and works on the
 * IncomeDetailsFragment it hosts, reading results back through the repositories. In the adapter,
 * rows of kind 2 are incomes and the header is kind 4.
 */
package app.budget.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.IncomeDetailsActivity;

import java.util.ArrayList;

import app.backup.PendingSyncDao;
import app.backup2.Budget2;
import app.backup2.ExpenseDetail;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.IncomeRepository;
import swipe.BudgetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An income category's details as MainActivity opens them (request 38): its incomes, sorted, removed by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class IncomeDetailsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private int category;
    private long salary;

    /**
     * Stores an income under the current category and returns its id; category must already be
     * set, as setUp does before the first call.
     */
    private long income(String title, double amount, int date) {
        Payment p = new Payment();
        p.title = title;
        p.amount = amount;
        p.categoryId = category;
        p.transactionDate = date;
        return new IncomeRepository(context).insert(p);
    }

    /**
     * Each call builds a fresh activity for the category and idles the main looper so the fragment
     * is attached before it is returned.
     */
    private IncomeDetailsFragment open() {
        Intent intent = new Intent(context, IncomeDetailsActivity.class);
        intent.putExtra("id", (long) category);
        IncomeDetailsActivity activity = Robolectric.buildActivity(IncomeDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (IncomeDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ArrayList<String> titles(IncomeDetailsFragment details) {
        ArrayList<String> titles = new ArrayList<>();
        for (ExpenseDetail row : details.adapter.items) if (row.kind == 2) titles.add(row.title);
        return titles;
    }

    @Before
    public void setUp() {
        Budget2 work = new Budget2();
        work.title = "Work";
        work.type = 1;
        work.amount = 3000;
        category = (int) new BudgetSectionDao(context).insert(work);
        salary = income("Salary", 2500, 1_700_000_000);
        income("Bonus", 400, 1_700_100_000);
    }

    @Test
    public void listsTheCategorysIncomesAndRemovesOneBySwipe() {
        IncomeDetailsFragment details = open();
        assertEquals("the header holds the category", 4, details.adapter.items.get(0).kind);
        // The header's remaining is 2900, the 2500 and 400 of the two incomes.
        assertEquals(2900.0, details.adapter.items.get(0).remaining, 0.001);
        assertEquals(2, titles(details).size());

        // row is Salary's place among the income rows only, not in the full adapter list.
        int row = titles(details).indexOf("Salary");
        int position = 0;
        // Maps that place to an adapter index: seen counts income rows as they pass, and position
        // takes i when the count reaches row. With the header at 0 and Salary the first income
        // row, row is 0 and position becomes 1.
        for (int i = 0, seen = -1; i < details.adapter.items.size(); i++) {
            if (details.adapter.items.get(i).kind == 2 && ++seen == row) position = i;
        }
        new ItemActionCallback(details).onSwiped(new BudgetItem(details.recyclerView), position);
        assertNull(new IncomeRepository(context).getById((int) salary));
        // The deleted income is also kept in the trash table under the fragment's pendingId.
        assertTrue("kept in the trash", new PendingSyncDao(context).getTrash((int) details.pendingId) != null);
        assertTrue(titles(details).contains("Bonus"));
        assertEquals(1, titles(details).size());
    }

    @Test
    public void sortsByAmountFromTheSortDialog() {
        IncomeDetailsFragment details = open();
        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.listener = new SortOrderListener(new ItemClickListener(details, null));
        dialog.show(details.getChildFragmentManager(), "TransactionsSortDialog");
        ShadowLooper.idleMainLooper();
        dialog.sort_amount.setChecked(true);
        dialog.order_asc.setChecked(true);
        dialog.button_apply.performClick();
        ShadowLooper.idleMainLooper();
        // Amount ascending puts Bonus (400) before Salary (2500).
        assertEquals("Bonus", titles(details).get(0));
        assertEquals("Salary", titles(details).get(1));
    }
}
