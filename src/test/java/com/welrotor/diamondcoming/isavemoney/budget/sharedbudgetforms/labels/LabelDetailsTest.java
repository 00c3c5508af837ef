/*
 * Robolectric tests of the label details screen, which lists a label's expenses that fall inside
 * the recently opened budget's dates. Each test inserts a budget and marks it recently opened
 * through AppPreferences. It creates a label through ItemDao, stores expenses tagged with that
 * label through ExpenseDao, then opens LabelDetailsActivity with the label's id and reads its
 * adapter rows. Row 0 is a header with the label's title, total and count. The expense rows follow
 * in the order the sort preference picks, and a label with no expenses shows one placeholder row
 * after the header.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;

import app.backup2.Budget;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A label's details, opened as its button opens them (the label id, dates 0): the label's expenses in the open budget. */
@RunWith(RobolectricTestRunner.class)
public class LabelDetailsTest {
    /**
     * Application context shared by the DAOs, preferences and intents of every test.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Stores one active expense with the given label id. Dates are Unix seconds, on the same scale
     * as the budget's start and end.
     */
    private void expense(String title, double amount, int date, int label) {
        Expense2 e = new Expense2();
        e.title = title;
        e.amount = amount;
        e.transactionDate = date;
        e.labelId = label;
        e.active = 1;
        new ExpenseDao(context).insertExpense(e);
    }

    @Test
    public void theOtherOrderIsOldestFirstAndAnEmptyLabelShowsItsPlaceholder() {
        // A sort preference of 2 gives oldest first: Hotel (1,700,500,000) before Train
        // (1,701,000,000), the reverse of the order checked in the last test.
        context.getSharedPreferences("iSaveMoney", 0).edit().putLong("pref_sort_by_date", 2L).commit();
        Budget month = new Budget();
        month.startDate = 1_700_000_000;
        month.endDate = 1_702_000_000;
        // The budget's insert id is marked recently opened, making it the budget whose dates bound
        // the listed expenses.
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        ExpenseRecord trips = new ExpenseRecord();
        trips.title = "Trips";
        // A label is stored as an ExpenseRecord; its insert id is the id handed to the details
        // screen.
        int label = (int) new ItemDao(context).insertExpense(trips);
        expense("Train", 40, 1_701_000_000, label);
        expense("Hotel", 120, 1_700_500_000, label);
        ExpenseRecord empty = new ExpenseRecord();
        empty.title = "Unused";
        int none = (int) new ItemDao(context).insertExpense(empty);

        // Index 0 is the header, so the two expenses sit at 1 and 2.
        ArrayList<ExpenseRow> rows = open(label);
        assertEquals("Hotel", rows.get(1).title);
        assertEquals("Train", rows.get(2).title);
        // The unused label yields only the header and one row whose position type is 5, the
        // placeholder.
        rows = open(none);
        assertEquals(2, rows.size());
        assertEquals("the placeholder row", 5, rows.get(1).position);
    }

    @Test
    public void theHeaderCountsOnlyTheBudgetPeriodsTransactions() {
        Budget month = new Budget();
        month.startDate = 1_700_000_000;
        month.endDate = 1_702_000_000;
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        ExpenseRecord trips = new ExpenseRecord();
        trips.title = "Trips";
        int label = (int) new ItemDao(context).insertExpense(trips);
        expense("Train", 40, 1_701_000_000, label);
        // Old taxi at 1,600,000,000 is before the budget's start of 1,700,000,000, so the header's
        // sessionId counts only Train.
        expense("Old taxi", 15, 1_600_000_000, label);
        assertEquals(1, open(label).get(0).sessionId);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ExpenseRow> open(int label) {
        // The label id goes in as a long extra named "id". The activity is set up fully and its
        // adapter's items are returned as ExpenseRow rows without a checked cast.
        Intent intent = new Intent(context, LabelDetailsActivity.class).putExtra("id", (long) label);
        return Robolectric.buildActivity(LabelDetailsActivity.class, intent).setup().get().adapter.items;
    }

    @Test
    public void showsTheLabelsTransactionsInTheBudget() {
        Budget month = new Budget();
        month.startDate = 1_700_000_000;
        month.endDate = 1_702_000_000;
        new AppPreferences(context).addRecentlyOpened((int) new MonthlyBudgetDao(context).insertBudget(month));
        ExpenseRecord trips = new ExpenseRecord();
        trips.title = "Trips";
        int label = (int) new ItemDao(context).insertExpense(trips);
        expense("Train", 40, 1_701_000_000, label);
        expense("Hotel", 120, 1_700_500_000, label);
        expense("Old taxi", 15, 1_600_000_000, label);
        // Groceries carries label 0 and Old taxi is outside the period, so neither should be
        // listed.
        expense("Groceries", 60, 1_701_000_000, 0);

        // The opener (LabelDetailsClickListener) hands over the label's id and dates of 0.
        Fragment host = new Fragment();
        // A bare FragmentActivity hosts an empty fragment for the click listener to start the
        // screen from. commitNow attaches it synchronously, so requireActivity works right after.
        Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        new LabelDetailsClickListener(host, label).onClick(new View(context));
        // The intent the listener started is taken from the shadow and replayed, so the screen
        // opens with exactly the extras the real opener sends.
        Intent intent = Shadows.shadowOf(host.requireActivity()).getNextStartedActivity();

        ActivityController<LabelDetailsActivity> controller = Robolectric.buildActivity(LabelDetailsActivity.class, intent).setup();
        LabelDetailsActivity details = controller.get();
        @SuppressWarnings("unchecked")
        ArrayList<ExpenseRow> rows = details.adapter.items;
        assertEquals("the header, then the budget period's two", 3, rows.size());
        // The header row has position type 4 and a total of 40 + 120 = 160; the 15 from outside
        // the period is left out.
        assertEquals(4, rows.get(0).position);
        assertEquals("Trips", rows.get(0).title);
        assertEquals(160.0, rows.get(0).amount, 0.001);
        assertEquals("Trips", details.getSupportActionBar().getTitle().toString());
        assertEquals("newest first", "Train", rows.get(1).title);
        assertEquals("Hotel", rows.get(2).title);
        // Measuring and laying out the RecyclerView at 1080 by 1920 makes it bind views. Child 1
        // is then the first expense row as drawn, checked through its itemTitle text.
        details.recyclerView.measure(0, 0);
        details.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals("on screen", "Train", ((android.widget.TextView) details.recyclerView.getChildAt(1)
                .findViewById(com.welrotor.diamondcoming.isavemoney.R.id.itemTitle)).getText().toString());
    }
}
