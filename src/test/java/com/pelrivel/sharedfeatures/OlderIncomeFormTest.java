/*
 * Opens the income form activity. The tests check that a title is required, save an income with a
 * payer chosen through the payer picker, and then edit it by id; a second test checks that a
 * recurring form starts at the current time. setUp opens the budget whose id the saved income must
 * carry in monthly_budget_id.
 */
package com.pelrivel.sharedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.SavingGoal;
import app.db.PayerDao;
import app.db.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The older income form screen, opened as an activity with the extras that it reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderIncomeFormTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Id returned by FormsData.openBudget, compared with the saved row's monthly_budget_id.
     */
    private int budget;

    @Before
    public void setUp() {
        budget = FormsData.openBudget(context);
    }

    @Test
    public void savesAnIncomeWithItsPayerThenEditsIt() {
        // PayerDao.insertPayer takes a SavingGoal with a name; the returned id, cast to int, is
        // used both in the picker result and in the expected row.
        SavingGoal employer = new SavingGoal();
        employer.name = "Employer";
        int payer = (int) new PayerDao(context).insertPayer(employer);
        NewIncomeActivity form = Robolectric.buildActivity(NewIncomeActivity.class, new Intent(context, NewIncomeActivity.class)).setup().get();
        // Saving before a title is typed sets an error on the title layout.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue("a title is required", form.titleLayout.getError() != null);
        form.titleInput.setText("Salary");
        form.amountInput.setText("2000");
        form.payerInput.performClick();
        ShadowLooper.idleMainLooper();
        PickCategoryFragment picker = (PickCategoryFragment) form.getSupportFragmentManager().findFragmentByTag("payerPicker");
        // The picker lists exactly the single payer inserted above.
        assertEquals(1, picker.items.size());
        Bundle chosen = new Bundle();
        chosen.putInt("action", 63);
        chosen.putLong("key", payer);
        chosen.putString("value", "Employer");
        // Calling the listener with an action, a key and a value stands in for tapping a row; the
        // form keeps the key as payer_id and shows the value.
        picker.listener.onSelected(chosen);
        assertEquals("Employer", form.payerInput.getText().toString());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        // The row links the payer and the open budget, and transaction_date holds seconds, as it
        // does for expenses.
        assertEquals("Salary|2000|" + payer + "|" + budget + "|1702000000\n",
                TestData.rows(context, "SELECT title, amount, payer_id, monthly_budget_id, transaction_date FROM incomes"));

        long id = Long.parseLong(TestData.rows(context, "SELECT _id FROM incomes").trim());
        // The "id" extra reloads the stored income with its payer's name, and saving updates the
        // same row to 2100.
        NewIncomeActivity edit = Robolectric.buildActivity(NewIncomeActivity.class, new Intent(context, NewIncomeActivity.class).putExtra("id", id)).setup().get();
        assertEquals("Employer", edit.payerInput.getText().toString());
        edit.amountInput.setText("2100");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Salary|2100\n", TestData.rows(context, "SELECT title, amount FROM incomes"));
    }

    @Test
    public void aNewRecurringIncomeStartsToday() {
        NewIncomeActivity form = Robolectric.buildActivity(NewIncomeActivity.class, new Intent(context, NewIncomeActivity.class).putExtra("recurring", true)).setup().get();
        // The 60 000 ms tolerance allows for the time between the activity's creation and this
        // assertion.
        assertEquals("no budget period bounds it", System.currentTimeMillis(), form.calendar.getTimeInMillis(), 60_000.0);
    }
}
