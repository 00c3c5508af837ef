/*
 * Robolectric tests of a payer's details screen. Payers and incomes are seeded through PayerDao
 * and IncomeRepository by payerWithIncomes(). open() starts PayerDetailsActivity with the payer id
 * in the "id" extra, flushes the main looper, and returns the PayerTransactionFragment on top,
 * whose filteredTxns list, totals and adapter the tests inspect. Listeners and swipe callbacks are
 * built directly and called with adapter positions, so the tests depend on the row layout: header
 * rows first, then incomes. The last tests cover the chart page reached by bottom navigation and a
 * date filter that matches no income.
 */
package app.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayerDetailsActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.db.IncomeRepository;
import app.db.PayerDao;
import app.db.TestData;
import app.payer.transactions.IncomeTapListener;
import app.payer.transactions.PayerEditFragment;
import app.payer.transactions.PayerFragment;
import app.payer.transactions.PayerItemActionListener;
import app.payer.transactions.PayerTransactionFragment;
import app.payer.transactions.TransactionSwipeCallback;
import swipe.BudgetItem;

/** A payer's details: opened from the payer list, its incomes in the range with their total. */
@RunWith(RobolectricTestRunner.class)
public class PayerDetailsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Inserts a collection payer with a goal of 1000 and one income per given amount, each dated
     * at the current time. Returns the payer id.
     */
    private long payerWithIncomes(double... amounts) {
        SavingGoal tenant = new SavingGoal();
        tenant.name = "Tenant";
        tenant.isCollection = 1;
        tenant.savingGoal = 1000.0;
        long id = new PayerDao(context).insertPayer(tenant);
        for (double amount : amounts) {
            Payment rent = new Payment();
            rent.title = "Rent";
            rent.amount = amount;
            rent.payerId = (int) id;
            // Milliseconds divided by 1000 give seconds since the epoch, which fit the int field
            // Payment.transactionDate.
            rent.transactionDate = (int) (System.currentTimeMillis() / 1000);
            new IncomeRepository(context).insert(rent);
        }
        return id;
    }

    private PayerTransactionFragment open(long id) {
        Intent intent = new Intent(context, PayerDetailsActivity.class).putExtra("id", id);
        // setup() runs create, start and resume. The looper is then idled so the fragment added
        // during creation is committed and its incomes are loaded.
        PayerDetailsActivity activity = Robolectric.buildActivity(PayerDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (PayerTransactionFragment) activity.currentFragment;
    }

    @Test
    public void aPayerRowOpensItsIncomesAndTotal() {
        long id = payerWithIncomes(300.0, 200.0);
        PayersActivity list = Robolectric.setupActivity(PayersActivity.class);
        ShadowLooper.idleMainLooper();
        PayerFragment payers = (PayerFragment) list.currentFragment;
        // the swipe hint row comes first, then the payer (adapter position 2)
        new PayerItemActionListener(payers, null).onItemClick(2, new View(context));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PayerDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("id", -1));

        // Opens the details screen the way the launched activity would, from the id the list put
        // in the intent.
        PayerTransactionFragment details = open(started.getLongExtra("id", -1));
        // the header row, then the two incomes
        assertEquals(3, details.filteredTxns.size());
        // The header row's budget is the sum of the incomes: 300 + 200 = 500.
        assertEquals(500.0, details.filteredTxns.get(0).budget, 0.001);
    }

    @Test
    public void aClearedIncomeCountsTowardTheCollection() {
        long id = payerWithIncomes(300.0, 200.0);
        PayerTransactionFragment details = open(id);
        // A view with id R.id.status stands for a tap on the row's status control. Tapping it at
        // position 2 marks that income as cleared.
        View status = new View(context);
        status.setId(R.id.status);
        new IncomeTapListener(details, null).onItemClick(2, status);
        // After the tap, the collection total equals the amount of the row at index 1, and the
        // first adapter's balance shows the same total.
        assertEquals(details.filteredTxns.get(1).budget, details.collectionTotal, 0.001);
        assertEquals(details.collectionTotal, details.firstTxnAdapter.balance, 0.001);
    }

    @Test
    public void anIncomeIsRemovedBySwipe() {
        long id = payerWithIncomes(300.0);
        PayerTransactionFragment details = open(id);
        // the date header, the payer's header row, then the income
        TransactionSwipeCallback swipe = new TransactionSwipeCallback(details);
        assertTrue(swipe.canSwipe(2));
        swipe.onSwiped(new BudgetItem(details.recyclerView), 2);
        // The income row remains in the table with active set to 0, so the swipe deactivates the
        // income rather than deleting the row.
        assertEquals("0\n", TestData.rows(context, "SELECT active FROM incomes"));
    }

    @Test
    public void theChartPageShowsThePayersIncomes() {
        long id = payerWithIncomes(300.0, 200.0);
        Intent intent = new Intent(context, PayerDetailsActivity.class).putExtra("id", id);
        PayerDetailsActivity activity = Robolectric.buildActivity(PayerDetailsActivity.class, intent).setup().get();
        // Selecting the chart item replaces the fragment. Idling the looper commits that switch
        // before currentFragment is read.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_chart));
        ShadowLooper.idleMainLooper();
        PayerEditFragment chart = (PayerEditFragment) activity.currentFragment;
        // Both of the payer's incomes reach the chart page's list.
        assertEquals(2, chart.getIncomes().size());
    }

    @Test
    public void incomesOutsideTheRangeLeaveTheEmptyRow() {
        long id = payerWithIncomes(300.0);
        PayerTransactionFragment details = open(id);
        // The range 0 to 1000 lies long before incomes dated now, so no income matches.
        details.filterByDateRange(0L, 1000L);
        assertEquals(1, details.filteredTxns.size());
        // Only one row remains, of kind 9: the row left when the range holds no income.
        assertEquals(9, details.filteredTxns.get(0).kind);
    }
}
