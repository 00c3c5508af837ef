/*
 * A Robolectric test that writes an active budget straight into `monthly_budgets`, adds the drawer
 * fragment to a Host activity and checks the labels in `drawer.items`. It then lays out the
 * drawer's RecyclerView, finds the payees row by its title text and clicks it. Host implements the
 * drawer's selection listener and appends each menu id it receives, so the click can be read back
 * as a list of ids.
 */
package com.welrotor.diamondcoming.isavemoney.navdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.backup2.ChartEntry;
import app.db.SaveMoneyDbHelper;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /** A host as the drawer asks: it records which screen a row asks for. */
    public static class Host extends FragmentActivity implements NavigationDrawerRecyclerView.DrawerSelectionListener {
        /**
         * Menu ids in the order the drawer reports them; `extras` is ignored.
         */
        final List<Integer> selected = new ArrayList<>();
        @Override public void onItemSelected(int menuId, Bundle extras) { selected.add(menuId); }
    }

    @Test
    public void theDrawerListsTheRecentBudgetAndItsScreensAndARowOpensItsScreen() {
        Host host = Robolectric.setupActivity(Host.class);
        // The budget row is written and the database closed before the fragment is added, so the
        // drawer's first load already sees it and lists it first.
        SQLiteDatabase db = new SaveMoneyDbHelper(host).getWritableDatabase();
        ContentValues budget = new ContentValues();
        budget.put("comment", "Holiday budget");
        budget.put("active", 1);
        budget.put("last_update", 100);
        db.insert("monthly_budgets", null, budget);
        db.close();

        NavigationDrawerRecyclerView drawer = new NavigationDrawerRecyclerView();
        // `commitNow` runs the fragment's lifecycle at once, so `items` and `recyclerView` are
        // filled when they are read next.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        List<String> labels = new ArrayList<>();
        for (ChartEntry entry : drawer.items) {
            labels.add(entry.label);
        }
        assertEquals("Holiday budget", labels.get(0));
        assertEquals(host.getString(R.string.menu_budgets), labels.get(1));
        assertTrue(labels.contains(host.getString(R.string.payees)));

        RecyclerView list = drawer.recyclerView;
        // Without a measure and layout the RecyclerView has no child views; the exact 1080×4000
        // size gives room for the payees row to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View payees = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows whose layout lacks `drawer_item_title` give null and are skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.drawer_item_title);
            if (title != null && title.getText().toString().equals(host.getString(R.string.payees))) {
                payees = list.getChildAt(i);
            }
        }
        assertNotNull(payees);
        payees.performClick();
        // Exactly one selection, with menu id 21, comes from the click.
        assertEquals(List.of(21), host.selected);
    }
}
