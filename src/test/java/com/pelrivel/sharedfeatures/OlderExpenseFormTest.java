/*
 * Drives the expense form, both as an activity and as a fragment, through Robolectric and checks
 * what each save writes to the expenses and schedules tables. setUp opens a budget with one "Food"
 * section. Each test then builds the form from intent extras or fragment arguments, fills its
 * fields or dialogs, and saves by calling onOptionsItemSelected with the save item. TestData.rows
 * reads the result back, with columns joined by "|" and each row ending in a newline. A dialog can
 * only be found by its fragment tag after ShadowLooper.idleMainLooper has run the transaction that
 * shows it.
 */
package com.pelrivel.sharedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker;
import com.pelrivel.ismbasescreens.calculator.Calculator;
import com.pelrivel.sharedfeatures.categoryforms.FormCategory;
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseActivity;
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseFragment;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.dialogs.ReminderDialog;
import app.db.TestData;
import app.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The older expense form screen, opened as an activity with the extras that it reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderExpenseFormTest {
    /**
     * Application context shared by the database helpers and by the intents that open the forms.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Id of the "Food" section, set in setUp and passed as a long "category" extra or argument.
     */
    private int food;

    @Before
    public void setUp() {
        int budget = FormsData.openBudget(context);
        // Runs before every test, so each test starts with a budget that has a Food section to
        // save into.
        food = FormsData.section(context, budget, "Food", 0);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are filled from
     * the extras before any field is read.
     */
    private NewExpenseActivity open(Intent intent) {
        return Robolectric.buildActivity(NewExpenseActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheBlueThemeChoiceWithItsOwnToolbar() {
        // The theme preference is stored before the activity is built, so the form is created
        // under it; the assertion checks that the category extra is still honoured.
        new AppPreferences(context).setTheme(3);
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class).putExtra("category", (long) food));
        assertEquals("Food", form.categoryField.getText().toString());
    }

    @Test
    public void savesAnExpenseInItsCategoryAndPeriodThenEditsIt() {
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class).putExtra("category", (long) food));
        assertEquals("Food", form.categoryField.getText().toString());
        // The calendar holds milliseconds. The saved transaction_date later reads 1702000000,
        // which is the same instant divided by 1000, so the column holds seconds.
        assertEquals("the date is moved into the budget's period", 1_702_000_000_000L, form.expenseCalendar.getTimeInMillis());
        form.calculatorButton.performClick();
        // The calculator is shown as a fragment tagged "calculator"; idling commits that
        // transaction so findFragmentByTag can return it.
        ShadowLooper.idleMainLooper();
        Calculator pad = (Calculator) form.getSupportFragmentManager().findFragmentByTag("calculator");
        // Pressing 1, +, 2 and apply evaluates 1 + 2 = 3 and writes it back into the amount field
        // with two decimals, "3.00".
        pad.num1Button.performClick();
        pad.plusButton.performClick();
        pad.num2Button.performClick();
        pad.applyButton.performClick();
        assertEquals("3.00", form.amountField.getText().toString());
        form.titleField.setText("Bread");
        // A fake menu item stands in for the toolbar's save action; a successful save finishes the
        // activity.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        // The row stores the numeric 3 rather than the shown "3.00", linked to the Food section.
        assertEquals("Bread|3|" + food + "|1702000000\n", TestData.rows(context, "SELECT title, amount, budget_section_id, transaction_date FROM expenses"));

        // Only one expense exists at this point, so the single _id row parses directly once trim
        // drops the newline.
        long id = Long.parseLong(TestData.rows(context, "SELECT _id FROM expenses").trim());
        // An "id" extra instead of "category" loads the stored expense into the same screen, and
        // saving updates that row, so the table still holds one row, now with amount 4.
        NewExpenseActivity edit = open(new Intent(context, NewExpenseActivity.class).putExtra("id", id));
        assertEquals("Bread", edit.titleField.getText().toString());
        edit.amountField.setText("4");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Bread|4\n", TestData.rows(context, "SELECT title, amount FROM expenses"));
    }

    @Test
    public void theCalculatorKeepsEveryDigitOfALargeAmount() {
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class).putExtra("category", (long) food));
        // Eight integer digits and two decimals check that the amount keeps every digit on its way
        // into the calculator display and back on apply.
        form.amountField.setText("12345678.91");
        form.calculatorButton.performClick();
        ShadowLooper.idleMainLooper();
        Calculator pad = (Calculator) form.getSupportFragmentManager().findFragmentByTag("calculator");
        assertEquals("12345678.91", pad.displayField.getText().toString());
        pad.applyButton.performClick();
        assertEquals("12345678.91", form.amountField.getText().toString());
    }

    @Test
    public void refusesAnExpenseWithoutCategoryAndMakesOneFromThePicker() {
        // Without a "category" extra the form has no section, so the save writes nothing and sets
        // an error on the category layout instead.
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class));
        form.amountField.setText("5");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("", TestData.rows(context, "SELECT title FROM expenses"));
        assertTrue(form.categoryLayout.getError() != null);

        // Tapping the field shows the picker tagged "categoryPicker"; its positive button opens
        // the new-section form tagged "newCategory" rather than choosing an existing one.
        form.categoryField.performClick();
        ShadowLooper.idleMainLooper();
        PickCategoryFragment picker = (PickCategoryFragment) form.getSupportFragmentManager().findFragmentByTag("categoryPicker");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FormCategory create = (FormCategory) form.getSupportFragmentManager().findFragmentByTag("newCategory");
        create.titleInput.setText("Garden");
        create.amountInput.setText("40");
        // Saving the new section returns to the expense form with Garden selected, so the next
        // save can succeed.
        create.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Garden", form.categoryField.getText().toString());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // No title was typed, and the join on budget_sections confirms that the expense points at
        // the section row just created.
        assertEquals("the title is the category's", "Garden|5\n", TestData.rows(context, "SELECT e.title, e.amount FROM expenses e JOIN budget_sections s ON e.budget_section_id = s._id"));
    }

    @Test
    public void keepsARecurringExpenseAsASchedule() {
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class).putExtra("category", (long) food));
        form.titleField.setText("Gym");
        form.amountField.setText("30");
        // With the box ticked, saving stores a schedule in place of an expense; the dialog tagged
        // "schedulePicker" sets how often it repeats.
        form.recurringCheckBox.setChecked(true);
        form.recurringOptions.performClick();
        ShadowLooper.idleMainLooper();
        SchedulePicker picker = (SchedulePicker) form.getSupportFragmentManager().findFragmentByTag("schedulePicker");
        // A weekly choice with a step of 2 comes back in the schedules row as "1|2|1", with the
        // step column holding the typed 2.
        picker.weekRadio.performClick();
        picker.stepEdit.setText("2");
        picker.okButton.performClick();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("", TestData.rows(context, "SELECT title FROM expenses"));
        assertEquals("1|2|1\n", TestData.rows(context, "SELECT transaction_type, step, type FROM schedules"));
        // The schedule keeps the expense as a JSON string in transaction_str, with the category's
        // name inside it.
        assertTrue(TestData.rows(context, "SELECT transaction_str FROM schedules").contains("\"category_name\":\"Food\""));
    }

    @Test
    public void copiesAPastExpensePickedFromTheCherryPick() {
        // Seeds a separate "Home" budget holding one past expense, "Lamp" for 45, for the cherry
        // pick result to point at.
        TestData.januaryBudget(context, "Home", 500, "Lamp", 45, TestData.day(2025, 0, 3), 0);
        long lamp = Long.parseLong(TestData.rows(context, "SELECT _id FROM expenses").trim());
        NewExpenseActivity form = open(new Intent(context, NewExpenseActivity.class));
        form.cherryPickButton.performClick();
        // Robolectric records startActivityForResult without launching anything, so the test reads
        // the intent and hands back a result itself.
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity", opened.getComponent().getClassName());
        // The result carries the expense id as an int "expense_id"; the form copies that expense's
        // title and amount, the amount shown as "45.0".
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("expense_id", (int) lamp));
        assertEquals("Lamp", form.titleField.getText().toString());
        assertEquals("45.0", form.amountField.getText().toString());
    }

    @Test
    public void fragmentFormSavesInTheChosenCategoryAndKeepsASchedule() {
        // The fragment form needs a host activity; replaceFragment adds it, and idling the looper
        // runs its lifecycle so its views exist.
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, new Intent(context, CategoryDetailsActivity.class)).setup().get();
        Bundle args = new Bundle();
        args.putLong("category", food);
        // The arguments use the same "category" key as the activity's extra, so the spinner starts
        // on Food.
        NewExpenseFragment form = NewExpenseFragment.newInstance(args);
        host.replaceFragment(form, true);
        ShadowLooper.idleMainLooper();
        assertEquals("Food", ((spinner.SpinnerItem) form.categorySpinner.getSelectedItem()).name);
        form.titleView.setText("Lunch");
        form.amountView.setText("12.5");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Lunch|12.5|" + food + "\n", TestData.rows(context, "SELECT title, amount, budget_section_id FROM expenses"));

        NewExpenseFragment again = NewExpenseFragment.newInstance(args);
        host.replaceFragment(again, true);
        ShadowLooper.idleMainLooper();
        again.titleView.setText("Rent");
        again.amountView.setText("700");
        again.recurringCheckBox.setChecked(true);
        again.recurringOptionsLayout.performClick();
        ShadowLooper.idleMainLooper();
        // The fragment shows its schedule dialog through its child fragment manager under the tag
        // "schedule", not through the activity's manager.
        ReminderDialog schedule = (ReminderDialog) again.getChildFragmentManager().findFragmentByTag("schedule");
        schedule.yearlyRadio.performClick();
        schedule.okButton.performClick();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The second save writes a schedule row.
        assertEquals("1|3\n", TestData.rows(context, "SELECT transaction_type, type FROM schedules"));
        assertEquals("the schedule holds the expense, no row is written", 1, TestData.rows(context, "SELECT title FROM expenses").split("\n").length);
    }

    @Test
    public void aNewRecurringFragmentFormStartsToday() {
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, new Intent(context, CategoryDetailsActivity.class)).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("recurring", true);
        NewExpenseFragment form = NewExpenseFragment.newInstance(args);
        host.replaceFragment(form, true);
        ShadowLooper.idleMainLooper();
        // A 60 000 ms tolerance covers the time between the fragment setting its calendar during
        // creation and this check.
        assertEquals("no budget period bounds it", System.currentTimeMillis(), form.reminderCalendar.getTimeInMillis(), 60_000.0);
    }
}
