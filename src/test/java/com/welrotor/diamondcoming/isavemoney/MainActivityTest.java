/*
 * Tests the main activity in three ways. The first is a fresh start with no data, which must show
 * the dashboard fragment, start no other activity and not finish. The second is the navigation
 * drawer: each non-group row is clicked in turn through a new DrawerClickListener, and a map from
 * menu type to target class decides the check. An activity target is checked by the next started
 * intent, and a fragment target by what the main container holds. The last test taps a group row
 * and checks the drawer is still open after its slide has been run.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.backup2.ChartEntry;
import app.budget.picker.BudgetPickerFragment;
import app.budget.picker.BudgetPickerFragment2;
import app.budget.picker.BudgetsActiveFragment;
import app.db.SaveMoneyDbHelper;
import app.labels.LabelsFragment;
import app.menu.DrawerMenu.MenuType;
import app.navdrawer.DrawerClickListener;
import app.settings3.AboutFragment;
import app.trash.TrashFragment;
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountsActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees.PayeesActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayersActivity;
import com.welrotor.diamondcoming.isavemoney.analytics.AnalyticsNewActivity;
import com.welrotor.diamondcoming.isavemoney.analytics.TransactionsAnalyticActivity;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.RecurringTnxActivity;
import com.welrotor.diamondcoming.isavemoney.supports.ToolsAndSettingsActivity;

/** The main screen: a new user's first run, and the drawer's rows each opening their screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aFirstRunStartsOnTheDashboard() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDrawerOpensEachScreenItLists() {
        // One active budget row is inserted straight into the database before the activity starts,
        // so the main screen opens with a budget stored. The helper is closed again before the
        // activity opens the database itself.
        SQLiteDatabase db = new SaveMoneyDbHelper(androidx.test.core.app.ApplicationProvider.getApplicationContext()).getWritableDatabase();
        ContentValues budget = new ContentValues();
        budget.put("comment", "June");
        budget.put("active", 1);
        db.insert("monthly_budgets", null, budget);
        db.close();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // EnumMap keyed by MenuType; a row whose type is not in the map gives null below.
        Map<MenuType, Class<?>> opens = new EnumMap<>(MenuType.class);
        opens.put(MenuType.RECENT_BUDGET, DashboardFragment.class);
        opens.put(MenuType.ALL_BUDGETS, BudgetPickerFragment2.class);
        opens.put(MenuType.RECURRING_TRANSACTIONS, RecurringTnxActivity.class);
        opens.put(MenuType.TRANSACTION_ACTIVITY, TransactionsAnalyticActivity.class);
        opens.put(MenuType.ARCHIVE_DELETE_BUDGETS, BudgetsActiveFragment.class);
        opens.put(MenuType.ACCOUNTS, AccountsActivity.class);
        opens.put(MenuType.PAYEES, PayeesActivity.class);
        opens.put(MenuType.PAYERS, PayersActivity.class);
        opens.put(MenuType.MERGE_BUDGET, BudgetPickerFragment.class);
        opens.put(MenuType.ESTIMATOR_TOOL, UnlockFeaturesActivity.class); // premium, unpaid: the upgrade
        opens.put(MenuType.POINTAGE, UnlockFeaturesActivity.class); // premium, unpaid: the upgrade
        opens.put(MenuType.ANALYTICS, AnalyticsNewActivity.class);
        opens.put(MenuType.MANAGE_LABELS, LabelsFragment.class);
        opens.put(MenuType.TRASH_CAN, TrashFragment.class);
        opens.put(MenuType.TOOLS_AND_SETTING, ToolsAndSettingsActivity.class);
        opens.put(MenuType.ABOUT, AboutFragment.class);

        NavigationDrawerRecyclerView drawer = activity.getDrawerList();
        ArrayList<MenuType> seen = new ArrayList<>();
        // The loop walks a copy of the items, so any change a click makes to drawer.items cannot
        // disturb the iteration.
        for (ChartEntry row : new ArrayList<>(drawer.items)) {
            if (row.period == MenuType.GROUP) {
                continue;
            }
            seen.add(row.period);
            // The click is made on a new listener for this row, with position 0 and a null view,
            // instead of tapping the drawer's list.
            new DrawerClickListener(0, drawer.adapter, row).onClick(null);
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> expected = opens.get(row.period);
            // If a row's menu type is missing from the map, expected is null here and
            // isAssignableFrom throws a NullPointerException, failing the test on that row.
            if (Activity.class.isAssignableFrom(expected)) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                // The row's label is the assertion message, so a failure names the row that opened
                // the wrong screen.
                assertEquals(row.label, expected.getName(), started.getComponent().getClassName());
            } else {
                assertTrue(row.label, expected.isInstance(shown(activity)));
            }
        }
        // Every mapped menu type must have appeared among the clicked rows, so a row removed from
        // the drawer also fails the test.
        assertTrue(seen.containsAll(opens.keySet()));
    }

    @Test
    public void tappingAGroupRowLeavesTheDrawerOpen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationDrawerRecyclerView drawer = activity.getDrawerList();
        // Opened without animation, so the drawer counts as open before the group row is tapped.
        drawer.drawerLayout.openDrawer(GravityCompat.START, false);
        ChartEntry group = null;
        for (ChartEntry row : drawer.items) {
            if (row.period == MenuType.GROUP) {
                group = row;
                break;
            }
        }

        new DrawerClickListener(0, drawer.adapter, group).onClick(null);
        // Idling a second of looper time lets the slide's timed frames come due. Then
        // computeScroll advances the drawer's scroller by hand, and a last idle runs whatever that
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.drawerLayout.computeScroll(); // the drawer's slide runs as it is drawn
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(drawer.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment now attached to the main container, or null if none is.
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }
}
