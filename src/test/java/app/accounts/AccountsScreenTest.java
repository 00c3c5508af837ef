/*
 * Robolectric tests of AccountsActivity and its fragments. They cover adding, editing and
 * requiring a name in the account form, balances and the summary total, swipe removal with undo,
 * the ticked-only total, the transfer menu, and an account made from the transfer form. Each test
 * writes rows through the DAOs, drives the screen through listeners, menu items and
 * onFragmentResult codes, and checks the database or the fragments' adapters. AsyncTasks run
 * inline, and the main looper is idled after each screen change so currentFragment is up to date.
 */
package app.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.backup2.Account2;
import app.backup2.Expense2;
import app.db.AccountDao;
import app.db.ExpenseDao;
import app.form.AccountFormFragment;
import com.zipoapps.premiumhelper.Purchases;
import spinner.SpinnerItem;
import swipe.BudgetItem;

/** The accounts screen: add, edit and remove an account; each shown with its balance. */
@RunWith(RobolectricTestRunner.class)
public class AccountsScreenTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Inserts an account of type 4 with the given opening balance and returns its row id; the add
     * test shows that spinner position 4 saves as type 4.
     */
    private long account(String name, double balance) {
        Account2 account = new Account2();
        account.name = name;
        account.type = 4;
        account.balance = balance;
        return new AccountDao(context).insert(account);
    }

    @Before
    public void runTasksInline() {
        // Runs every AsyncTask on the calling thread for each test here, so loads finish before
        // the assertions read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static AccountsActivity open() {
        AccountsActivity activity = Robolectric.setupActivity(AccountsActivity.class);
        idle();
        return activity;
    }

    /**
     * Returns the fragment's listed copy of an account, or null once that account is no longer
     * listed.
     */
    private static Account2 shown(AccountFragment list, long id) {
        for (Account2 a : list.getAccounts()) if (a.id == id) return a;
        return null;
    }

    @Test
    public void addsAnAccountThroughTheAddButton() {
        AccountsActivity activity = open();
        AccountFragment list = (AccountFragment) activity.currentFragment;
        // The add button replaces the list with an empty account form.
        list.mButton.performClick();
        idle();
        AccountFormFragment form = (AccountFormFragment) activity.currentFragment;
        form.nameInput.setText("Wallet");
        form.balanceInput.setText("25");
        // Idling lets the spinner's selection callback run before saving.
        form.categorySpinner.setSelection(4);
        idle();
        // The save item reports that it was handled, and the row is then found in the database by
        // name.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave)));
        Account2 saved = new AccountDao(context).findByName("Wallet");
        assertEquals(25.0, saved.balance, 0.001);
        assertEquals(4, saved.type);
    }

    @Test
    public void editsAnAccountOpenedFromTheList() {
        long id = account("Wallet", 10.0);
        AccountsActivity activity = open();
        Bundle bundle = new Bundle();
        bundle.putLong("accountId", id);
        // Result code 26 opens the account form; with an accountId in the bundle it loads that
        // account, and with an empty bundle it starts a new one.
        activity.onFragmentResult(26, bundle);
        idle();
        AccountFormFragment form = (AccountFormFragment) activity.currentFragment;
        assertEquals("Wallet", form.nameInput.getText().toString());
        form.nameInput.setText("Purse");
        // The rename is read back from the database with no idle in between.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        assertEquals("Purse", new AccountDao(context).findById(id).name);
    }

    @Test
    public void aNameIsRequired() {
        AccountsActivity activity = open();
        activity.onFragmentResult(26, new Bundle());
        idle();
        AccountFormFragment form = (AccountFormFragment) activity.currentFragment;
        form.categorySpinner.setSelection(4);
        idle();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        // An empty table shows that the save was refused rather than stored with an empty name.
        assertTrue(new AccountDao(context).listAccounts().isEmpty());
    }

    @Test
    public void showsEachBalanceFromItsTransactionsAndRemovesOnSwipe() {
        long wallet = account("Wallet", 100.0);
        long bank = account("Bank", 40.0);
        Expense2 expense = new Expense2();
        expense.title = "Groceries";
        expense.amount = 30.0;
        expense.account = (int) wallet;
        expense.transactionDate = 1_700_000_100;
        new ExpenseDao(context).insertExpense(expense);

        AccountsActivity activity = open();
        AccountFragment list = (AccountFragment) activity.currentFragment;
        // Wallet 100 minus the 30 groceries gives 70, and the total of 110 is 70 plus the bank's
        // 40, so the total uses balances after transactions.
        assertEquals(70.0, shown(list, wallet).averageBalance, 0.001);
        assertEquals(110.0, list.getSummaryAdapter().total, 0.001);

        // Adapter positions run one past item indexes, hence the 1 +.
        int position = 1 + list.getAccountAdapter().items.indexOf(shown(list, bank));
        // The swipe handler receives a view holder built on the list's recycler view and the
        // bank's position; it deletes the row from both the database and the list.
        new AccountSwipeHandler(list).onSwiped(new BudgetItem(list.getRecyclerView()), position);
        idle();
        assertNull(new AccountDao(context).findById(bank));
        assertNull(shown(list, bank));

        // Only the id is set on the object passed to undo, yet the restored row is named Bank
        // again, so the other fields do not come from this object.
        Account2 removed = new Account2();
        removed.id = bank;
        new AccountUndoClickListener(removed, list).onClick(null);
        idle();
        assertEquals("Bank", new AccountDao(context).findById(bank).name);
    }

    @Test
    public void aTickedAccountAloneMakesTheTotalAndCreditCountsAgainst() {
        long wallet = account("Wallet", 100.0);
        AccountsActivity activity = open();
        activity.onFragmentResult(26, new Bundle());
        idle();
        AccountFormFragment form = (AccountFormFragment) activity.currentFragment;
        form.nameInput.setText("Card");
        form.balanceInput.setText("40");
        // The credit card type is picked by its name in the form's own categories, not by a fixed
        // position.
        form.categorySpinner.setSelection(SpinnerItem.Lookup.indexOfName("Credit card", form.categories));
        idle();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        idle();
        // Result code 23 brings back the account list.
        activity.onFragmentResult(23, new Bundle());
        idle();

        AccountFragment list = (AccountFragment) activity.currentFragment;
        // 60 = wallet 100 - card 40, so a credit card's balance counts against the total.
        assertEquals(60.0, list.getSummaryAdapter().total, 0.001);

        View initial = new View(context);
        initial.setId(R.id.list_account_initial);
        int position = 1 + list.getAccountAdapter().items.indexOf(shown(list, wallet));
        // A tap on the initial view ticks the wallet; once an account is ticked the total counts
        // only ticked accounts, 100 here, so the card's 40 drops out.
        new AccountRowTapListener(list).onItemClick(position, initial);
        assertEquals(100.0, list.getSummaryAdapter().total, 0.001);
    }

    @Test
    public void theMenuItemOpensANewTransfer() {
        // Marks premium as bought for this test only; the flag is static, so finally clears it
        // even when an assertion fails.
        Purchases.setPurchased(true);
        try {
            AccountsActivity activity = open();
            AccountFragment list = (AccountFragment) activity.currentFragment;
            RoboMenu menu = new RoboMenu(activity);
            // The fragment fills a RoboMenu itself, so the item's title and its handling are
            // checked without a toolbar.
            list.onCreateOptionsMenu(menu, activity.getMenuInflater());
            MenuItem item = menu.findItem(R.id.addTrans);
            assertEquals(activity.getString(R.string.transfer_money), item.getTitle().toString());
            assertTrue(list.onOptionsItemSelected(item));
            idle();
            assertTrue(activity.currentFragment instanceof TransferFragment);
        } finally {
            Purchases.setPurchased(false);
        }
    }

    @Test
    public void anAccountMadeFromTheTransferIsChosenThere() {
        AccountsActivity activity = open();
        // Result code 90 opens an empty transfer form.
        activity.onFragmentResult(90, new Bundle());
        idle();
        TransferFragment transfer = (TransferFragment) activity.currentFragment;
        // Choosing this entry replaces the transfer form with the account form instead of choosing
        // an account.
        transfer.fromSpinner.setSelection(1); // "new account"
        idle();
        AccountFormFragment form = (AccountFormFragment) activity.currentFragment;
        form.nameInput.setText("Wallet");
        form.categorySpinner.setSelection(4);
        idle();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        idle();
        long wallet = new AccountDao(context).findByName("Wallet").id;
        assertTrue(activity.currentFragment instanceof TransferFragment);
        // The transfer form is read again from currentFragment rather than through the earlier
        // reference; its from spinner now holds the new account.
        transfer = (TransferFragment) activity.currentFragment;
        assertEquals(wallet, ((SpinnerItem) transfer.fromSpinner.getSelectedItem()).id);
    }
}
