/*
 * Robolectric tests of bank reconciliation. Each test first stores an account with one 500 expense
 * and a statement with one -500 line through the DAOs, so the screens find data when they load.
 * The flow runs from the account details menu to BankReconciliationActivity, where an account and
 * a statement are picked. It then goes to CompleteReconciliationActivity, which gets both ids as
 * int extras. The main looper is idled after each setup, click or recreate so that posted loads
 * and fragment transactions finish before anything is asserted.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.accounts.AccountMenuItemListener;
import app.accounts.TransactionListFragment;
import app.backup2.Account2;
import app.backup2.Expense2;
import app.backup2.ReconciliationEntry;
import app.backup2.Statement;
import app.backup2.StatementEntry;
import app.db.AccountDao;
import app.db.ExpenseDao;
import app.db.StatementTransactionDao;
import app.db.TransactionDao;
import app.statements.StatementDao;

/** Reconciling a statement against an account: opened from the account's transactions, matched, saved. */
@RunWith(RobolectricTestRunner.class)
public class ReconciliationTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * One clock reading per test instance: the statement uses it in milliseconds, the expense in
     * whole seconds.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Returns the new account's row id; the expense is tied to it through its int account field,
     * hence the narrowing cast.
     */
    private long accountWithExpense() {
        Account2 account = new Account2();
        account.name = "Bank";
        account.type = 7;
        long id = new AccountDao(context).insert(account);
        Expense2 expense = new Expense2();
        expense.title = "Rent";
        expense.amount = 500.0;
        expense.account = (int) id;
        // Expense dates are stored as epoch seconds in an int, unlike the millisecond statement
        // date.
        expense.transactionDate = (int) (now / 1000);
        new ExpenseDao(context).insertExpense(expense);
        return id;
    }

    /**
     * Returns the statement id; its single line is what the picker later lists as child 0.
     */
    private int statementWithLine() {
        Statement statement = new Statement();
        statement.statementNumber = "ST-1";
        statement.statementDate = now;
        int id = (int) new StatementDao(context).insert(statement);
        StatementEntry line = new StatementEntry();
        line.statementId = id;
        line.description = "RENT PAYMENT";
        // The line carries the opposite sign of the 500 expense; the match test expects
        // checkedAmount to read -500.
        line.amount = -500.0;
        line.transactionDate = now;
        new StatementTransactionDao(context).insert(line);
        return id;
    }

    /**
     * Both ids go in as int extras, and the looper is idled so statementItems and ledgerItems are
     * filled when the caller reads them.
     */
    private CompleteReconciliationActivity open(long accountId, int statementId) {
        Intent intent = new Intent(context, CompleteReconciliationActivity.class)
                .putExtra("account_id", (int) accountId).putExtra("statement_id", statementId);
        CompleteReconciliationActivity activity = Robolectric.buildActivity(CompleteReconciliationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theAccountsMenuOpensTheReconciliationOfAChosenStatement() {
        long account = accountWithExpense();
        int statement = statementWithLine();
        // The details screen takes the account id as a long under "accountId", unlike the int
        // "account_id" used by the reconciliation screens.
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent(context, AccountDetailsActivity.class).putExtra("accountId", account)).setup().get();
        ShadowLooper.idleMainLooper();
        // The listener is driven directly with a fake menu item, so no real menu has to be
        // inflated.
        new AccountMenuItemListener((TransactionListFragment) details.currentFragment).onMenuItemClick(new RoboMenuItem(R.id.action_reconcile));
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(BankReconciliationActivity.class.getName(), started.getComponent().getClassName());

        BankReconciliationActivity pick = Robolectric.buildActivity(BankReconciliationActivity.class, started).setup().get();
        // Position 1 is chosen in both spinners; the last test shows that with the default
        // selection Next starts nothing.
        pick.accountSpinner.setSelection(1);
        pick.statementSpinner.setSelection(1);
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(CompleteReconciliationActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra would read as the default -1 and fail the comparison.
        assertEquals((int) account, next.getIntExtra("account_id", -1));
        assertEquals(statement, next.getIntExtra("statement_id", -1));
    }

    @Test
    public void aMatchedLineIsCheckedAndTheReconciliationSaved() {
        long account = accountWithExpense();
        int statement = statementWithLine();
        CompleteReconciliationActivity activity = open(account, statement);
        assertEquals(1, activity.statementItems.size());
        int rent = 0;
        while (!"Rent".equals(activity.ledgerItems.get(rent).description)) rent++;
        assertEquals(0, activity.checkedCount);

        // the ledger row's select button, then the statement line in the picker
        new RowPickerListener(activity).onRowSelected(rent);
        // Opening the picker is a fragment transaction, so the looper must run before the tag
        // lookup can find it.
        ShadowLooper.idleMainLooper();
        ReconciliationPickerDialog picker = (ReconciliationPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TnxPicker");
        // Clicking the only statement line matches it to the selected ledger row.
        picker.getListContent().getChildAt(0).performClick();
        assertEquals(1, activity.checkedCount);
        assertEquals(-500.0, activity.checkedAmount, 0.001);
        assertEquals(1, activity.statementItems.get(0).ticked);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());
        // Reads reconciliation id 1, the first one saved in the test's database.
        ArrayList<ReconciliationEntry> saved = new TransactionDao(context).listByReconciliation(1);
        int ticked = 0;
        for (ReconciliationEntry e : saved) ticked += e.ticked;
        // Adds up the ticked flags over every saved entry; the single match must leave a total of
        // exactly 2.
        assertEquals(2, ticked);
    }

    @Test
    public void thePickerClosesWhenTheScreenIsRecreated() {
        Intent intent = new Intent(context, CompleteReconciliationActivity.class)
                .putExtra("account_id", (int) accountWithExpense()).putExtra("statement_id", statementWithLine());
        ActivityController<CompleteReconciliationActivity> screen = Robolectric.buildActivity(CompleteReconciliationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        new RowPickerListener(screen.get()).onRowSelected(0);
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity from saved state; the picker dialog must not
        // come back with it.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("TnxPicker"));
    }

    @Test
    public void nextWithoutAnAccountOrStatementIsRefused() {
        // Started with no extras and no spinner choice, so Next has nothing to use.
        BankReconciliationActivity pick = Robolectric.setupActivity(BankReconciliationActivity.class);
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertEquals(null, shadowOf(pick).getNextStartedActivity());
    }
}
