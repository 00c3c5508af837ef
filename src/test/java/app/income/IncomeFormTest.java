/*
 * Drives the income form through AddIncomeActivity under Robolectric and checks what reaches the
 * database. setUp gives each test a budget covering now, a payer and an account. The helpers open
 * the activity, select spinner rows by id and press the save item, idling the main looper after
 * each step so posted work completes. The tests cover new and edited incomes, a recurring income
 * saved as a schedule, refusal without a title, an account and a payer created from the form, and
 * the premium-only currency converter.
 */
package app.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.AddIncomeActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.db.AccountDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.PayerDao;
import app.settings.AppPreferences;
import app.ui.listeners.DigitsInputFragment;
import currency.rates.CurrencyRatesViewModel;
import rates.RatesServer;
import spinner.SpinnerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The income form as MainActivity opens it (request 4: AddIncomeActivity): add, edit, its checks. */
@RunWith(RobolectricTestRunner.class)
public class IncomeFormTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Database ids made in setUp, used to pick spinner rows and to check the saved links.
     */
    private int budget, payer, account;

    @Before
    public void setUp() {
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        Budget month = new Budget();
        // The budget runs from a day before now to a day after, so an income dated now falls
        // inside it.
        month.startDate = (int) now - 86400;
        month.endDate = (int) now + 86400;
        budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        // Marks this budget as the one open, which new incomes are filed under.
        new AppPreferences(context).addRecentlyOpened(budget);
        SavingGoal employer = new SavingGoal();
        employer.name = "Employer";
        payer = (int) new PayerDao(context).insertPayer(employer);
        Account2 bank = new Account2();
        bank.name = "Bank";
        bank.type = 1;
        account = (int) new AccountDao(context).insert(bank);
    }

    @After
    public void tearDown() {
        // Resets the purchase state, because one test turns premium on and it would otherwise
        // carry into later tests.
        Purchases.setPurchased(false);
    }

    private NewIncomeFragment open(Intent intent) {
        AddIncomeActivity activity = Robolectric.buildActivity(AddIncomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The form is the fragment placed in the activity's frame container.
        return (NewIncomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void pick(Spinner spinner, ArrayList<SpinnerItem> items, int id) {
        // The spinner position is looked up from the row id, since positions depend on the order
        // of the list.
        spinner.setSelection(SpinnerItem.Lookup.indexOfId(id, items));
        ShadowLooper.idleMainLooper();
    }

    private static boolean save(NewIncomeFragment form) {
        // Returns whether the menu click was handled. This is true even when the form refuses to
        // save.
        boolean handled = form.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_save_and_exit));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private Payment add() {
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        form.titleInput.setText("Salary");
        // Three decimals are entered, and the stored amount is checked as rounded to 1500.26.
        form.amountInput.setText("1500.255");
        pick(form.categorySpinner, form.getCategories(), payer);
        pick(form.accountSpinner, form.getAccounts(), account);
        form.noteInput.setText("December");
        assertTrue(save(form));
        ArrayList<?> all = new IncomeRepository(context).getAll();
        // Exactly one income exists, so index 0 is the one just saved.
        assertEquals(1, all.size());
        return (Payment) all.get(0);
    }

    @Test
    public void addsAnIncome() {
        Payment income = add();
        assertEquals("Salary", income.title);
        assertEquals("rounded to the currency's two digits", 1500.26, income.amount, 0.0001);
        assertEquals(payer, income.payerId);
        assertEquals(account, income.accountId);
        assertEquals(budget, income.monthlyBudgetId);
        assertEquals("December", income.comment);
    }

    @Test
    public void editsAnIncome() {
        Payment income = add();
        Intent intent = new Intent(context, AddIncomeActivity.class);
        // An id extra opens the form on an existing income instead of a blank one.
        intent.putExtra("id", income.id);
        NewIncomeFragment form = open(intent);
        assertEquals("Salary", form.titleInput.getText().toString());
        form.amountInput.setText("1600");
        assertTrue(save(form));
        Payment saved = new IncomeRepository(context).getById((int) income.id);
        assertEquals(1600.0, saved.amount, 0.0001);
        assertEquals(payer, saved.payerId);
        // Saving an edit changes the existing row rather than adding a second one.
        assertEquals(1, new IncomeRepository(context).getAll().size());
    }

    @Test
    public void editingWhileNoBudgetIsOpenGoesBack() {
        Payment income = add();
        // Makes budget + 1, an id with no budget row, the open one. The form opened next is
        // expected to finish its activity.
        new AppPreferences(context).addRecentlyOpened(budget + 1);
        Intent intent = new Intent(context, AddIncomeActivity.class);
        intent.putExtra("id", income.id);
        NewIncomeFragment form = open(intent);
        // Idles for 10 ms so that delayed posts run too, not only those already due.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(form.requireActivity().isFinishing());
    }

    @Test
    public void savesARecurringIncomeAsASchedule() {
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        form.titleInput.setText("Rent received");
        form.amountInput.setText("700");
        form.recurringCheckBox.setChecked(true);
        form.recurringSection.performClick();
        ShadowLooper.idleMainLooper();
        app.dialogs.ReminderDialog dialog = (app.dialogs.ReminderDialog) form.getChildFragmentManager().findFragmentByTag("schedule");
        app.backup2.ReminderSchedule monthly = dialog.settings;
        monthly.step = 3;
        // Hands the dialog's own settings, with step changed to 3, straight to its listener
        // instead of working the dialog's controls.
        dialog.reminderListener.onReminderSaved(monthly);
        assertTrue(save(form));
        app.backup2.ReminderSchedule saved = new app.db.ScheduleDao(context).getAll().get(0);
        assertEquals("type 0: an income", 0, saved.transactionType);
        assertEquals(3, saved.step);
        assertTrue(saved.transactionStr.contains("Rent received"));
        // A recurring income is stored only as a schedule, with no income row.
        assertTrue("no income row", new IncomeRepository(context).getAll().isEmpty());
    }

    @Test
    public void aRecurringIncomeStartsToday() {
        AddIncomeActivity activity = (AddIncomeActivity) open(new Intent(context, AddIncomeActivity.class)).requireActivity();
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("recurring", true);
        // Delivers a result for request 4 flagged recurring. The form is then looked up again from
        // the frame.
        activity.onFragmentResult(4, args);
        ShadowLooper.idleMainLooper();
        NewIncomeFragment form = (NewIncomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // With no budget period bounding it, the form's date is within a minute of now.
        assertEquals("no budget period bounds it", System.currentTimeMillis(), form.calendar.getTimeInMillis(), 60_000.0);
    }

    @Test
    public void refusesAnIncomeWithoutTitle() {
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        form.amountInput.setText("10");
        // The click is handled, but the form shows its error and stores nothing.
        assertTrue(save(form));
        assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.txt_error).getVisibility());
        assertTrue(new IncomeRepository(context).getAll().isEmpty());
    }

    @Test
    public void anAccountMadeFromTheFormIsChosen() {
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        AddIncomeActivity activity = (AddIncomeActivity) form.requireActivity();
        form.rootView.findViewById(R.id.btn_add_item).performClick();
        ShadowLooper.idleMainLooper();
        app.form.AccountFormFragment accountForm = (app.form.AccountFormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        accountForm.nameInput.setText("Savings");
        // Picks the account category at position 4.
        accountForm.categorySpinner.setSelection(4);
        ShadowLooper.idleMainLooper();
        accountForm.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        ShadowLooper.idleMainLooper();
        // Saving the account returns the frame to the same income form instance, with the new
        // account selected.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) == form);
        assertEquals("Savings", ((SpinnerItem) form.accountSpinner.getSelectedItem()).name);
    }

    @Test
    public void aPayerMadeFromTheFormIsTheIncomesPayer() {
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        AddIncomeActivity activity = (AddIncomeActivity) form.requireActivity();
        form.rootView.findViewById(R.id.btn_add_item_alternate).performClick();
        ShadowLooper.idleMainLooper();
        app.payee.ui.PayeeFragment payerForm = (app.payee.ui.PayeeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        payerForm.nameInput.setText("Client");
        // Saving the payer returns to the income form, and the next saved income carries that
        // payer.
        payerForm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) == form);
        form.titleInput.setText("Invoice");
        form.amountInput.setText("80");
        assertTrue(save(form));
        Payment income = (Payment) new IncomeRepository(context).getAll().get(0);
        assertEquals("Client", new PayerDao(context).findActivePayer(income.payerId).name);
    }

    @Test
    public void convertedAmountIsTakenWithPremiumOnly() throws Exception {
        // the converter fetches the day's rates: from the local rates server, not an outside host
        RatesServer server = RatesServer.start(java.nio.file.Paths.get("stubs/rates/eur-rates.txt"));
        // Points the static rates address at the local server before the form creates its
        // converter.
        CurrencyRatesViewModel.ratesUrl = server.url();
        NewIncomeFragment form = open(new Intent(context, AddIncomeActivity.class));
        form.dismissButton.performClick();
        ShadowLooper.idleMainLooper();
        DigitsInputFragment converter = (DigitsInputFragment) form.getChildFragmentManager().findFragmentByTag("currencyConversion");
        // While unpaid, the button that applies the converted amount is hidden.
        assertEquals("unpaid: only the upgrade button", View.GONE, converter.requireView().findViewById(R.id.btn_convert_use).getVisibility());
        converter.dismiss();

        Purchases.setPurchased(true);
        form.dismissButton.performClick();
        ShadowLooper.idleMainLooper();
        converter = (DigitsInputFragment) form.getChildFragmentManager().findFragmentByTag("currencyConversion");
        View keys = converter.requireView();
        // The keys typed are 1, 2, point, point, 5, 7 and backspace. The second point is ignored
        // and backspace drops the 7, leaving 12.5.
        for (int id : new int[]{R.id.key_1, R.id.key_2, R.id.key_point, R.id.key_point, R.id.key_5, R.id.key_7, R.id.key_backspace}) {
            keys.findViewById(id).performClick();
        }
        keys.findViewById(R.id.btn_convert_use).performClick();
        ShadowLooper.idleMainLooper();
        // With the same currency on both sides, the typed amount carries over unchanged.
        assertEquals("same currency both sides: 12.5, one point only", 12.5, Double.parseDouble(form.amountInput.getText().toString()), 0.0001);
        server.stop();
    }
}
