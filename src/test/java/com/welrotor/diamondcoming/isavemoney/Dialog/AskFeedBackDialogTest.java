/*
 * Checks when the dashboard's feedback prompt appears and what each of its answers leads to. Each
 * test stores the expense count and settings in AppPreferences, then calls launch(), which starts
 * MainActivity, drains the main looper and looks the dialog up by its fragment tag. A null from
 * launch() means the dashboard did not ask. The first test reaches the count by saving real
 * expenses through AddExpenseActivity. The other two preset the count to 20 and follow the happy
 * and confused answers to the activity each one starts.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.HowItWorksActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.MainActivity;

import expenseform.NewExpenseFragment;
import spinner.SpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The feedback prompt: the dashboard asks once, at the first launch after the twentieth expense saved. */
@RunWith(RobolectricTestRunner.class)
public class AskFeedBackDialogTest {

    private static void idle() {
        // Runs every task posted to the main looper, so fragment transactions and clicks finish
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the program: MainActivity shows the dashboard, which may ask. */
    private static AskFeedBackDialog launch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The lookup gives null when the dashboard did not add the dialog, and the tests rely on
        // that null to mean "no prompt".
        return (AskFeedBackDialog) main.getSupportFragmentManager().findFragmentByTag("AskFeedBack");
    }

    /** An open budget with one category, as the dashboard shows it; answers the category's id. */
    private static int openBudget(android.content.Context host, AppPreferences prefs) {
        Budget budget = new Budget();
        // The start is one day before now, in seconds, so the budget is already open today.
        budget.startDate = (int) (System.currentTimeMillis() / 1000) - 86400;
        // The end is 40 days after the start, so today falls inside the budget: it began yesterday
        // and runs 39 more days.
        budget.endDate = budget.startDate + 40 * 86400;
        long budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        // Marking the budget as recently opened is what makes the dashboard and the expense form
        // use it.
        prefs.addRecentlyOpened(budgetId);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = (int) budgetId;
        food.title = "Food";
        return (int) new BudgetSectionDao(host).insert(food);
    }

    @Test
    public void theTwentiethExpenseBringsThePromptOnce() {
        android.content.Context host = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        AppPreferences prefs = new AppPreferences(host);
        int section = openBudget(host, prefs);
        // Starting at 18 leaves exactly two saves to reach 20.
        prefs.editor.putInt("number_of_expenses", 18).commit();

        // Each pass first checks that the dashboard does not ask, at 18 and then at 19, and then
        // saves one expense of 5, which raises the stored count by one.
        for (int i = 0; i < 2; i++) {
            assertNull("fewer than 20 expenses: no prompt", launch());
            AddExpenseActivity form = Robolectric.buildActivity(AddExpenseActivity.class, new Intent(host, AddExpenseActivity.class)).setup().get();
            idle();
            NewExpenseFragment expense = (NewExpenseFragment) form.getSupportFragmentManager().findFragmentById(R.id.frame);
            expense.amountField.setText("5");
            // The form's category list has its own order, so the spinner position is looked up
            // from the category id rather than assumed.
            expense.categorySpinner.setSelection(SpinnerItem.Lookup.indexOfId(section, expense.categoryItems));
            idle();
            // Saving goes through the same menu path as the toolbar's save action.
            expense.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            idle();
        }
        // Two saves from 18 must leave the stored count at exactly 20, the count at which the
        // prompt is due.
        assertEquals(20, prefs.preferences.getInt("number_of_expenses", 0));

        AskFeedBackDialog prompt = launch();
        assertNotNull(prompt);
        // Cancelling is enough to count as having asked, because the next launch below finds no
        // prompt.
        prompt.cancelButton.performClick();
        idle();
        assertNull("asked once", launch());
    }

    @Test
    public void aHappyUserIsSentToTheStoreToRate() {
        android.content.Context host = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        AppPreferences prefs = new AppPreferences(host);
        openBudget(host, prefs);
        prefs.editor.putInt("number_of_expenses", 20).commit();

        AskFeedBackDialog prompt = launch();
        // The activity is taken before the click, since the click may close the dialog and detach
        // it.
        android.app.Activity main = prompt.requireActivity();
        prompt.happyButton.performClick();
        // Answering happy first reveals the review question; the store is opened only after the
        // second "yes".
        assertEquals(android.view.View.VISIBLE, prompt.askReviewView.getVisibility());
        prompt.yesPositiveButton.performClick();
        idle();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        // The getBoolean default is false, so a true value proves the flag was written.
        assertTrue(prefs.preferences.getBoolean("pref_asked_feedback", false));
    }

    @Test
    public void aConfusedUserIsShownHowItWorksInTheSetDateFormat() {
        android.content.Context host = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        AppPreferences prefs = new AppPreferences(host);
        openBudget(host, prefs);
        // The date format is stored next to the count so the guide's text can be checked against
        // it.
        prefs.editor.putInt("number_of_expenses", 20).putString("date_format", "yyyy-MM-dd").commit();

        AskFeedBackDialog prompt = launch();
        android.app.Activity main = prompt.requireActivity();
        prompt.confuseButton.performClick();
        // The confused path leads to the how-it-works guide through the negative button of its
        // follow-up view.
        prompt.howItWorksNegativeButton.performClick();
        idle();

        HowItWorksActivity guide = Robolectric.buildActivity(HowItWorksActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.pager);
        // The second page of the guide holds the example that contains a date.
        pager.setCurrentItem(1);
        idle();
        java.util.Calendar first = java.util.Calendar.getInstance();
        // The expected date is the first day of the current month, formatted with the same pattern
        // that was stored above.
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // This reads the pager's second child, which holds the page selected above.
        String body = ((android.widget.TextView) pager.getChildAt(1).findViewById(R.id.body)).getText().toString();
        assertTrue(body, body.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(first.getTime())));
    }
}
