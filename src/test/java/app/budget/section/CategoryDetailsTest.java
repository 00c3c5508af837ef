/*
 * Drives a category's details screen on Robolectric. setUp stores a month, a "Home" category of
 * 1000 and two expenses of 800 and 45, then launches the details activity with the category id and
 * lets the main looper settle. Each test reaches the BudgetSectionFragment in the fragment
 * container and acts through the callbacks and dialogs the screen uses. It checks results through
 * fresh DAOs, so what is asserted is what reached storage. Adapter rows carry a position code: the
 * helpers treat 2 as an expense row, and the header is 4.
 */
package app.budget.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;

import java.util.ArrayList;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.backup2.Transaction;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.SubCategoryDao;
import app.settings.AppPreferences;
import spinner.SpinnerItem;
import swipe.BudgetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** A category's details as MainActivity opens them (request 17): its expenses, sorted, removed, a sub-category added. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private CategoryDetailsActivity activity;
    private int category;
    private long rent;

    /**
     * Stores an active expense under the current category and returns its row id; category must be
     * set before the first call, which setUp does.
     */
    private long expense(String title, double amount, int date) {
        Expense2 e = new Expense2();
        e.title = title;
        e.amount = amount;
        e.budgetSessionId = category;
        e.transactionDate = date;
        e.active = 1;
        return new ExpenseDao(context).insertExpense(e);
    }

    @Before
    public void setUp() {
        Budget month = new Budget();
        month.startDate = 1_699_000_000;
        month.endDate = 1_702_000_000;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Budget2 home = new Budget2();
        home.monthlyBudgetId = budget;
        home.title = "Home";
        home.amount = 1000;
        category = (int) new BudgetSectionDao(context).insert(home);
        rent = expense("Rent", 800, 1_700_000_000);
        expense("Lamp", 45, 1_700_100_000);
        Intent intent = new Intent(context, CategoryDetailsActivity.class);
        intent.putExtra("id", (long) category);
        // setup() takes the activity through create, start and resume, so its fragment is in place
        // once the looper is idled.
        activity = Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private BudgetSectionFragment details() {
        return (BudgetSectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ArrayList<String> titles(BudgetSectionFragment details) {
        ArrayList<String> titles = new ArrayList<>();
        // Filtering on position 2 drops the header, so the list holds only expense titles, in the
        // order the adapter shows them.
        for (ExpenseRow row : details.adapter.items) if (row.position == 2) titles.add(row.title);
        return titles;
    }

    @Test
    public void listsTheExpensesSortedAndRemovesOneBySwipe() {
        BudgetSectionFragment details = details();
        assertEquals("the header: the category's spending", 4, details.adapter.items.get(0).position);
        // The header's remaining field holds 845, the 800 and 45 spent.
        assertEquals(845.0, details.adapter.items.get(0).remaining, 0.001);

        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.listener = new SortChangeListener(new TransactionItemClickListener(details, null));
        // Showing the dialog only schedules it; idling the looper creates its views so the sort
        // fields can be ticked.
        dialog.show(details.getChildFragmentManager(), "TransactionsSortDialog");
        ShadowLooper.idleMainLooper();
        dialog.sort_amount.setChecked(true);
        dialog.order_asc.setChecked(true);
        // Sorting by amount in ascending order puts Lamp (45) ahead of Rent (800), the reverse of
        // their insertion order.
        dialog.button_apply.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Lamp", titles(details).get(0));
        assertEquals("Rent", titles(details).get(1));

        // The index is taken in the whole adapter list, header included, because onSwiped works on
        // adapter positions rather than on the filtered titles.
        int position = details.adapter.items.indexOf(findRow(details, "Rent"));
        // A BudgetItem wrapping the recycler view is passed as the swiped holder; the swipe
        // deletes Rent from storage and leaves one expense row.
        new ExpenseSwipeCallback(details).onSwiped(new BudgetItem(details.recyclerView), position);
        assertNull(new ExpenseDao(context).findById((int) rent));
        assertEquals(1, titles(details).size());
    }

    /**
     * Returns null when no expense row has the title, and indexOf then gives -1.
     */
    private static ExpenseRow findRow(BudgetSectionFragment details, String title) {
        for (ExpenseRow row : details.adapter.items) if (title.equals(row.title) && row.position == 2) return row;
        return null;
    }

    @Test
    public void addsASubCategoryFromTheHeader() {
        Bundle extras = new Bundle();
        extras.putBoolean("isCreate", true);
        extras.putLong("category_id", category);
        // Request code 180, with isCreate set and the category id, replaces the details with the
        // sub-category form for that category.
        activity.onFragmentResult(180, extras);
        ShadowLooper.idleMainLooper();
        SubCategoryFragment form = (SubCategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        form.titleInput.setText("Furniture");
        form.getAmountInput().setText("200");
        // The save item reports true once handled; the sub-category is then read back with its
        // title and the amount 200 parsed from the text.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.saveButton)));
        ShadowLooper.idleMainLooper();
        ArrayList<?> subs = new SubCategoryDao(context).getByCategory(category);
        assertEquals(1, subs.size());
        assertEquals("Furniture", ((Transaction) subs.get(0)).title);
        assertEquals(200.0, ((Transaction) subs.get(0)).amount, 0.001);
    }

    @Test
    public void refusesASubCategoryWithoutTitle() {
        Bundle extras = new Bundle();
        extras.putLong("category_id", category);
        // This is the same request without isCreate; a save with the title left empty is still
        // reported handled, yet nothing is stored.
        activity.onFragmentResult(180, extras);
        ShadowLooper.idleMainLooper();
        SubCategoryFragment form = (SubCategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.saveButton)));
        assertTrue(new SubCategoryDao(context).getByCategory(category).isEmpty());
    }

    @Test
    public void movesAtMostWhatIsLeftToAnotherCategory() {
        Budget2 garden = new Budget2();
        // Garden goes into the same month as Home, with 50 of its own.
        garden.monthlyBudgetId = new BudgetSectionDao(context).findById(category).monthlyBudgetId;
        garden.title = "Garden";
        garden.amount = 50;
        int other = (int) new BudgetSectionDao(context).insert(garden);
        BudgetSectionFragment details = details();
        Bundle picked = new Bundle();
        // The bundle carries the picked category as key and value, the shape the callback reads.
        picked.putLong("key", other);
        picked.putString("value", "Garden");
        new TransferToCategoryCallback(details).onItemSelected(picked);
        ShadowLooper.idleMainLooper();
        // The callback opens the transfer dialog in the fragment's child manager under the tag
        // "transferToCategory".
        TransferLimitDialog dialog = (TransferLimitDialog) details.getChildFragmentManager().findFragmentByTag("transferToCategory");

        dialog.amountInput.setText("200");
        dialog.okButton.performClick();
        assertTrue("155 is left of 1000 after 845 spent", dialog.amountInput.getError() != null);
        // A refused amount sets an error on the input and moves nothing, so Garden keeps its 50.
        assertEquals(50.0, new BudgetSectionDao(context).findById(other).amount, 0.001);

        dialog.amountInput.setText("100");
        dialog.okButton.performClick();
        ShadowLooper.idleMainLooper();
        // 100 fits within what is left: Garden rises from 50 to 150 and Home falls from 1000 to
        // 900.
        assertEquals(150.0, new BudgetSectionDao(context).findById(other).amount, 0.001);
        assertEquals(900.0, new BudgetSectionDao(context).findById(category).amount, 0.001);
    }

    @Test
    public void assignsALabelToAnExpenseFromItsRow() {
        app.backup2.ExpenseRecord weekly = new app.backup2.ExpenseRecord();
        weekly.title = "Weekly";
        // A label is an ExpenseRecord stored through ItemDao; its row id is what Rent's labelId
        // must end up holding.
        int label = (int) new app.db.ItemDao(context).insertExpense(weekly);
        BudgetSectionFragment details = details();
        int position = details.adapter.items.indexOf(findRow(details, "Rent"));
        android.view.View button = new android.view.View(context);
        button.setId(R.id.btnAddLabel);
        // A plain View given the btnAddLabel id is passed as the clicked view, which makes the
        // listener open the label picker for the Rent row.
        new TransactionItemClickListener(details, null).onItemClick(position, button);
        ShadowLooper.idleMainLooper();
        app.labels.LabelPickerDialog picker = (app.labels.LabelPickerDialog) details.getChildFragmentManager().findFragmentByTag("LabelPickerDialog");
        // The picker's listener is called directly with the stored label, as a tap would, and the
        // choice is written to Rent's labelId.
        picker.listener.onLabelSelected(new app.db.ItemDao(context).findById(label));
        assertEquals(label, new ExpenseDao(context).findById((int) rent).labelId);
    }
}
