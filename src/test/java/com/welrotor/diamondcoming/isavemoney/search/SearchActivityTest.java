/*
 * Checks that a search intent carrying a query opens the search screen with only the matching
 * expense listed. Two January budgets are seeded with one expense each, and the lower-case query
 * "coffee" must find "Coffee beans" while leaving "Rent" out. The action bar title reports the
 * count.
 */
package com.welrotor.diamondcoming.isavemoney.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older search screen, started by a search intent. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aSearchListsTheMatchingExpenseWithItsBudgetPeriod() {
        Context context = ApplicationProvider.getApplicationContext();
        TestData.januaryBudget(context, "Food", 300, "Coffee beans", 12, TestData.day(2025, 0, 10), 0);
        TestData.januaryBudget(context, "Home", 900, "Rent", 900, TestData.day(2025, 0, 2), 0);

        // The query travels in the SearchManager.QUERY extra of an ACTION_SEARCH intent. setup()
        // takes the activity through create, start and resume, so the list is filled before the
        // asserts read the adapter.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "coffee")).setup().get();

        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Coffee beans", activity.adapter.getTransaction(0).name);
        assertTrue(activity.adapter.getTransaction(0).displayLabel.length() > 0);
        assertEquals("1 found", activity.actionBar.getTitle().toString());
    }
}
