/*
 * Robolectric tests of the account details screen. Each test writes a wallet with one expense and
 * one income through the DAOs and opens AccountDetailsActivity with an intent. It then checks the
 * transaction report, the cleared balance, the chart page, the payee form's round trip and an
 * unknown account id. Fragment changes are posted, so the main looper is idled before
 * currentFragment is read.
 */
package app.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountDetailsActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.backup2.Account2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.AccountDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import expenseform.NewExpenseFragment;
import spinner.SpinnerItem;

/** An account's details: opened from the account list, its transactions, balance and chart. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Seconds since the epoch, narrowed to int like the transactions' date fields; both
     * transactions share it.
     */
    private final int now = (int) (System.currentTimeMillis() / 1000);

    /**
     * Wallet with an opening balance of 100, a 30 expense and a 200 payment on it, so its end
     * balance is 100 - 30 + 200 = 270.
     */
    private long walletWithTransactions() {
        Account2 account = new Account2();
        account.name = "Wallet";
        account.type = 4;
        account.balance = 100.0;
        // The new row's id links both transactions to the account; it is narrowed to int for their
        // account fields.
        long id = new AccountDao(context).insert(account);
        Expense2 expense = new Expense2();
        expense.title = "Lunch";
        expense.amount = 30.0;
        expense.account = (int) id;
        expense.transactionDate = now;
        new ExpenseDao(context).insertExpense(expense);
        Payment payment = new Payment();
        payment.title = "Salary";
        payment.amount = 200.0;
        payment.accountId = (int) id;
        payment.transactionDate = now;
        new IncomeRepository(context).insert(payment);
        return id;
    }

    private static AccountDetailsActivity open(Intent intent) {
        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class, intent).setup().get();
        // setup drives the activity to resumed, and idling then runs the posted fragment work so
        // currentFragment is the shown fragment.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void anAccountRowOpensItsTransactionsAndBalance() {
        // AsyncTask work runs inline on the caller, so the account list is loaded before its
        // adapter is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long id = walletWithTransactions();
        AccountsActivity accounts = Robolectric.setupActivity(AccountsActivity.class);
        ShadowLooper.idleMainLooper();
        AccountFragment list = (AccountFragment) accounts.currentFragment;
        // Adapter positions run one past item indexes (position - 1 indexes items), so the scan
        // starts at 1 and stops on the wallet's row.
        int position = 1;
        while (list.getAccountAdapter().items.get(position - 1).id != id) position++;
        // A row tap starts another activity rather than switching fragments, so the started intent
        // is read from the activity's shadow.
        new AccountRowTapListener(list).onItemClick(position, new View(context));
        Intent started = shadowOf(accounts).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), started.getComponent().getClassName());

        AccountDetailsActivity details = open(started);
        TransactionListFragment transactions = (TransactionListFragment) details.currentFragment;
        assertEquals(270.0, transactions.report.endBalance, 0.001);
        StringBuilder names = new StringBuilder();
        // Names are joined with ';' so that a failing check prints every row in its message.
        for (Category row : transactions.report.filteredEntries) names.append(row.name).append(';');
        assertTrue(names.toString(), names.indexOf("Lunch;") >= 0 && names.indexOf("Salary;") >= 0);
    }

    @Test
    public void aTickedTransactionCountsInTheClearedBalance() {
        long id = walletWithTransactions();
        AccountDetailsActivity details = open(new Intent(context, AccountDetailsActivity.class).putExtra("accountId", id));
        TransactionListFragment transactions = (TransactionListFragment) details.currentFragment;
        // Finds the first entry of kind 1; its tick below gives -30, matching the lunch expense.
        int position = 1;
        while (transactions.report.filteredEntries.get(position - 1).kind != 1) position++;
        View status = new View(context);
        // The listener acts on the tapped view's id: a view with the status id ticks the row
        // instead of opening it.
        status.setId(R.id.status);
        new AccountTxnTapListener(transactions, null).onItemClick(position, status);
        // -30 shows that only the ticked lunch counts toward the cleared balance; neither the 100
        // opening balance nor the unticked salary is included.
        assertEquals(-30.0, transactions.report.clearedBalance, 0.001);
        // the tick is kept: a reload reads it back from the expenses table
        transactions.reloadTransactions();
        assertEquals(-30.0, transactions.report.clearedBalance, 0.001);
    }

    @Test
    public void theChartPageShowsTheAccountsIncomesAndExpenses() {
        long id = walletWithTransactions();
        AccountDetailsActivity details = open(new Intent(context, AccountDetailsActivity.class).putExtra("accountId", id));
        // Selecting the graph item swaps in the chart fragment, which runs only once the looper is
        // idled.
        details.onNavigationItemSelected(new RoboMenuItem(R.id.graph));
        ShadowLooper.idleMainLooper();
        PayerChartFragment chart = (PayerChartFragment) details.currentFragment;
        // the opening balance and the salary; the expense (-30 in the ledger) charted as an outflow
        assertEquals(2, chart.getIncomes().size());
        assertEquals(1, chart.getExpenses().size());
        assertEquals(30.0, chart.getExpenses().get(0).budget, 0.001);
    }

    /** An expense opened from the account's transactions: a payee made from its form comes back to it, chosen. */
    @Test
    public void aPayeeMadeFromAnExpenseFormIsChosen() {
        long id = walletWithTransactions();
        AccountDetailsActivity details = open(new Intent(context, AccountDetailsActivity.class).putExtra("accountId", id));
        TransactionListFragment transactions = (TransactionListFragment) details.currentFragment;
        int position = 1;
        while (transactions.report.filteredEntries.get(position - 1).kind != 1) position++;
        // A plain view with no id opens the transaction's edit form instead of ticking it.
        new AccountTxnTapListener(transactions, null).onItemClick(position, new View(context));
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) details.currentFragment;
        // The new-payee button replaces the expense form with the payee form; the form reference
        // is kept to check it afterwards.
        form.rootView.findViewById(R.id.btn_new_payee).performClick();
        ShadowLooper.idleMainLooper();
        app.zalvivia.PayeeFragment payeeForm = (app.zalvivia.PayeeFragment) details.currentFragment;
        payeeForm.nameEdit.setText("Baker");
        payeeForm.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_save));
        ShadowLooper.idleMainLooper();
        // form is the instance found before the payee form opened, so the new payee was selected
        // in that same fragment.
        assertEquals("Baker", ((SpinnerItem) form.payeeSpinner.getSelectedItem()).name);
        // back still leaves the form for the account's transactions
        details.handleBackPress();
        ShadowLooper.idleMainLooper();
        assertTrue(details.currentFragment instanceof TransactionListFragment);
    }

    @Test
    public void aMissingAccountShowsNoTransactions() {
        // No account was inserted in this test, so id 999 matches no row; the fragment then holds
        // no account and builds no adapter.
        AccountDetailsActivity details = open(new Intent(context, AccountDetailsActivity.class).putExtra("accountId", 999L));
        TransactionListFragment transactions = (TransactionListFragment) details.currentFragment;
        assertEquals(null, transactions.report.account);
        assertEquals(null, transactions.concatAdapter);
    }
}
