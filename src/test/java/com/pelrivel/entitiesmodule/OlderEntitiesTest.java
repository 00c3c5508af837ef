/*
 * Covers the older payee and payer transaction lists, the transfer form, the statements list and
 * the reconcile picker. Each test writes its rows through the app's DAOs and mappers, then opens
 * the screen in a test host, passing the row's id as the "id" argument. It drives the screen
 * through its adapter, swipe callbacks, notices or menu. It checks both the items on screen and
 * the database through TestData.rows. Transactions are dated an hour before the test starts.
 */
package com.pelrivel.entitiesmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;
import com.pelrivel.entitiesmodule.accounts.extenders.BankCheckFragment;
import com.pelrivel.entitiesmodule.accounts.extenders.ReconcilePickerDialog;
import com.pelrivel.entitiesmodule.payees.PayeeTnxFragment;
import com.pelrivel.entitiesmodule.payers.PayerTnxFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Reconciliation;
import app.backup2.ReconciliationEntry;
import app.backup2.Statement;
import app.backup2.SavingGoal;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.PayeeMapper;
import app.db.PayerDao;
import app.db.ReconciliationDao;
import app.db.TestData;
import app.reminder.RecallListTest;
import app.statements.StatementDao;
import app.core.entities.accounts.listeners.StatementClickListener;
import shared.core.lists.payee.TransactionTouchCallback;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older payee and payer transactions and transfer form. */
@RunWith(RobolectricTestRunner.class)
public class OlderEntitiesTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The current time in whole seconds since the epoch, narrowed to int for the transaction date
     * fields.
     */
    private final int today = (int) (System.currentTimeMillis() / 1000);

    /**
     * Sets the id argument before attaching; commitNow adds the fragment synchronously, so its
     * adapter can be read right after.
     */
    private <T extends Fragment> T open(T fragment, long id) {
        Bundle arguments = new Bundle();
        arguments.putLong("id", id);
        fragment.setArguments(arguments);
        RecallListTest.Host host = Robolectric.setupActivity(RecallListTest.Host.class);
        host.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        return fragment;
    }

    /**
     * Saves an expense for the payee through ExpenseDao and keeps the returned id on the object;
     * active is stored as given.
     */
    private Expense2 expense(long payee, String title, double amount, int active) {
        Expense2 expense = new Expense2();
        expense.payee = (int) payee;
        expense.title = title;
        expense.amount = amount;
        expense.active = active;
        expense.transactionDate = today - 3600;
        expense.id = new ExpenseDao(context).insertExpense(expense);
        return expense;
    }

    @Test
    public void aPayeesTransactionsShowTheirTotalsAndARenamedRowIsSaved() {
        Contact payee = new Contact();
        payee.name = "Grocer";
        long payeeId = new PayeeMapper(context).insert(payee);
        expense(payeeId, "Bread", 4, 9);
        expense(payeeId, "Milk", 2, 1);
        PayeeTnxFragment fragment = open(new PayeeTnxFragment(), payeeId);

        // Two expenses give four rows. The header holds the payee name and the sum of both
        // amounts, 4 + 2 = 6. The second row holds 4, Bread's amount alone.
        assertEquals(4, fragment.adapter.getItemCount());
        assertEquals("Grocer", fragment.adapter.getItem(0).description);
        assertEquals(6, fragment.adapter.getItem(0).amount, 0);
        assertEquals("the cleared total", 4, fragment.adapter.getItem(1).amount, 0);

        // The two expense rows follow the totals at positions 2 and 3 in either order, so the Milk
        // row's position is looked up.
        int milk = fragment.adapter.getItem(2).description.equals("Milk") ? 2 : 3;
        new TransactionTouchCallback(fragment.adapter, fragment::renameTransaction).onSwiped(null, milk);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Oat milk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming saves the new title once the looper drains, and Bread keeps its own title.
        assertEquals("Bread\nOat milk\n", TestData.rows(context, "SELECT title FROM expenses ORDER BY title"));
    }

    @Test
    public void aPayersIncomesAreListedUnderItsHeader() {
        SavingGoal payer = new SavingGoal();
        payer.name = "Employer";
        long payerId = new PayerDao(context).insertPayer(payer);
        Payment income = new Payment();
        income.payerId = (int) payerId;
        income.title = "Salary";
        income.amount = 2500.0;
        income.active = 1;
        income.transactionDate = today - 3600;
        new IncomeRepository(context).insert(income);
        PayerTnxFragment fragment = open(new PayerTnxFragment(), payerId);

        // One income gives three rows: the payer header with the income total 2500 at position 0
        // and the income itself at position 2.
        assertEquals(3, fragment.adapter.getItemCount());
        assertEquals("Employer", fragment.adapter.getItem(0).description);
        assertEquals("Salary", fragment.adapter.getItem(2).description);
        assertEquals(2500, fragment.adapter.getItem(0).amount, 0);
    }

    /**
     * Builds a notice bundle for onNotice with the action code, the row id under key and the
     * display name under value.
     */
    private Bundle picked(int action, long key, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putLong("key", key);
        bundle.putString("value", name);
        return bundle;
    }

    @Test
    public void theTransferFormSavesATransferAndARecurringOne() {
        int wallet = TestData.account(context, "Wallet", 100);
        int bank = TestData.account(context, "Bank", 0);
        TransferActivity form = Robolectric.buildActivity(TransferActivity.class, new Intent(context, TransferActivity.class)).setup().get();
        // The row saved below shows that action 91 sets the from account and 92 the to account;
        // Wallet on both ends must save nothing.
        form.onNotice(picked(91, wallet, "Wallet"));
        form.onNotice(picked(92, wallet, "Wallet"));
        form.amountInput.setText("40");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("the same account twice is refused", "", TestData.rows(context, "SELECT _id FROM transfer"));

        // Replacing the to account with Bank lets the same form save Wallet to Bank for 40.
        form.onNotice(picked(92, bank, "Bank"));
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals(wallet + "|" + bank + "|40\n", TestData.rows(context, "SELECT from_account, to_account, amount FROM transfer"));

        TransferActivity recurring = Robolectric.buildActivity(TransferActivity.class, new Intent(context, TransferActivity.class)).setup().get();
        recurring.onNotice(picked(91, bank, "Bank"));
        recurring.onNotice(picked(92, wallet, "Wallet"));
        recurring.amountInput.setText("15");
        // With recurring checked, the save adds one schedules row of transaction type 4, and the
        // transfer table keeps only the first transfer.
        recurring.recurringCheckBox.setChecked(true);
        shadowOf(recurring).clickMenuItem(R.id.action_save);
        assertEquals("4|1\n", TestData.rows(context, "SELECT transaction_type, COUNT(*) FROM schedules"));
        assertEquals("one transfer only, the other is scheduled", 1, TestData.rows(context, "SELECT _id FROM transfer").split("\n").length);
    }

    @Test
    public void theStatementsListShowsBothTabsAndDeletesASwipedStatement() {
        Statement statement = new Statement();
        statement.statementNumber = "ST-1";
        statement.statingBalance = 100;
        new StatementDao(context).insert(statement);
        Reconciliation reconciliation = new Reconciliation();
        reconciliation.reconciliationNumber = "RC-1";
        new ReconciliationDao(context).insert(reconciliation);
        BankCheckFragment fragment = open(new BankCheckFragment(), 0);

        // The list opens on statements; tab 0 switches the same adapter to reconciliations and tab
        // 1 switches back.
        assertEquals("ST-1", fragment.statementAdapter.items.get(0).statementNumber);
        fragment.tabLayout.getTabAt(0).select();
        assertEquals("RC-1", fragment.statementAdapter.items.get(0).statementNumber);
        fragment.tabLayout.getTabAt(1).select();
        // Swiping position 0 removes the statement from both the adapter and the statement table.
        new StatementClickListener(fragment).onSwiped(null, 0);
        assertEquals(0, fragment.statementAdapter.items.size());
        assertEquals("", TestData.rows(context, "SELECT _id FROM statement"));
    }

    @Test
    public void theReconcilePickerOffersTheUnmatchedEntriesAndReportsTheTappedOne() {
        ArrayList<ReconciliationEntry> entries = new ArrayList<>();
        for (String name : new String[]{"Rent", "Salary", "Fee"}) {
            ReconciliationEntry entry = new ReconciliationEntry();
            entry.description = name;
            // Fee is ticked, so the picker leaves it out and lists only Rent and Salary.
            entry.ticked = name.equals("Fee") ? 1 : 0;
            entries.add(entry);
        }
        ReconcilePickerDialog picker = new ReconcilePickerDialog(entries);
        ArrayList<String> picked = new ArrayList<>();
        // The row callback is set directly on the field and records the tapped entry's
        // description.
        picker.mOnRowSelected = transaction -> picked.add(transaction.description);
        RecallListTest.Host host = Robolectric.setupActivity(RecallListTest.Host.class);
        picker.show(host.getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("the matched one is left out", 2, picker.listContent.getChildCount());
        // Typing "Sal" leaves only the Salary row, and tapping it reports that entry.
        picker.search_box.setText("Sal");
        assertEquals(1, picker.listContent.getChildCount());
        picker.listContent.getChildAt(0).performClick();
        assertEquals("[Salary]", picked.toString());
    }

    @Test
    public void theReconcilePickerClosesWhenItsScreenIsRecreated() {
        ActivityController<RecallListTest.Host> screen = Robolectric.buildActivity(RecallListTest.Host.class).setup();
        new ReconcilePickerDialog(new ArrayList<>()).show(screen.get().getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the picker must not come back under its tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("picker"));
    }
}
