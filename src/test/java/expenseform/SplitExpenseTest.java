/*
 * Seeds a budget running from a day before to a day after the current time, with Food and Home
 * sections. It opens AddExpenseActivity with no extras, and its buttons swap fragments in
 * R.id.frame. Each test reads whichever fragment is in the frame, whether the split form, the
 * payee form, the past-expense picker or the expense form again, and drives it through the fields
 * it exposes. Saved expenses are checked through ExpenseDao.
 */
package expenseform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The expense form as MainActivity opens it: split into several categories; a payee made from it chosen; a past expense copied. */
@RunWith(RobolectricTestRunner.class)
public class SplitExpenseTest {
    private AddExpenseActivity activity;
    /**
     * Section ids created in setUp and used to choose categories in the split rows and to check
     * results.
     */
    private int food, home;

    @Before
    public void setUp() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Calendar c = Calendar.getInstance();
        Budget month = new Budget();
        // Subtracting and adding 86400 seconds puts the current moment inside the budget period.
        month.startDate = (int) (c.getTimeInMillis() / 1000) - 86400;
        month.endDate = (int) (c.getTimeInMillis() / 1000) + 86400;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        food = section(context, budget, "Food");
        home = section(context, budget, "Home");
        // As MainActivity opens it (request 3): the extras of the dashboard's add button.
        Intent intent = new Intent(context, AddExpenseActivity.class);
        ActivityController<AddExpenseActivity> controller = Robolectric.buildActivity(AddExpenseActivity.class, intent);
        activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static int section(android.content.Context context, int budget, String title) {
        Budget2 s = new Budget2();
        s.monthlyBudgetId = budget;
        s.title = title;
        return (int) new BudgetSectionDao(context).insert(s);
    }

    private SplitTransactionFragment openSplit() {
        activity.findViewById(R.id.btn_split).performClick();
        ShadowLooper.idleMainLooper();
        // After idle, the frame holds the split fragment that the button swapped in.
        return (SplitTransactionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Picks a category by id from the row spinner's adapter items and types the amount; the idle
     * lets listeners refresh the running sum.
     */
    private static void fill(SplitTransactionFragment split, int row, int category, String amount) {
        Spinner box = split.getSplitRows().get(row).getSpinnerCategory();
        box.setSelection(SpinnerItem.Lookup.indexOfId(category, ((AccountItemAdapter) box.getAdapter()).items));
        split.getSplitRows().get(row).getAmountEdit().setText(amount);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splitsAnExpenseIntoCategories() {
        SplitTransactionFragment split = openSplit();
        assertEquals("three parts to begin with", 3, split.getSplitRows().size());
        // Removing the third of the three starting rows leaves two parts.
        split.getSplitRows().get(2).getRowView().findViewById(R.id.split_remove).performClick();
        fill(split, 0, food, "12.5");
        fill(split, 1, home, "7.5");
        // Confirming two parts saves two expenses totalling 12.5 + 7.5 = 20.
        assertTrue(split.onOptionsItemSelected(new RoboMenuItem(R.id.itemConfirm)));
        ShadowLooper.idleMainLooper();

        ArrayList<Expense2> saved = new ExpenseDao(activity).findActive();
        assertEquals(2, saved.size());
        double total = 0;
        for (Expense2 e : saved) total += e.amount;
        assertEquals(20.0, total, 0.001);
        // A split part's saved title is its category's name, so the part in Food is titled "Food".
        assertEquals("Food", new ExpenseDao(activity).findByBudgetSection(food).get(0).title);
        // A successful split finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsUpThePartsAndRefusesAPartWithoutCategory() {
        SplitTransactionFragment split = openSplit();
        split.requireView().findViewById(R.id.addSplitButton).performClick();
        assertEquals(4, split.getSplitRows().size());
        // Row labels count from 1, so the fourth row reads "#4".
        assertEquals("#4", split.getSplitRows().get(3).getLabelNumber().getText().toString());
        fill(split, 0, food, "10");
        // Surrounding spaces are tolerated and "abc" adds nothing, so the sum is 10 + 2.25 =
        // 12.25.
        fill(split, 1, home, " 2.25 ");
        fill(split, 2, food, "abc");
        String sum = ((android.widget.TextView) split.requireView().findViewById(R.id.sumOfCategories)).getText().toString();
        assertTrue(sum, sum.contains("12.25"));
        // Removing the 2.25 row drops the total back to 10.
        split.getSplitRows().get(1).getRowView().findViewById(R.id.split_remove).performClick();
        sum = ((android.widget.TextView) split.requireView().findViewById(R.id.sumOfCategories)).getText().toString();
        assertTrue("a removed part leaves the total: " + sum, sum.contains("10") && !sum.contains("12.25"));

        // The added fourth row has no category, so confirm is handled but nothing is saved.
        assertTrue(split.onOptionsItemSelected(new RoboMenuItem(R.id.itemConfirm)));
        assertTrue("nothing saved while a part has no category", new ExpenseDao(activity).findActive().isEmpty());
    }

    @Test
    public void aPayeeMadeFromTheFormIsChosen() {
        activity.findViewById(R.id.btn_new_payee).performClick();
        ShadowLooper.idleMainLooper();
        // The new-payee button swaps the payee form into the frame in place of the expense form.
        app.zalvivia.PayeeFragment payeeForm = (app.zalvivia.PayeeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        payeeForm.nameEdit.setText("Baker");
        payeeForm.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_save));
        ShadowLooper.idleMainLooper();
        // After the payee is saved, the frame holds the expense form again, with the new payee
        // already selected.
        NewExpenseFragment form = (NewExpenseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals("Baker", ((SpinnerItem) form.payeeSpinner.getSelectedItem()).name);
    }

    @Test
    public void aPastExpenseIsCopiedByCherryPick() {
        Expense2 past = new Expense2();
        past.title = "Cinema";
        past.amount = 14.5;
        past.budgetSessionId = home;
        // active = 1 marks the row as an active expense.
        past.active = 1;
        new ExpenseDao(activity).insertExpense(past);
        activity.findViewById(R.id.btn_cherry_pick).performClick();
        ShadowLooper.idleMainLooper();
        picker.PickerFragmentFactory pick = (picker.PickerFragmentFactory) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // "zzz" matches nothing, so the empty text shows. "cine" then finds "Cinema", so matching
        // ignores case.
        pick.searchBox.setText("zzz");
        assertEquals(android.view.View.VISIBLE, pick.emptyText.getVisibility());
        pick.searchBox.setText("cine");
        assertEquals(1, pick.shown.size());
        // Tapping the only result copies its title, amount and category into the expense form.
        pick.resultList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals("Cinema", form.titleField.getText().toString());
        assertEquals(14.5, Double.parseDouble(form.amountField.getText().toString()), 0.001);
        assertEquals(home, ((SpinnerItem) form.categorySpinner.getSelectedItem()).id);
    }
}
