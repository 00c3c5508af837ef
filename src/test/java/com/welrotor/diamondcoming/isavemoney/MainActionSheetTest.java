/*
 * Tests the rows of the main screen's action sheet against a budget that the test stores and
 * records as recently opened before the main activity starts. Each test opens the sheet through
 * the header action button and taps one row by its view id. It then checks which activity was
 * started next or which dialog appeared. Deletion is confirmed through a second dialog and then
 * checked in the database. The purchase flag is static, so it is reset after every test.
 */
package com.welrotor.diamondcoming.isavemoney;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;
import com.welrotor.diamondcoming.isavemoney.supports.ExportBudgetActivity;
import com.zipoapps.premiumhelper.Purchases;

/** The main screen's action sheet (its toolbar's action button) on the budget shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActionSheetTest {

    /**
     * Row id of the budget stored by start(); the delete test looks the budget up by it.
     */
    private long budgetId;

    private MainActivity start() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        Budget budget = new Budget();
        // Seconds since the epoch for the first of the current month, keeping the current time of
        // day. The end lies 40 days of 86400 seconds later, so the span always covers today, since
        // no month has more than 31 days.
        budget.startDate = (int) (start.getTimeInMillis() / 1000);
        budget.endDate = budget.startDate + 40 * 86400;
        budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        // Recorded as recently opened before the activity is created, so the main screen can pick
        // this budget up as it starts.
        new AppPreferences(context).addRecentlyOpened(budgetId);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the sheet from the action button and taps one of its rows. */
    private void choose(MainActivity activity, int row) {
        activity.findViewById(R.id.drawer_header_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by its fragment tag only after the looper has run the transaction
        // that shows it; before that the lookup gives null.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog");
        sheet.requireView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> nextStarted(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so a wrong row fails as an assertion mismatch
        // instead of an exception.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @After
    public void unpaid() {
        // Purchases.setPurchased holds global state that would carry into the next test if it were
        // left true.
        Purchases.setPurchased(false);
    }

    @Test
    public void duplicateOpensTheCloneOfTheBudget() {
        MainActivity activity = start();
        choose(activity, R.id.duplicate);
        assertEquals(CloneBudgetActivity.class, nextStarted(activity));
    }

    @Test
    public void deleteAsksThenDeletesTheBudgetShown() throws InterruptedException {
        MainActivity activity = start();
        choose(activity, R.id.delete);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDelete");
        // The confirm dialog is tapped without idling the looper first; the budget's row is then
        // checked through a fresh DAO.
        confirm.requireView().findViewById(R.id.confirm_button).performClick();
        MonthlyBudgetDao budgets = new MonthlyBudgetDao(activity);
        waitFor(() -> budgets.listBudgetsById((int) budgetId).isEmpty()); // the budget is deleted on a background thread
        assertTrue(budgets.listBudgetsById((int) budgetId).isEmpty());
    }

    @Test
    public void exportCsvIsPremiumWhileUnpaidItOffersTheUpgrade() {
        MainActivity activity = start();
        choose(activity, R.id.export_csv);
        assertEquals(UnlockFeaturesActivity.class, nextStarted(activity));

        // Once the purchase flag is set, the same row opens the export screen instead of the
        // upgrade.
        Purchases.setPurchased(true);
        choose(activity, R.id.export_csv);
        assertEquals(ExportBudgetActivity.class, nextStarted(activity));
    }
}
