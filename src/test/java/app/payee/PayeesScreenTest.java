/*
 * Robolectric tests for the payee screens: PayeesActivity switching from PayeeListFragment to the
 * PayeeFragment form, and PayeeDetailsActivity showing PayeeTxnFragment and then
 * PayerChartFragment. Payees are stored through PayeeMapper and their payments through ExpenseDao;
 * idle drains the main looper after each step so currentFragment reflects the switch. The tests
 * cover adding a payee, the list's per-payee and total amounts, opening a payee's details,
 * removing payees and payments by swipe, ticking a payment as cleared and opening the chart.
 */
package app.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees.PayeeDetailsActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees.PayeesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.backup2.Contact;
import app.backup2.Expense2;
import app.db.ExpenseDao;
import app.db.PayeeMapper;
import app.zalvivia.PayeeFragment;
import swipe.BudgetItem;

/** The payees screen: add a payee from the list, see it with its transactions, remove it. */
@RunWith(RobolectricTestRunner.class)
public class PayeesScreenTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private long payee(String name, double balance) {
        Contact payee = new Contact();
        payee.name = name;
        payee.balance = balance;
        return new PayeeMapper(context).insert(payee);
    }

    private void expense(long payee, double amount) {
        Expense2 expense = new Expense2();
        expense.title = "Rent";
        expense.amount = amount;
        expense.payee = (int) payee;
        expense.active = 1;
        // Now in seconds since the epoch, narrowed to int like the other stored dates.
        expense.transactionDate = (int) (System.currentTimeMillis() / 1000);
        new ExpenseDao(context).insertExpense(expense);
    }

    /** The amount that the list's row at position shows, once the list is laid out. */
    static String amountShown(RecyclerView list, int position) {
        // Rows are bound only after measure and layout; without them
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        TextView amount = list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text2);
        return amount.getText().toString();
    }

    @Test
    public void addsAPayeeFromTheAddButton() {
        PayeesActivity activity = Robolectric.setupActivity(PayeesActivity.class);
        // Lets the activity attach its first fragment before currentFragment is read.
        idle();
        PayeeListFragment list = (PayeeListFragment) activity.currentFragment;
        list.addButton.performClick();
        idle();
        PayeeFragment form = (PayeeFragment) activity.currentFragment;
        form.nameEdit.setText("Landlord");
        // Save is reached through the options item with the action_bar_save id; true means it was
        // handled.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_save)));
        idle();
        assertEquals("Landlord", new PayeeMapper(context).getPayees().get(0).name);
    }

    @Test
    public void listsPayeesWithTheirPaymentsAndRemovesOnSwipe() {
        long landlord = payee("Landlord", 10.0);
        payee("Grocer", 0.0);
        expense(landlord, 90.0);

        PayeesActivity activity = Robolectric.setupActivity(PayeesActivity.class);
        idle();
        PayeeListFragment list = (PayeeListFragment) activity.currentFragment;
        // the first row is the swipe hint until it is learned; the total counts every payee
        assertEquals(100.0, list.totalAdapter.amount, 0.001);
        int position = 0;
        for (int i = 0; i < list.payeeAdapter.items.size(); i++) {
            // Adapter positions run one ahead of payeeAdapter.items because of the hint row, hence
            // i + 1.
            if (list.payeeAdapter.items.get(i).contactId == landlord) position = i + 1;
        }
        assertEquals(100.0, list.payeeAdapter.items.get(position - 1).rate, 0.001);
        // Shown as currency with two decimals.
        assertEquals("$100.00", amountShown(list.recyclerView, position));

        // A click at the landlord's adapter position must start PayeeDetailsActivity with the
        // payee id as the extra id.
        new PayeeItemActionListener(list, null).onItemClick(position, list.recyclerView);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PayeeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(landlord, opened.getLongExtra("id", 0));

        // Swiping the same position deletes the landlord, leaving only the grocer.
        new PayeeSwipeCallback(list).onSwiped(new BudgetItem(list.recyclerView), position);
        idle();
        assertEquals(1, new PayeeMapper(context).getPayees().size());
    }

    @Test
    public void aPayeesPaymentIsRemovedBySwipe() {
        long landlord = payee("Landlord", 0.0);
        expense(landlord, 40.0);
        Intent intent = new Intent(context, PayeeDetailsActivity.class).putExtra("id", landlord);
        PayeeDetailsActivity activity = Robolectric.buildActivity(PayeeDetailsActivity.class, intent).setup().get();
        idle();
        PayeeTxnFragment txns = (PayeeTxnFragment) activity.currentFragment;
        // the date header, the summary, then the payment
        TxnActionCallback swipe = new TxnActionCallback(txns);
        // Position 2 is the payment row, which may be swiped, unlike the rows above it.
        assertTrue(swipe.canSwipe(2));
        swipe.onSwiped(new BudgetItem(txns.recyclerView), 2);
        assertEquals(0, new ExpenseDao(context).findByPayee((int) landlord).size());
    }

    @Test
    public void showsAPayeesTransactionsAndChart() {
        long landlord = payee("Landlord", 0.0);
        expense(landlord, 40.0);
        expense(landlord, 60.0);
        Intent intent = new Intent(context, PayeeDetailsActivity.class).putExtra("id", landlord);
        PayeeDetailsActivity activity = Robolectric.buildActivity(PayeeDetailsActivity.class, intent).setup().get();
        idle();
        PayeeTxnFragment txns = (PayeeTxnFragment) activity.currentFragment;
        // the summary row, then the two payments
        assertEquals(3, txns.displayRows.size());
        assertEquals(100.0, txns.displayRows.get(0).budget, 0.001);

        // ticking a row marks it cleared (active 9) and the cleared total counts it alone
        View tick = new View(context);
        tick.setId(R.id.status);
        app.backup2.Category row = txns.displayRows.get(1);
        // Adapter position 2 is displayRows index 1 here, so clicking the tick view marks that
        // payment cleared in the database.
        new UnclearedClickListener(txns, null).onItemClick(2, tick);
        assertEquals(9, new ExpenseDao(context).findByPayee((int) landlord).stream()
                .filter(e -> e.id == row.id).findFirst().get().active);
        // Only the ticked payment counts as cleared, while total still counts both, 40 + 60 = 100.
        assertEquals(row.budget, txns.pointedTotal, 0.001);
        assertEquals(100.0, txns.total, 0.001);

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_chart));
        idle();
        // The chart item swaps the activity's current fragment once the looper is drained.
        assertTrue(activity.currentFragment instanceof PayerChartFragment);
    }
}
