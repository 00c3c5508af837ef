/*
 * Exercises the split expense screen and the split fragment, where a total is entered as several
 * parts that are saved as separate expenses. The activity keeps its rows in the static
 * SplitAdapter.items list as a header, part rows and a footer. The test reaches that list through
 * view holders after forcing a layout, and answers pickers tagged "splitPicker" by calling their
 * listener. The fragment exposes its rows through getSplitRows and saves one expense per row once
 * every row has a category. setUp adds a "Wallet" account besides the budget and the Food section.
 */
package com.pelrivel.sharedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.pelrivel.sharedfeatures.expenseforms.SplitTnxFragment;
import com.pelrivel.sharedfeatures.expenseforms.SplitTransactionActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;

import app.core.features.split.AddItemClickListener;
import app.core.features.split.adapter.SplitAdapter;
import app.db.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The older split forms: the screen of its own and the fragment in a form host. */
@RunWith(RobolectricTestRunner.class)
public class OlderSplitFormsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Id of the Food section, also sent as the key in the picker result.
     */
    private int food;

    @Before
    public void setUp() {
        int budget = FormsData.openBudget(context);
        food = FormsData.section(context, budget, "Food", 0);
        TestData.account(context, "Wallet", 100);
    }

    /**
     * A RecyclerView only creates view holders once it is laid out, so the list is measured and
     * laid out in a 480 by 4000 pixel area, tall enough for every row, before asking for a
     * position.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void splitScreenSavesEachDescribedPartWithTheSharedAccount() {
        SplitTransactionActivity split = Robolectric.buildActivity(SplitTransactionActivity.class, new Intent(context, SplitTransactionActivity.class)).setup().get();
        // Calling the add button's listener directly inserts one more part row.
        new AddItemClickListener(split).onClick(split.addItemButton);
        assertEquals("header, three parts, footer", 5, SplitAdapter.items.size());
        SplitAdapter.RowHolder part = (SplitAdapter.RowHolder) row(split.transactionsList, 1);
        part.category.performClick();
        ShadowLooper.idleMainLooper();
        PickCategoryFragment picker = (PickCategoryFragment) split.getSupportFragmentManager().findFragmentByTag("splitPicker");
        Bundle food = new Bundle();
        food.putInt("action", 57);
        food.putLong("key", this.food);
        food.putString("value", "Food");
        picker.listener.onSelected(food);
        // The holder is looked up again after the picker result, in case the adapter rebinds the
        // row.
        part = (SplitAdapter.RowHolder) row(split.transactionsList, 1);
        part.description.setText("Bread");
        part.amount.setText("3.5");
        ((SplitAdapter.RowHolder) row(split.transactionsList, 2)).amount.setText("2");
        // The footer at position 4 sums the part amounts: 3.5 + 2 = 5.5.
        assertEquals("5.5", ((SplitAdapter.RowHolder) row(split.transactionsList, 4)).total.getText().toString());
        ((SplitAdapter.RowHolder) row(split.transactionsList, 0)).account.performClick();
        ShadowLooper.idleMainLooper();
        Bundle wallet = new Bundle();
        wallet.putInt("action", 61);
        wallet.putLong("key", 1);
        wallet.putString("value", "Wallet");
        ((PickCategoryFragment) split.getSupportFragmentManager().findFragmentByTag("splitPicker")).listener.onSelected(wallet);
        split.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(split.isFinishing());
        // Only Bread comes back, because the part holding 2 had no description; account_id 1
        // matches the key sent for Wallet.
        assertEquals("a part without description is not saved", "Bread|3.5|" + this.food + "|1\n",
                TestData.rows(context, "SELECT title, amount, budget_section_id, account_id FROM expenses"));
    }

    @Test
    public void splitScreenKeepsTheTypedRowsWhenItComesBack() {
        ActivityController<SplitTransactionActivity> controller = Robolectric.buildActivity(SplitTransactionActivity.class, new Intent(context, SplitTransactionActivity.class)).setup();
        ((SplitAdapter.RowHolder) row(controller.get().transactionsList, 1)).description.setText("Bread");
        // The full pause-to-resume cycle checks that the typed description is still in the static
        // items list when the screen returns.
        controller.pause().stop().restart().start().resume();
        assertEquals("Bread", SplitAdapter.items.get(1).title);
    }

    @Test
    public void splitFragmentSavesOneExpenseARowAfterEachHasACategory() {
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, new Intent(context, CategoryDetailsActivity.class)).setup().get();
        SplitTnxFragment split = SplitTnxFragment.Companion.newInstance();
        host.replaceFragment(split, true);
        ShadowLooper.idleMainLooper();
        // The fragment starts with three rows, and removing the third leaves two in the categories
        // container.
        assertEquals(3, split.getSplitRows().size());
        split.getSplitRows().get(2).getOnRemove().onRemove(2);
        assertEquals(2, split.getSplitCategoriesContainer().getChildCount());
        split.getSplitRows().get(0).getAmountEdit().setText("4");
        split.getSplitRows().get(1).getAmountEdit().setText("6");
        // The sum view shows 4 + 6 = 10 once both amounts are typed.
        assertTrue(split.getSumTextView().getText().toString().contains("10"));
        split.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("no row is saved while one has no category", "", TestData.rows(context, "SELECT title FROM expenses"));
        // Spinner position 1 is Food here. The first row has no title, so its expense is saved as
        // "Food", while the second keeps "Milk".
        split.getSplitRows().get(0).getSpinnerCategory().setSelection(1);
        split.getSplitRows().get(1).getSpinnerCategory().setSelection(1);
        split.getSplitRows().get(1).getTitleEdit().setText("Milk");
        split.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Food|4\nMilk|6\n", TestData.rows(context, "SELECT title, amount FROM expenses ORDER BY title"));
        // After a complete save the fragment finishes its host activity.
        assertTrue(host.isFinishing());
    }
}
