/*
 * Robolectric tests of the add-category screen. Each test builds AddCategoryActivity from an
 * intent and takes the NewSectionFragment it hosts. It fills the title and amount fields, presses
 * save through the options menu, then reads the stored categories back through BudgetSectionDao.
 * An intent without an "id" extra creates a category; with one, the same form loads that category
 * and saves over it.
 */
package com.welrotor.diamondcoming.isavemoney.budget.formsWrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget2;
import app.budget.section.NewSectionFragment;
import app.db.BudgetSectionDao;

import com.pelrivel.helpcenter.HelpCenterActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddCategoryActivityTest {

    /**
     * Sets the activity up fully, then drains the main looper so work posted during setup has run
     * before the fragment is looked up in R.id.fragment_container.
     */
    private NewSectionFragment open(Intent intent) {
        AddCategoryActivity activity = Robolectric.buildActivity(AddCategoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (NewSectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void save(NewSectionFragment form, String title, String amount) {
        form.categoryInput.setText(title);
        form.amountInput.setText(amount);
        // Saving goes through the menu handler, as a tap on the toolbar's save item would. The
        // looper is drained afterwards so any posted work finishes before the database is read.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.saveButton));
        ShadowLooper.idleMainLooper();
    }

    private ArrayList<Budget2> sections() {
        // no budget opened yet: the form files the category under budget id 0
        return new BudgetSectionDao(ApplicationProvider.getApplicationContext()).listByBudget(0, 0);
    }

    @Test
    public void aCategoryIsAddedThenEditedWithItsBudgetedAmount() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AddCategoryActivity.class);
        save(open(intent), "Rent", "800");
        // Exactly one row shows the form inserted once. The amount is compared with a 0.001
        // tolerance because it is a floating-point value.
        assertEquals(1, sections().size());
        Budget2 added = sections().get(0);
        assertEquals("Rent", added.title);
        assertEquals(800, added.amount, 0.001);

        // Reusing the intent with the new row's id opens the form on that row; the prefilled title
        // shows it was loaded.
        intent.putExtra("id", added.id);
        NewSectionFragment form = open(intent);
        assertEquals("Rent", form.categoryInput.getText().toString());
        save(form, "Rent and charges", "950");
        // Still one row after the second save, so the edit replaced the category instead of adding
        // one.
        assertEquals(1, sections().size());
        assertEquals("Rent and charges", sections().get(0).title);
        assertEquals(950, sections().get(0).amount, 0.001);
    }

    @Test
    public void aCategoryWithoutTitleIsRefused() {
        NewSectionFragment form = open(new Intent(ApplicationProvider.getApplicationContext(), AddCategoryActivity.class));
        save(form, "", "100");
        // An empty title leaves the table empty and puts an error on the title field instead.
        assertTrue(sections().isEmpty());
        assertNotNull(form.categoryInput.getError());
    }

    @Test
    public void theHelpLineOpensTheHelpCenter() {
        NewSectionFragment form = open(new Intent(ApplicationProvider.getApplicationContext(), AddCategoryActivity.class));
        // The click must start an activity. The next intent recorded by the shadow activity is
        // checked for HelpCenterActivity.
        form.selectLabelView.performClick();
        Intent started = Shadows.shadowOf(form.getActivity()).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), started.getComponent().getClassName());
    }
}
