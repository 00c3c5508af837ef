/*
 * Robolectric tests of TransferFragment, hosted in a minimal PermissionActivity. They cover a 40
 * transfer between two accounts, a recurring transfer whose id matches no schedule, and a transfer
 * to the same account. Accounts are inserted with AccountDao and picked in the spinners by id.
 * Results are read back through AccountLedger or by counting rows in the transfer table.
 */
package app.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Account2;
import app.backup2.NamedId;
import app.db.AccountDao;
import app.db.SaveMoneyDbHelper;
import app.ledger.AccountLedger;
import app.navigation.PermissionActivity;
import spinner.SpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The transfer form moves an amount from one account to another. */
@RunWith(RobolectricTestRunner.class)
public class TransferFormTest {

    /** A host like AccountsActivity: the form in a container, as its result code 90 opens it. */
    public static class Host extends PermissionActivity {
        /**
         * The form is placed directly in the activity's content view.
         */
        @Override public int getContainerId() { return android.R.id.content; }
    }

    private long account(Host host, String name, double balance) {
        Account2 account = new Account2();
        account.name = name;
        account.type = 1;
        account.balance = balance;
        return new AccountDao(host).insert(account);
    }

    /**
     * Empty arguments carry no id, so the form starts a new transfer, unlike the recurring test
     * below.
     */
    private TransferFragment open(Host host) {
        TransferFragment form = new TransferFragment();
        form.setArguments(new Bundle());
        host.replaceFragment(form, false);
        ShadowLooper.idleMainLooper();
        return form;
    }

    private static void pick(TransferFragment form, android.widget.Spinner spinner, long accountId) {
        // The position is looked up by id in the form's own item list, so the test does not depend
        // on the accounts' order; idling then runs the spinner's selection listener.
        spinner.setSelection(SpinnerItem.Lookup.indexOfId((int) accountId, form.accountItems));
        ShadowLooper.idleMainLooper();
    }

    private static int transfers(Host host) {
        // Counts rows directly in the transfer table through the app's database helper;
        // try-with-resources closes the cursor.
        try (Cursor c = new SaveMoneyDbHelper(host).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM transfer", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void transfersBetweenTwoAccounts() {
        Host host = Robolectric.setupActivity(Host.class);
        long wallet = account(host, "Wallet", 100.0);
        long savings = account(host, "Savings", 0.0);
        TransferFragment form = open(host);
        pick(form, form.fromSpinner, wallet);
        pick(form, form.toSpinner, savings);
        form.amountEdit.setText("40");
        // The confirm item reports that it was handled, and idling lets the save finish.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.itemConfirm)));
        ShadowLooper.idleMainLooper();

        ArrayList<NamedId> types = new ArrayList<>();
        // Each ledger is built from the database for a single account id.
        AccountLedger from = new AccountLedger(host, types, (int) wallet);
        AccountLedger to = new AccountLedger(host, types, (int) savings);
        // The 40 that was sent shows as -40 in the wallet's expense total and +40 in the savings
        // account's income total.
        assertEquals(-40.0, from.expenseTotal, 0.001);
        assertEquals(40.0, to.incomeTotal, 0.001);
        for (app.backup2.Category entry : to.entries) {
            // Any kind 2 entry in the savings ledger must carry the generated name; the loop also
            // passes when there is no such entry.
            if (entry.kind == 2) assertEquals("Transfer from Wallet to Savings", entry.name);
        }
    }

    @Test
    public void aRecurringTransferNoLongerScheduledClosesWithAnError() {
        Host host = Robolectric.setupActivity(Host.class);
        TransferFragment form = new TransferFragment();
        Bundle arguments = new Bundle();
        // Id 99 with recurring set matches no row in this fresh database, so the form shows the
        // err string as a toast.
        arguments.putLong("id", 99);
        arguments.putBoolean("recurring", true);
        form.setArguments(arguments);
        host.replaceFragment(form, false);
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferToTheSameAccountIsRefused() {
        Host host = Robolectric.setupActivity(Host.class);
        long wallet = account(host, "Wallet", 100.0);
        TransferFragment form = open(host);
        pick(form, form.fromSpinner, wallet);
        // The same wallet is picked in both spinners.
        pick(form, form.toSpinner, wallet);
        form.amountEdit.setText("40");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.itemConfirm));
        ShadowLooper.idleMainLooper();
        // Zero rows in the transfer table show that nothing was saved.
        assertEquals(0, transfers(host));
    }
}
