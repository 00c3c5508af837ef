/*
 * Drives the older category form and cherry pick screens, both as activities and as fragments
 * inside CategoryDetailsActivity, and also the two combo box dialogs. Each test starts from the
 * open budget that FormsData makes in setUp. TestData adds expenses where a search needs them and
 * reads table rows back as text, with columns joined by a bar and a newline after each row. Dialog
 * and picker listeners are replaced with lambdas that capture the bundle each dialog reports.
 */
package com.pelrivel.sharedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment;
import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxFragment;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;
import com.pelrivel.sharedfeatures.cherrypick.CherrypickFragment;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import android.app.AlertDialog;
import android.os.Bundle;

import java.util.ArrayList;

import app.backup2.NamedId;
import app.db.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The older category form and cherry pick screens, opened as Android opens an activity. */
@RunWith(RobolectricTestRunner.class)
public class OlderCategoryFormsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private int budget;

    @Before
    public void setUp() {
        budget = FormsData.openBudget(context);
    }

    @Test
    public void newCategoryFormSavesTheSectionAndEditsIt() {
        NewCategoryActivity form = Robolectric.buildActivity(NewCategoryActivity.class, new Intent(context, NewCategoryActivity.class)).setup().get();
        // A sample name from the suggestion list (action 89) becomes the title.
        form.suggestionButton.performClick();
        ShadowLooper.idleMainLooper();
        // After the click and an idle loop, the suggestion list is expected under the tag
        // suggestions.
        PickCategoryFragment picker = (PickCategoryFragment) form.getSupportFragmentManager().findFragmentByTag("suggestions");
        // Key 5 is used as an index into the form's searchItems: that item's name becomes the
        // title and the clear button becomes visible.
        picker.listener.onSelected(bundle(89, 5));
        assertEquals(form.searchItems.get(5).name, form.titleInput.getText().toString());
        assertEquals(View.VISIBLE, form.clearButton.getVisibility());
        form.titleInput.setText("Food");
        form.amountInput.setText("250");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        // The saved row carries the open budget's id, type 0, and the typed title and amount.
        assertEquals(budget + "|0|Food|250\n", TestData.rows(context, "SELECT monthly_budget_id, type, title, amount FROM budget_sections"));

        // trim drops the newline that rows adds after the single _id, which Long.parseLong would
        // otherwise reject.
        Intent edit = new Intent(context, NewCategoryActivity.class).putExtra("id", Long.parseLong(TestData.rows(context, "SELECT _id FROM budget_sections").trim()));
        // Opening with the id extra loads the saved category, and saving again updates that row,
        // so there is still one row, now at 300.
        NewCategoryActivity again = Robolectric.buildActivity(NewCategoryActivity.class, edit).setup().get();
        assertEquals("Food", again.titleInput.getText().toString());
        again.amountInput.setText("300");
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Food|300\n", TestData.rows(context, "SELECT title, amount FROM budget_sections"));
    }

    @Test
    public void newCategoryFormSavesAnEmptyAmountAsZero() {
        NewCategoryActivity form = Robolectric.buildActivity(NewCategoryActivity.class, new Intent(context, NewCategoryActivity.class)).setup().get();
        form.titleInput.setText("Gifts");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        // When no amount is typed, the category is saved with an amount of 0.
        assertEquals("Gifts|0\n", TestData.rows(context, "SELECT title, amount FROM budget_sections"));
    }

    @Test
    public void cherryPickFindsPastExpensesAndHandsOneBack() {
        TestData.januaryBudget(context, "Home", 500, "Lamp", 45, TestData.day(2025, 0, 3), 0);
        CherryPickActivity pick = Robolectric.buildActivity(CherryPickActivity.class).setup().get();
        // zz matches no expense, so the empty view shows.
        pick.searchInput.setText("zz");
        assertEquals(View.VISIBLE, pick.emptyView.getVisibility());
        // am is found inside Lamp, giving one result.
        pick.searchInput.setText("am");
        assertEquals(1, pick.adapter.getItemCount());
        assertEquals("Lamp", pick.adapter.items.get(0).title);
        // Tapping item 0 is expected to set RESULT_OK with that expense's id under expense_id.
        new lib.app.features.cherrypick.CherryPickItemClickListener(pick).onItemClick(0, null);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultCode());
        assertEquals((int) pick.adapter.items.get(0).id, org.robolectric.Shadows.shadowOf(pick).getResultIntent().getIntExtra("expense_id", 0));
    }

    /**
     * Builds the bundle a picker reports: an action code and a key.
     */
    private static android.os.Bundle bundle(int action, long key) {
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("action", action);
        b.putLong("key", key);
        return b;
    }

    @Test
    public void categoryFragmentInItsHostSavesAndTheCherryPickFragmentFindsPastExpenses() {
        TestData.januaryBudget(context, "Home", 500, "Lamp", 45, TestData.day(2025, 0, 3), 0);
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, new Intent(context, CategoryDetailsActivity.class)).setup().get();
        NewCategoryFragment form = NewCategoryFragment.newInstance(new Bundle());
        host.replaceFragment(form, true);
        ShadowLooper.idleMainLooper();
        // Choosing income switches the amount label to the income text, and the section is then
        // saved with type 1.
        form.typeGroup.check(R.id.typeIncome);
        assertEquals(context.getString(R.string.budget_form_income), form.amountLabel.getText().toString());
        form.titleInput.setText("Salary");
        form.amountInput.setText("1500");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(budget + "|1|Salary|1500\n", TestData.rows(context, "SELECT monthly_budget_id, type, title, amount FROM budget_sections WHERE title = 'Salary'"));

        CherrypickFragment pick = CherrypickFragment.newInstance(new Bundle());
        host.replaceFragment(pick, true);
        ShadowLooper.idleMainLooper();
        // lam still finds Lamp, so the search ignores case.
        pick.searchInput.setText("lam");
        assertEquals("Lamp", pick.adapter.items.get(0).title);
        pick.searchInput.setText("zz");
        assertEquals(View.VISIBLE, pick.emptyView.getVisibility());
    }

    @Test
    public void listDialogsReportTheRowTapped() {
        CherryPickActivity host = Robolectric.buildActivity(CherryPickActivity.class).setup().get();
        Bundle args = new Bundle();
        ArrayList<String> items = new ArrayList<>();
        items.add("Daily");
        items.add("Weekly");
        args.putStringArrayList("items", items);
        // The action given here comes back in the listener's bundle together with the tapped
        // position.
        args.putInt("action", 7);
        ComboBoxFragment combo = ComboBoxFragment.newInstance(args);
        Bundle[] got = new Bundle[1];
        combo.listener = b -> got[0] = b;
        combo.show(host.getSupportFragmentManager(), "combo");
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) combo.getDialog()).getListView().performItemClick(null, 1, 1);
        // Tapping position 1, Weekly, reports action 7 and position 1.
        assertEquals(7, got[0].getInt("action"));
        assertEquals(1, got[0].getInt("position"));

        Bundle listed = new Bundle();
        ArrayList<NamedId> names = new ArrayList<>();
        names.add(new NamedId("Zoo", 4));
        names.add(new NamedId("apple", 9));
        listed.putParcelableArrayList("listItems", names);
        // A createButton string id gives the dialog the positive button that is pressed below.
        listed.putInt("createButton", android.R.string.ok);
        ComboBoxExtendedFragment create = ComboBoxExtendedFragment.newInstance(listed, host);
        create.listener = b -> got[0] = b;
        create.show(host.getSupportFragmentManager(), "create");
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) create.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the create button's position 0 counts in the order given", "Zoo", got[0].getString("value"));
        // A fresh dialog from the same arguments: tapping row 0 of its list reports apple with key
        // 9, while the create button above reported Zoo, which comes first in the given list.
        ComboBoxExtendedFragment sorted = ComboBoxExtendedFragment.newInstance(listed, host);
        sorted.listener = b -> got[0] = b;
        sorted.show(host.getSupportFragmentManager(), "sorted");
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) sorted.getDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("sorted by name, ignoring case", "apple", got[0].getString("value"));
        assertEquals(9, got[0].getLong("key"));
    }
}
