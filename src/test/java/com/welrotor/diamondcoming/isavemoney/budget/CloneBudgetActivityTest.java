/*
 * Tests the screen that copies the most recently opened budget into a new one. Each test stores a
 * January budget with a 300 Food category, marks it as recently opened, starts CloneBudgetActivity
 * and presses done. The copy is found through the recently-opened id, which a successful clone
 * replaces with the copy's id, and is then read back through the DAOs. Purchases decides whether
 * done clones or opens the upgrade screen; unpaid() resets it after every test.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import static app.db.TestData.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Payment;
import app.budget.picker.CategoryRemoveCallback;
import app.db.BudgetSectionDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.zipoapps.premiumhelper.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CloneBudgetActivityTest {

    /**
     * Id of the January budget, set by openRecentBudget; tests compare it with the recent id to
     * tell the original from the copy.
     */
    private long budgetId;

    /** January 2026 with a 300 "Food" expense category, opened on the clone screen. */
    private CloneBudgetActivity openRecentBudget() {
        Context context = ApplicationProvider.getApplicationContext();
        Budget budget = new Budget();
        budget.startDate = day(2026, Calendar.JANUARY, 1);
        budget.endDate = day(2026, Calendar.JANUARY, 31);
        budget.comment = "January";
        budget.initialBalance = 100;
        // insertBudget returns the new row's id; categories and incomes refer to it narrowed to
        // int.
        budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = (int) budgetId;
        food.title = "Food";
        food.amount = 300;
        new BudgetSectionDao(context).insert(food);
        // The screen loads whichever budget was opened most recently, so this has to happen before
        // the activity starts.
        new AppPreferences(context).addRecentlyOpened(budgetId);
        return Robolectric.setupActivity(CloneBudgetActivity.class);
    }

    private long recentBudget() {
        // Before a clone this is still budgetId; after a successful clone it is the copy's id.
        return new AppPreferences(ApplicationProvider.getApplicationContext()).getRecentlyOpenedAccountId();
    }

    @After
    public void unpaid() {
        // Puts the purchase flag back to unpaid, so the next test starts unpaid unless it sets the
        // flag itself.
        Purchases.setPurchased(false);
    }

    @Test
    public void theCloneIsStoredWithTheCategoriesAndAmounts() {
        Purchases.setPurchased(true);
        CloneBudgetActivity activity = openRecentBudget();
        activity.nameEditText.setText("February");
        activity.amountEditText.setText("150");
        // Sends the toolbar's done item to the activity as if it had been tapped.
        shadowOf(activity).clickMenuItem(R.id.button_done);

        long copyId = recentBudget();
        // A different id shows that a new budget was stored and became the recent one.
        assertTrue(copyId != budgetId);
        Context context = ApplicationProvider.getApplicationContext();
        Budget copy = new MonthlyBudgetDao(context).findActiveBudget((int) copyId);
        assertEquals("February", copy.comment);
        assertEquals(150, copy.initialBalance, 0.001);
        // a whole month is followed by the whole next month
        assertEquals(day(2026, Calendar.FEBRUARY, 1), copy.startDate);
        ArrayList<Budget2> categories = new BudgetSectionDao(context).listByBudget((int) copyId, 0);
        assertEquals(1, categories.size());
        assertEquals("Food", categories.get(0).title);
        assertEquals(300, categories.get(0).amount, 0.001);
        // The original still has its one category, so the categories were copied and not moved.
        assertEquals(1, new BudgetSectionDao(context).listByBudget((int) budgetId, 0).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whileUnpaidDoneOffersTheUpgradeAndClonesNothing() {
        CloneBudgetActivity activity = openRecentBudget();
        shadowOf(activity).clickMenuItem(R.id.button_done);

        assertEquals(UnlockFeaturesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The recent id is unchanged, so no copy was stored.
        assertEquals(budgetId, recentBudget());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anIncomeInAnIncomeCategoryIsCopiedIntoTheCategorysCopy() {
        Purchases.setPurchased(true);
        // Stores the January budget; the activity opened here is not used, because the income is
        // added afterwards.
        openRecentBudget();
        Context context = ApplicationProvider.getApplicationContext();
        Budget2 salary = new Budget2();
        salary.monthlyBudgetId = (int) budgetId;
        // Type 1 is what listByBudget's second argument selects below for income categories, while
        // the expense categories are read with 0.
        salary.type = 1;
        salary.title = "Salary";
        salary.amount = 1000;
        Payment pay = new Payment();
        pay.monthlyBudgetId = (int) budgetId;
        // The income is tied to the Salary category by the id that insert returns.
        pay.categoryId = (int) new BudgetSectionDao(context).insert(salary);
        pay.title = "Pay";
        pay.amount = 1000.0;
        pay.transactionDate = (int) day(2026, Calendar.JANUARY, 15);
        new IncomeRepository(context).insert(pay);
        // Started again so the screen loads the income and its category.
        CloneBudgetActivity activity = Robolectric.setupActivity(CloneBudgetActivity.class);
        shadowOf(activity).clickMenuItem(R.id.button_done);

        int copyId = (int) recentBudget();
        ArrayList<Budget2> incomeCategories = new BudgetSectionDao(context).listByBudget(copyId, 1);
        ArrayList<Payment> incomes = new IncomeRepository(context).getByMonthlyBudget(copyId);
        assertEquals(1, incomes.size());
        // The copied income points at the copied income category, not at Salary's original id.
        assertEquals(incomeCategories.get(0).id, incomes.get(0).categoryId);
    }

    @Test
    public void aCategoryRemovedInThePickerIsNotCopied() {
        Purchases.setPurchased(true);
        CloneBudgetActivity activity = openRecentBudget();
        Context context = ApplicationProvider.getApplicationContext();
        Budget2 rent = new Budget2();
        rent.monthlyBudgetId = (int) budgetId;
        rent.title = "Rent";
        rent.amount = 800;
        new BudgetSectionDao(context).insert(rent);
        // A new activity, so Rent is among the categories it loads.
        activity = Robolectric.setupActivity(CloneBudgetActivity.class);

        // The click opens the picker; its intent is kept to build the picker with the same extras
        // and to send the result back.
        activity.summaryButton.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        PickCategoryCloneActivity picker = Robolectric.buildActivity(PickCategoryCloneActivity.class, opened).setup().get();
        // Stays -1 if no row is titled Rent; the row is searched for by title because the order of
        // rows is not fixed here.
        int rentRow = -1;
        for (int i = 0; i < picker.categoryAdapter.items.size(); i++) {
            if ("Rent".equals(picker.categoryAdapter.items.get(i).title)) rentRow = i;
        }
        // Runs the swipe handling directly, with no view holder, for Rent's position.
        new CategoryRemoveCallback(picker).onSwiped(null, rentRow);
        picker.confirmButton.performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result intent back to the clone screen as the answer to the request
        // it started.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(activity).clickMenuItem(R.id.button_done);

        ArrayList<Budget2> categories = new BudgetSectionDao(context).listByBudget((int) recentBudget(), 0);
        // Only Food, with its 300, reaches the copy; Rent was removed in the picker.
        assertEquals(1, categories.size());
        assertEquals("Food", categories.get(0).title);
        assertEquals(300, categories.get(0).amount, 0.001);
    }
}
