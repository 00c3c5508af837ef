/*
 * Checks the screen that reviews imported rows before they are saved into the opened budget. The
 * first test reaches it as a user would: premium is switched on, the main screen's action sheet
 * starts the import for a result, and the JSON rows returned are handed on to CSVEditActivity.
 * Saving is confirmed, and the rows written are read back with SQL joins to check titles,
 * categories, accounts, amounts and dates. Other tests open the screen directly with a
 * transactions extra, to check swipe-delete with undo, opening with no recently opened budget, and
 * editing a row through its dialog. The row helper builds the JSON each row uses.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;
import app.backup2.Budget;
import app.importcsv.ui.SwipeDeleteCallback;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;
import com.zipoapps.premiumhelper.Purchases;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import swipe.BudgetItem;

/** The imported rows, as the main screen's import hands them on, saved into the budget: incomes and expenses with the categories and accounts they name. */
@RunWith(RobolectricTestRunner.class)
public class CSVEditActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void unpaid() {
        // Purchases keeps the purchased flag in static state, so it is reset after every test to
        // keep premium from carrying into the next one.
        Purchases.setPurchased(false);
    }

    @Test
    public void savesTheRowsOfTheBudgetPeriod() throws Exception {
        Budget budget = new Budget();
        // Budget dates are in seconds while the imported rows carry milliseconds.
        budget.startDate = 1735689600; // 1 to 31 January 2025, in seconds
        budget.endDate = 1738367999;
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        new AppPreferences(context).addRecentlyOpened(budgetId);
        // Types 0 and 1 are an income and an expense. The third row is dated after endDate
        // (1740787200 > 1738367999 seconds), and it turns up in neither query below.
        JSONArray rows = new JSONArray()
                .put(row("Salary", 1500, 0, 1736078400000L).put("category", "Work"))
                .put(row("Groceries", -82.4, 1, 1736164800000L).put("category", "Food").put("account", "Bank"))
                .put(row("Next month", 10, 1, 1740787200000L));

        // The main screen's action sheet opens the import (premium); the rows it reads come back to it.
        Purchases.setPurchased(true);
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.drawer_header_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog")).requireView()
                .findViewById(R.id.import_csv).performClick();
        Intent importing = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ImportCSVActivity.class.getName(), importing.getComponent().getClassName());
        // MainActivity takes the import's result and starts CSVEditActivity with it, the intent
        // read on the next line.
        shadowOf(host).receiveResult(importing, Activity.RESULT_OK, new Intent().putExtra("transactions", rows.toString()));
        CSVEditActivity edit = Robolectric.buildActivity(CSVEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // All three rows are listed, including the one outside the budget period; the period only
        // matters on save.
        assertEquals(3, edit.adapter.getItemCount());

        shadowOf(edit).clickMenuItem(R.id.action_save);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row's 1736078400000 ms is stored as 1736078400 seconds, and its category name
        // becomes the section the income joins.
        assertEquals("Work|Salary|1500|1736078400\n", TestData.rows(context, "SELECT s.title, i.title, i.amount, i.transaction_date FROM incomes i"
                + " JOIN budget_sections s ON i.category_id = s._id WHERE s.monthly_budget_id = " + budgetId));
        // The expense was imported as -82.4 and is stored as 82.4, linked to a section named Food
        // and an account named Bank.
        assertEquals("Food|Groceries|82.4|Bank\n", TestData.rows(context, "SELECT s.title, e.title, e.amount, a.name FROM expenses e"
                + " JOIN budget_sections s ON e.budget_section_id = s._id JOIN accounts a ON e.account_id = a._id"
                + " WHERE s.monthly_budget_id = " + budgetId));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aDroppedRowComesBackWithUndo() throws Exception {
        Budget budget = new Budget();
        budget.startDate = 1735689600;
        budget.endDate = 1738367999;
        new AppPreferences(context).addRecentlyOpened(new MonthlyBudgetDao(context).insertBudget(budget));
        JSONArray rows = new JSONArray().put(row("Salary", 1500, 0, 1736078400000L)).put(row("Rent", 700, 1, 1736164800000L));
        CSVEditActivity edit = Robolectric.buildActivity(CSVEditActivity.class,
                new Intent(context, CSVEditActivity.class).putExtra("transactions", rows.toString())).setup().get();

        // Swiping position 0 removes Salary, the first row, so Rent moves up to index 0.
        new SwipeDeleteCallback(edit).onSwiped(new BudgetItem(edit.recyclerView), 0);
        assertEquals("Rent", edit.adapter.items.get(0).title);
        assertEquals(1, edit.adapter.getItemCount());
        // The undo snackbar is shown through posted work, so the looper runs before its action
        // view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View snackbar = edit.coordinatorLayout.findViewById(com.google.android.material.R.id.snackbar_action);
        snackbar.performClick();
        // Undo puts the row back at its old position, not at the end.
        assertEquals("Salary", edit.adapter.items.get(0).title);
        assertEquals(2, edit.adapter.getItemCount());
    }

    @Test
    public void opensTheRowsWithNoBudgetOpenedYet() throws Exception {
        // No budget is added as recently opened here; the screen must still list the rows.
        JSONArray rows = new JSONArray().put(row("Salary", 1500, 0, 1736078400000L));
        CSVEditActivity edit = Robolectric.buildActivity(CSVEditActivity.class,
                new Intent(context, CSVEditActivity.class).putExtra("transactions", rows.toString())).setup().get();
        assertEquals(1, edit.adapter.getItemCount());
    }

    @Test
    public void aTappedRowIsEditedInItsDialog() throws Exception {
        Budget budget = new Budget();
        budget.startDate = 1735689600;
        budget.endDate = 1738367999;
        new AppPreferences(context).addRecentlyOpened(new MonthlyBudgetDao(context).insertBudget(budget));
        JSONArray rows = new JSONArray().put(row("Salry", 1500, 0, 1736078400000L));
        CSVEditActivity edit = Robolectric.buildActivity(CSVEditActivity.class,
                new Intent(context, CSVEditActivity.class).putExtra("transactions", rows.toString())).setup().get();
        edit.recyclerView.measure(0, 0);
        // Laid out so that row 0 exists as a child view for the tap listener.
        edit.recyclerView.layout(0, 0, 1000, 1000);

        new CsvRowTapListener(edit, null).onItemClick(0, edit.recyclerView.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.import_title_input)).setText("Salary");
        dialog.findViewById(R.id.import_Save_button).performClick();
        assertEquals("Salary", edit.adapter.items.get(0).title);
        // Only the title is changed in the dialog; saving keeps the amount as imported.
        assertEquals(1500.0, edit.adapter.items.get(0).amount, 0);
    }

    /**
     * Builds one row in the JSON shape the import returns; dateMillis is in milliseconds and type
     * is 0 for an income, 1 for an expense.
     */
    private static JSONObject row(String title, double amount, int type, long dateMillis) throws Exception {
        return new JSONObject().put("title", title).put("amount", amount).put("type", type).put("transactionDate", dateMillis);
    }
}
