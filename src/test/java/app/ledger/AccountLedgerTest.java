/*
 * Robolectric tests for AccountLedger, built from a context, a list of account type names and an
 * account id. Helpers store accounts, expenses, incomes and transfers through their DAOs, with
 * dates as int seconds. The tests check the title made of type name and account name, the income
 * and expense totals, the running balance of the last entry, the naming of transfers, the sign
 * reversal for the credit type, and the cleared sums after filtering by period.
 */
package app.ledger;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;

import app.backup2.Account2;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.backup2.Payment;
import app.backup2.Transfer;
import app.db.AccountDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.TransferDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account's balance: its opening balance plus its incomes and incoming transfers, less its expenses and outgoing transfers. */
@RunWith(RobolectricTestRunner.class)
public class AccountLedgerTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Returns the new account's id; types 1 and 2 match the ids given in types().
     */
    private long account(String name, int type, double balance) {
        Account2 account = new Account2();
        account.name = name;
        account.type = type;
        account.balance = balance;
        return new AccountDao(context).insert(account);
    }

    private void expense(long accountId, double amount, int date) {
        Expense2 expense = new Expense2();
        expense.title = "Groceries";
        expense.amount = amount;
        expense.account = (int) accountId;
        expense.transactionDate = date;
        new ExpenseDao(context).insertExpense(expense);
    }

    private void income(long accountId, double amount, int date) {
        Payment payment = new Payment();
        payment.title = "Salary";
        payment.amount = amount;
        payment.accountId = (int) accountId;
        payment.transactionDate = date;
        new IncomeRepository(context).insert(payment);
    }

    private void transfer(long from, long to, double amount, int date) {
        Transfer transfer = new Transfer();
        transfer.fromAccount = (int) from;
        transfer.toAccount = (int) to;
        transfer.amount = amount;
        transfer.transactionDate = date;
        new TransferDao(context).insert(transfer);
    }

    /**
     * Type names the ledger looks up by id, so type 1 titles an account as Checking / Wallet.
     */
    private ArrayList<NamedId> types() {
        ArrayList<NamedId> types = new ArrayList<>();
        types.add(new NamedId("Checking", 1));
        types.add(new NamedId("Credit card", 2));
        return types;
    }

    @Test
    public void balanceFromTransactions() {
        long checking = account("Wallet", 1, 100.0);
        long savings = account("Savings", 1, 0.0);
        income(checking, 50.0, 1_700_000_100);
        expense(checking, 30.0, 1_700_000_200);
        transfer(checking, savings, 20.0, 1_700_000_300);

        AccountLedger ledger = new AccountLedger(context, types(), (int) checking);

        assertEquals("Checking / Wallet", ledger.title);
        // Expense total 30 + 20 = 50 shown as −50: the outgoing transfer counts on the expense
        // side.
        assertEquals(50.0, ledger.incomeTotal, 0.001);
        assertEquals(-50.0, ledger.expenseTotal, 0.001);
        // opening 100, +50, -30, -20: the last running balance is the account's balance
        assertEquals(4, ledger.entries.size());
        assertEquals(100.0, ledger.entries.get(ledger.entries.size() - 1).progress, 0.001);

        AccountLedger other = new AccountLedger(context, types(), (int) savings);
        // For the receiving account the same 20 transfer counts as income.
        assertEquals(20.0, other.incomeTotal, 0.001);
    }

    @Test
    public void anOutgoingTransferIsNamedAfterItsDestination() {
        long wallet = account("Wallet", 1, 100.0);
        long savings = account("Savings", 1, 0.0);
        transfer(wallet, savings, 20.0, 1_700_000_300);
        AccountLedger ledger = new AccountLedger(context, types(), (int) wallet);
        // Entries of kind 3 are transfers; an outgoing one takes the destination's type and name
        // rather than the source's.
        assertEquals("Checking / Savings", ledger.entries.stream().filter(e -> e.kind == 3).findFirst().get().name);
    }

    @Test
    public void creditAccountReversesSigns() {
        // For type 2 the signs flip: an expense of 40 gives +40, an income of 15 gives −15.
        long card = account("Visa", 2, 0.0);
        expense(card, 40.0, 1_700_000_100);
        income(card, 15.0, 1_700_000_200);

        AccountLedger ledger = new AccountLedger(context, types(), (int) card);

        assertEquals(40.0, ledger.expenseTotal, 0.001);
        assertEquals(-15.0, ledger.incomeTotal, 0.001);
    }
    @Test
    public void tickingLinesSumsTheClearedAmounts() {
        long wallet = account("Wallet", 0, 0.0);
        income(wallet, 50.0, 1_700_000_100);
        expense(wallet, 30.0, 1_700_000_200);
        AccountLedger ledger = new AccountLedger(context, types(), (int) wallet);
        // The bounds are milliseconds while stored dates are seconds: 1 700 000 100 s is 1 700 000
        // 100 000 ms, which lies between 1 699 900 000 000 and 1 700 100 000 000, so both lines
        // fall in the period.
        ledger.filterByPeriod(1_699_900_000_000L, 1_700_100_000_000L, false);
        // the summary row first, then the period's two lines
        assertEquals(3, ledger.filteredEntries.size());
        app.backup2.Category summary = ledger.filteredEntries.get(0);
        app.backup2.Category income = null, expense = null;
        for (app.backup2.Category line : ledger.filteredEntries) {
            // Kind 0 marks the income line and kind 1 the expense line.
            if (line.kind == 0) income = line;
            if (line.kind == 1) expense = line;
        }

        ledger.toggleCleared(income);
        ledger.toggleCleared(expense);
        assertEquals(50.0, ledger.clearedInflow, 0.001);
        assertEquals(-30.0, ledger.clearedOutflow, 0.001);
        // With both lines ticked the summary's budget is 50 + (−30) = 20.
        assertEquals(20.0, summary.budget, 0.001);

        // Ticking again un-ticks: only the expense stays cleared, so the budget becomes 0 + (−30)
        // = −30.
        ledger.toggleCleared(income);
        assertEquals(0.0, summary.remaining, 0.001);
        assertEquals(-30.0, summary.budget, 0.001);
    }
}
