/*
 * Seeds a month-long budget with a Food section, a Fruit sub-category, a Wallet account, a Grocer
 * payee and a Weekly label. It marks that budget recently opened, then drives NewExpenseFragment
 * hosted in AddExpenseActivity. Tests set the form's fields and spinners directly and trigger save
 * or delete through onOptionsItemSelected. They drain the main looper and read results back
 * through the DAOs. Edit and delete start from the add helper, so they depend on the whole add
 * path working.
 */
package expenseform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.ExpenseRecord;
import app.backup2.Expense2;
import app.backup2.ReminderSchedule;
import app.backup2.Transaction;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.ScheduleDao;
import app.dialogs.ReminderDialog;
import app.labels.LabelPickerDialog;
import app.dialogs.DatePickerFragment;
import app.db.SubCategoryDao;
import spinner.SpinnerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The expense form, as MainActivity opens it (request 3: AddExpenseActivity), adds, edits and deletes an expense and refuses an empty amount or category. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseFormTest {

    private final android.content.Context host = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    /**
     * Row ids of the seeded data, refilled by setUp before every test.
     */
    private int budget, section, sub, account, payee, label;

    /**
     * Calendar months are zero-based, so month 2 is the third month. The result is local midnight
     * in epoch seconds; the millisecond field left by getInstance is dropped by the integer
     * division.
     */
    private static long seconds(int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(2026, month, day, 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Before
    public void setUp() {
        Budget march = new Budget();
        march.startDate = (int) seconds(2, 1);
        // The budget ends at midnight on day 31 of month 2, and that bound is checked in
        // refusesADateOutsideTheBudgetPeriod.
        march.endDate = (int) seconds(2, 31);
        budget = (int) new MonthlyBudgetDao(host).insertBudget(march);
        new app.settings.AppPreferences(host).addRecentlyOpened(budget);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = budget;
        food.title = "Food";
        section = (int) new BudgetSectionDao(host).insert(food);
        Transaction fruit = new Transaction();
        fruit.categoryId = section;
        fruit.title = "Fruit";
        sub = (int) new SubCategoryDao(host).insert(fruit);
        Account2 wallet = new Account2();
        wallet.name = "Wallet";
        wallet.type = 1;
        account = (int) new AccountDao(host).insert(wallet);
        Contact grocer = new Contact();
        grocer.name = "Grocer";
        payee = (int) new PayeeMapper(host).insert(grocer);
        ExpenseRecord weekly = new ExpenseRecord();
        weekly.title = "Weekly";
        label = (int) new ItemDao(host).insertExpense(weekly);
    }

    /**
     * An id of 0 opens an empty form; any other id goes into the "id" extra as a long.
     */
    private NewExpenseFragment open(long expenseId) {
        android.content.Intent intent = new android.content.Intent(host, com.welrotor.diamondcoming.isavemoney.AddExpenseActivity.class);
        if (expenseId != 0) intent.putExtra("id", expenseId);
        com.welrotor.diamondcoming.isavemoney.AddExpenseActivity activity =
                Robolectric.buildActivity(com.welrotor.diamondcoming.isavemoney.AddExpenseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (NewExpenseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * indexOfId maps a row id to its position in the item list that backs the spinner; the idle
     * lets selection listeners run.
     */
    private static void pick(android.widget.Spinner spinner, java.util.List<SpinnerItem> items, int id) {
        spinner.setSelection(SpinnerItem.Lookup.indexOfId(id, items));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the date button and picks the day in its date picker. */
    private static void pickDate(NewExpenseFragment form, int month, int day) {
        form.dateButton.performClick();
        ShadowLooper.idleMainLooper();
        // The date picker is found by its tag, and its listener is called directly with a calendar
        // instead of through the widget.
        DatePickerFragment picker = (DatePickerFragment) form.getChildFragmentManager().findFragmentByTag("creation_date");
        java.util.Calendar c = java.util.Calendar.getInstance();
        // set(year, month, day) keeps the current time of day in the calendar.
        c.set(2026, month, day);
        picker.listener.onDateSelected(c);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Feeds a fake menu item to the form. The return value is whether the item was handled, which
     * stays true even when validation refuses the save.
     */
    private boolean save(NewExpenseFragment form, int item) {
        boolean handled = form.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private long add() {
        NewExpenseFragment form = open(0);
        form.amountField.setText("12.50");
        form.titleField.setText("Apples");
        pick(form.categorySpinner, form.categoryItems, section);
        pick(form.subcategorySpinner, form.subcategoryItems, sub);
        pick(form.accountSpinner, form.accountItems, account);
        pick(form.payeeSpinner, form.payeeItems, payee);
        pickDate(form, 2, 14);
        // Tapping this button shows the label picker, which is looked up next by tag.
        form.reminderButton.performClick();
        ShadowLooper.idleMainLooper();
        LabelPickerDialog labels = (LabelPickerDialog) form.getChildFragmentManager().findFragmentByTag("LabelPickerDialog");
        labels.listener.onLabelSelected(new ItemDao(host).findById(label));
        form.noteField.setText("market");
        assertTrue(save(form, R.id.action_save));
        // After a successful save, expenseId holds the new row id; it stays 0 when the save is
        // refused.
        return form.expenseId;
    }

    @Test
    public void addsAnExpense() {
        Expense2 e = new ExpenseDao(host).findById((int) add());
        assertEquals("Apples", e.title);
        assertEquals(12.5, e.amount, 0.001);
        assertEquals(section, e.budgetSessionId);
        assertEquals(sub, e.subcategoryId);
        assertEquals(account, e.account);
        assertEquals(payee, e.payee);
        assertEquals(label, e.labelId);
        assertEquals("market", e.comment);
        java.util.Calendar c = java.util.Calendar.getInstance();
        // transactionDate is in seconds; the long literal 1000L keeps the product from overflowing
        // int.
        c.setTimeInMillis(e.transactionDate * 1000L);
        assertEquals(14, c.get(java.util.Calendar.DAY_OF_MONTH));
        // Month 2 is zero-based, matching pickDate(form, 2, 14).
        assertEquals(2, c.get(java.util.Calendar.MONTH));
    }

    @Test
    public void editsAnExpense() {
        long id = add();
        NewExpenseFragment form = open(id);
        assertEquals("Apples", form.titleField.getText().toString());
        form.amountField.setText("20");
        // A blank title on edit is replaced by the sub-category's name, as the assertion below
        // shows.
        form.titleField.setText("");
        assertTrue(save(form, R.id.action_save));
        Expense2 e = new ExpenseDao(host).findById((int) id);
        assertEquals(20.0, e.amount, 0.001);
        assertEquals("a blank title takes the sub-category's name", "Fruit", e.title);
        assertEquals(account, e.account);
        assertEquals("the label stays", label, e.labelId);
    }

    @Test
    public void deletesAnExpense() {
        long id = add();
        assertTrue(save(open(id), R.id.action_delete));
        // Delete removes the row, so findById returns null.
        assertNull(new ExpenseDao(host).findById((int) id));
    }

    @Test
    public void savesARecurringExpenseAsAScheduleThatTheRunRecords() {
        NewExpenseFragment form = open(0);
        form.amountField.setText("30");
        form.titleField.setText("Market");
        pick(form.categorySpinner, form.categoryItems, section);
        // Checking the box reveals the recurrence layout, whose click opens the schedule dialog.
        form.recurringCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, form.recurrenceLayout.getVisibility());
        form.recurrenceLayout.performClick();
        ShadowLooper.idleMainLooper();
        ReminderDialog dialog = (ReminderDialog) form.getChildFragmentManager().findFragmentByTag("schedule");
        dialog.intervalInput.setText("2");
        dialog.okButton.performClick(); // the date left as the dialog opened it
        assertTrue(save(form, R.id.action_save));

        ReminderSchedule saved = new ScheduleDao(host).getAll().get(0);
        assertEquals(1, saved.transactionType);
        // The step comes from the interval typed as "2"; saving a recurring expense writes only a
        // schedule and no expense row.
        assertEquals(2, saved.step);
        assertTrue("no expense row", new ExpenseDao(host).findActive().isEmpty());

        // the run records it now, in the budget of today, under the category chosen
        Budget now = new Budget();
        // The new budget runs from a day before the current time to a day after it, so today falls
        // inside it whatever the seeded budget covers.
        now.startDate = (int) (System.currentTimeMillis() / 1000 - 86400);
        now.endDate = now.startDate + 2 * 86400;
        Budget2 food = new Budget2();
        food.monthlyBudgetId = (int) new MonthlyBudgetDao(host).insertBudget(now);
        food.title = "Food";
        // Gives today's budget a section titled Food; the assertion checks only the title of the
        // section the recorded expense lands in.
        new BudgetSectionDao(host).insert(food);
        new app.reminder.ReminderWorker(host).runDueSchedules();
        Expense2 recorded = new ExpenseDao(host).findActive().get(0);
        assertEquals("Market", recorded.title);
        assertEquals("Food", new BudgetSectionDao(host).findById(recorded.budgetSessionId).title);
    }

    @Test
    public void refusesADateOutsideTheBudgetPeriod() {
        NewExpenseFragment form = open(0);
        // The form's default date is no later than the seeded budget's end.
        assertTrue(form.dateCalendar.getTimeInMillis() <= seconds(2, 31) * 1000);
        pickDate(form, 2, 10);
        long picked = form.dateCalendar.getTimeInMillis();
        // A day in month 3 is past the budget's end, so the date keeps its earlier value and a
        // dialog tagged dateError is shown.
        pickDate(form, 3, 5);
        assertEquals(picked, form.dateCalendar.getTimeInMillis());
        assertTrue(form.getChildFragmentManager().findFragmentByTag("dateError") != null);
    }

    @Test
    public void refusesAnEmptyAmountOrNoCategory() {
        NewExpenseFragment form = open(0);
        pick(form.categorySpinner, form.categoryItems, section);
        // With a category but no amount, save still reports handled, shows the error text and
        // leaves expenseId at 0.
        assertTrue(save(form, R.id.action_save));
        View error = form.rootView.findViewById(R.id.txt_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, form.expenseId);

        // Selects the position indexOfId gives for id 0; the message asserted below shows the form
        // then has no category.
        pick(form.categorySpinner, form.categoryItems, 0);
        form.amountField.setText("5");
        assertTrue(save(form, R.id.action_save));
        assertEquals(host.getString(R.string.new_expense_please_pick_category), ((android.widget.TextView) error).getText().toString());
        assertEquals(0, form.expenseId);
        assertTrue(new ExpenseDao(host).findActive().isEmpty());
    }
}
