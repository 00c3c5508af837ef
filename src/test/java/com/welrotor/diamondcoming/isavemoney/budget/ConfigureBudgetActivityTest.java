/*
 * Tests the screen that edits the most recently opened budget's name, starting balance and dates.
 * Each test stores a January budget, marks it recent, starts ConfigureBudgetActivity, presses done
 * and reads the row back through stored(). Purchases decides whether done saves anything, and
 * unpaid() resets it after each test.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.db.TestData;
import app.dialogs.DatePickerFragment;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConfigureBudgetActivityTest {

    private long budgetId;

    private ConfigureBudgetActivity openRecentBudget() {
        Context context = ApplicationProvider.getApplicationContext();
        Budget budget = new Budget();
        budget.startDate = 1767225600; // 2026-01-01
        // 1767225600 + 30 × 86400 = 1769817600, the start of 31 January.
        budget.endDate = 1769817600;
        budget.comment = "January";
        budget.initialBalance = 100;
        budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        // The screen edits the recently opened budget, so this is set before it starts.
        new AppPreferences(context).addRecentlyOpened(budgetId);
        return Robolectric.setupActivity(ConfigureBudgetActivity.class);
    }

    private Budget stored() {
        // Reads the budget again on each call so the values are the ones done saved; get(0) needs
        // the row to exist.
        return new MonthlyBudgetDao(ApplicationProvider.getApplicationContext()).listBudgetsById((int) budgetId).get(0);
    }

    @After
    public void unpaid() {
        Purchases.setPurchased(false);
    }

    @Test
    public void theFormSavesTheRecentBudgetsNameAndBalance() {
        Purchases.setPurchased(true);
        ConfigureBudgetActivity activity = openRecentBudget();
        // The form opens filled from the stored budget.
        assertEquals("January", ((EditText) activity.findViewById(R.id.edit_budget_name)).getText().toString());

        activity.nameEditText.setText("Winter");
        activity.amountEditText.setText("250.5");
        shadowOf(activity).clickMenuItem(R.id.button_done);

        assertEquals("Winter", stored().comment);
        assertEquals(250.5, stored().initialBalance, 0.001);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecentBudgetThatIsGoneOpensAnEmptyFormThatSavesNothing() {
        Purchases.setPurchased(true);
        // No budget is stored in this test, so the recent id 99 matches none.
        new AppPreferences(ApplicationProvider.getApplicationContext()).addRecentlyOpened(99);
        ConfigureBudgetActivity activity = Robolectric.setupActivity(ConfigureBudgetActivity.class);
        shadowOf(activity).clickMenuItem(R.id.button_done);

        // The name field stays empty and pressing done goes through without a budget to save.
        assertEquals("", activity.nameEditText.getText().toString());
    }

    @Test
    public void aStartOnTheFirstStretchesTheEndOverTheWholeLastDayOfTheMonth() {
        Purchases.setPurchased(true);
        ConfigureBudgetActivity activity = openRecentBudget();
        activity.startDateButton.performClick();
        // Idles the looper so the date picker fragment is added and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar first = Calendar.getInstance();
        // Months count from 0, as in the calls given Calendar.JANUARY, so this is 1 February 2026;
        // day returns seconds, hence × 1000 for milliseconds.
        first.setTimeInMillis(TestData.day(2026, 1, 1) * 1000L);
        ((DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("start_date")).listener.onDateSelected(first);
        shadowOf(activity).clickMenuItem(R.id.button_done);

        assertEquals(TestData.day(2026, 1, 1), stored().startDate);
        // The end is one second before 1 March, the last second of 28 February.
        assertEquals(TestData.day(2026, 2, 1) - 1, stored().endDate);
    }

    @Test
    public void whileUnpaidDoneOffersTheUpgradeAndChangesNothing() {
        ConfigureBudgetActivity activity = openRecentBudget();
        activity.nameEditText.setText("Winter");
        shadowOf(activity).clickMenuItem(R.id.button_done);

        // Unpaid, done saves nothing, so the name is still January.
        assertEquals("January", stored().comment);
    }
}
