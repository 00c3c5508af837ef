/*
 * Covers the older category screens inside activity hosts: CategoryDetailsFragment in
 * CategoryDetailsActivity, and the transfer, sub-category, sort and label dialogs shown over
 * NewCategoryActivity. setUp gives each test the same data through FormsData: one open budget with
 * Home at 1000 and Garden at 50, plus two active expenses in Home, Rent at 800 and Lamp at 45.
 * Both expenses are dated 1,700,000,000, inside the budget period. Results are read back through
 * the DAOs, AppPreferences and TestData.rows, which joins each row's columns with a bar and ends
 * each row with a newline.
 */
package com.pelrivel.sharedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsFragment;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;
import com.pelrivel.sharedfeatures.categoryforms.NewSubCategory;
import com.pelrivel.sharedfeatures.categoryforms.TransactionsSortDialog;
import com.pelrivel.sharedfeatures.categoryforms.TransferToCategory;
import com.pelrivel.sharedfeatures.labels.LabelForm;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;

import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.core.screens.category.AddItemClickListener;
import app.core.screens.category.ItemTouchCallback;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.TestData;
import app.settings.AppPreferences;
import expenseform.NewExpenseFragment;
import swipe.BudgetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The older category details in the category host, and the small dialogs of the older category forms. */
@RunWith(RobolectricTestRunner.class)
public class OlderCategoryDetailsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds the id of Home, the category under test; garden holds the second category, used as the
     * transfer target.
     */
    private int category;
    private int garden;

    @Before
    public void setUp() {
        int budget = FormsData.openBudget(context);
        category = FormsData.section(context, budget, "Home", 1000);
        garden = FormsData.section(context, budget, "Garden", 50);
        for (String title : new String[] {"Rent", "Lamp"}) {
            Expense2 e = new Expense2();
            e.title = title;
            // Rent costs 800 and Lamp 45, so Home's expenses total 845.
            e.amount = title.equals("Rent") ? 800.0 : 45.0;
            e.budgetSessionId = category;
            e.transactionDate = 1_700_000_000;
            e.active = 1;
            new ExpenseDao(context).insertExpense(e);
        }
    }

    @Test
    public void detailsListTheCategoryAndOpenTheExpenseFormAndTrashASwipedRow() {
        // The host gets no extras; the details fragment receives its category id through its own
        // arguments instead.
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, new Intent(context, CategoryDetailsActivity.class)).setup().get();
        Bundle args = new Bundle();
        args.putLong("id", category);
        CategoryDetailsFragment details = CategoryDetailsFragment.newInstance(args);
        host.replaceFragment(details, true);
        ShadowLooper.idleMainLooper();
        // The first adapter item is the category header, and 845.0 is 800 + 45.
        ExpenseRow header = details.adapter.items.get(0);
        assertEquals(4, header.position);
        assertEquals("Home", header.title);
        assertEquals(845.0, header.remaining, 0.001);
        // Garden is the only category other than Home, so the transfer list has one entry.
        assertEquals("the other categories for a transfer", 1, details.listItems.size());
        int rent = -1;
        // Keeps the index of the last Rent row, or -1 if there is none.
        for (int i = 0; i < details.adapter.items.size(); i++) if ("Rent".equals(details.adapter.items.get(i).title)) rent = i;
        assertTrue(new ItemTouchCallback(details).canSwipe(rent));
        // Swiping Rent removes it from expenses and puts one row in trash, leaving only Lamp.
        new ItemTouchCallback(details).onSwiped(new BudgetItem(details.recyclerView), rent);
        assertEquals("Lamp\n", TestData.rows(context, "SELECT title FROM expenses"));
        assertEquals("1\n", TestData.rows(context, "SELECT COUNT(*) FROM trash"));

        // The add button is expected to open NewExpenseFragment in the host's container with Home
        // preselected.
        new AddItemClickListener(details).onClick(details.addItemButton);
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(category, form.preselectedCategoryId);
    }

    private <T extends DialogFragment> T show(NewCategoryActivity host, T dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // Runs the show transaction at once, so the dialog's views exist when the caller touches
        // them.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void smallCategoryDialogsSaveWhatTheyAreGiven() {
        NewCategoryActivity host = Robolectric.buildActivity(NewCategoryActivity.class, new Intent(context, NewCategoryActivity.class)).setup().get();
        Bundle limits = new Bundle();
        // The limit of 155 is Home's 1000 less its 845 in expenses.
        limits.putDouble("limitAmount", 155);
        limits.putLong("CategorySource", category);
        limits.putLong("CategoryDestination", garden);
        TransferToCategory transfer = new TransferToCategory();
        transfer.setArguments(limits);
        // A one-element array holds what a listener receives, because a lambda can only capture
        // effectively final locals.
        Bundle[] done = new Bundle[1];
        transfer.transferListener = b -> done[0] = b;
        show(host, transfer).amountInput.setText("200");
        transfer.saveButton.performClick();
        // 200 is over the limit of 155, so the input shows an error.
        assertNotNull("more than the limit is refused", transfer.amountInput.getError());
        transfer.amountInput.setText("100");
        // 100 is within the limit, so Garden goes from 50 to 150 and Home from 1000 to 900.
        transfer.saveButton.performClick();
        assertNotNull(done[0]);
        assertEquals(150.0, new BudgetSectionDao(context).findById(garden).amount, 0.001);
        assertEquals(900.0, new BudgetSectionDao(context).findById(category).amount, 0.001);

        Bundle sub = new Bundle();
        sub.putLong("category_id", category);
        NewSubCategory subForm = new NewSubCategory();
        subForm.setArguments(sub);
        show(host, subForm).titleInput.setText("Furniture");
        subForm.saveButton.performClick();
        // The sub-category row is stored with Home's id and the typed title.
        assertEquals(category + "|Furniture\n", TestData.rows(context, "SELECT category_id, title FROM sub_sections"));

        TransactionsSortDialog sort = show(host, new TransactionsSortDialog());
        sort.sortAmountRadio.setChecked(true);
        sort.orderAscRadio.setChecked(true);
        sort.applyButton.performClick();
        // Choosing amount and ascending is expected to be saved as this JSON in AppPreferences.
        assertEquals("{\"sort_on\":3,\"sort_order\":10}", new AppPreferences(context).getSortCategoryTransaction());

        LabelForm label = show(host, LabelForm.newInstance(new Bundle(), context));
        // This listener clears done[0], which the transfer left set, so the assertNull below shows
        // that the label listener was called.
        label.listener = saved -> done[0] = null;
        label.titleInput.setText("Weekly");
        label.colorViews.get(2).setChecked(true);
        label.saveButton.performClick();
        assertNull(done[0]);
        // Expects the typed title and the colour value of the third colour view, stored in the
        // items table.
        assertEquals("Weekly|" + label.colorViews.get(2).getColor() + "\n", TestData.rows(context, "SELECT title, expense_id FROM items"));
    }

    @Test
    public void theLabelFormClosesWhenItsScreenIsRecreated() {
        ActivityController<NewCategoryActivity> screen = Robolectric.buildActivity(NewCategoryActivity.class, new Intent(context, NewCategoryActivity.class)).setup();
        LabelForm label = show(screen.get(), LabelForm.newInstance(new Bundle(), context));
        label.listener = saved -> { };
        // Recreating the screen while the label dialog is open must leave no fragment under the
        // dialog tag.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
