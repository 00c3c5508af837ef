/*
 * Robolectric tests that drive the payers screen through its fragments, then check the database
 * through PayerDao instead of the UI. Each test starts PayersActivity, flushes the main looper
 * with idle() so queued fragment switches and loads finish, and reads activity.currentFragment to
 * reach the fragment on top. The first two tests go from the list to the payer form and either
 * save or fail to save. The third seeds a payer and an income directly, then checks the list's
 * total, the row order and removal by swipe.
 */
package app.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.db.IncomeRepository;
import app.db.PayerDao;
import app.payee.ui.PayeeFragment;
import app.payer.transactions.PayerFragment;
import app.payer.transactions.PayerSwipeHandler;
import swipe.BudgetItem;

/** The payers screen: add a payer with a collection (amount, due date), its balance, remove it. */
@RunWith(RobolectricTestRunner.class)
public class PayersScreenTest {
    /**
     * The application context, given to the DAOs and repositories so their reads see what the
     * activity wrote.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Runs every task posted to the main looper. Without it, fragment switches and list loads
     * posted by the activity would not have happened yet when the next line reads currentFragment
     * or the database.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsAPayerWithACollection() {
        PayersActivity activity = Robolectric.setupActivity(PayersActivity.class);
        idle();
        PayerFragment list = (PayerFragment) activity.currentFragment;
        // The add button replaces the list with the payer form. idle() lets that transaction
        // commit before the cast below.
        list.addButton.performClick();
        idle();
        PayeeFragment form = (PayeeFragment) activity.currentFragment;
        form.nameInput.setText("Tenant");
        form.collectionCheckBox.setChecked(true);
        form.balanceInput.setText("300");
        // The save goes through the options-menu handler, as a toolbar tap would. A true result
        // means the action was handled.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        idle();
        ArrayList<SavingGoal> payers = new PayerDao(context).listActivePayers();
        assertEquals(1, payers.size());
        assertEquals("Tenant", payers.get(0).name);
        assertEquals(1, payers.get(0).isCollection);
        assertEquals(300.0, payers.get(0).savingGoal, 0.001);
        // The stored due date is in seconds, so the form calendar's milliseconds are divided by
        // 1000. For example, 1,700,000,000,123 ms becomes 1,700,000,000.
        assertEquals(form.dueDateCalendar.getTimeInMillis() / 1000, payers.get(0).dueDate);
    }

    @Test
    public void aPayerWithoutNameIsRefused() {
        PayersActivity activity = Robolectric.setupActivity(PayersActivity.class);
        idle();
        // Opens the form directly through the activity's fragment-result hook, with request 25 and
        // no arguments, instead of through the add button.
        activity.onFragmentResult(25, null);
        idle();
        PayeeFragment form = (PayeeFragment) activity.currentFragment;
        // The name is left empty, so this save must write no payer.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(0, new PayerDao(context).listActivePayers().size());
    }

    @Test
    public void listsPayersWithTheirIncomesAndRemovesOnSwipe() {
        SavingGoal tenant = new SavingGoal();
        tenant.name = "Tenant";
        tenant.balance = 20.0;
        // insertPayer returns the new row id. It is cast to int below because Payment.payerId is
        // an int.
        long id = new PayerDao(context).insertPayer(tenant);
        Payment rent = new Payment();
        rent.title = "Rent";
        rent.amount = 500.0;
        rent.payerId = (int) id;
        new IncomeRepository(context).insert(rent);

        PayersActivity activity = Robolectric.setupActivity(PayersActivity.class);
        idle();
        PayerFragment list = (PayerFragment) activity.currentFragment;
        // The summary total is the payer's balance plus its income: 20 + 500 = 520.
        assertEquals(520.0, list.summaryAdapter.amount, 0.001);
        // the swipe hint row comes first until it is learned
        assertEquals(id, list.payerAdapter.items.get(1).savingId);
        // The row at list position 2 shows that same 520, formatted as money with two decimals.
        assertEquals("$520.00", PayeesScreenTest.amountShown(list.recyclerView, 2));
        // The swipe handler is called directly, with a BudgetItem wrapping the list, at the
        // payer's position 2. After idle(), the payer must no longer be listed as active.
        new PayerSwipeHandler(list).onSwiped(new BudgetItem(list.recyclerView), 2);
        idle();
        assertEquals(0, new PayerDao(context).listActivePayers().size());
    }
}
