/*
 * Opens the dashboard preference screen for a stored budget inside a host activity, ticks sort and
 * display choices on its views, and saves through the fragment's options-item handler. It then
 * reads the results back from the budget table and the shared preferences. Two saves run on the
 * same fragment, so the second one starts from the choices the first left checked.
 */
package app.budget.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import base.BudgetHost;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardPreferenceFragmentTest {

    @Test
    public void theDashboardsSortAndDisplayChoicesAreSaved() {
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        Budget budget = new Budget();
        budget.startDate = 1767225600;
        budget.endDate = 1769817600;
        // The budget is stored first because the fragment receives only its id, through the
        // arguments.
        long budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        Bundle args = new Bundle();
        args.putLong("budgetId", budgetId);
        args.putInt("sortOrder", 0);
        DashboardPreferenceFragment settings = new DashboardPreferenceFragment();
        settings.setArguments(args);
        host.replaceFragment(settings, false);
        // Runs whatever was posted to the main looper, such as a pending fragment transaction,
        // before the views are looked up on the host.
        shadowOf(Looper.getMainLooper()).idle();

        ((RadioButton) host.findViewById(R.id.sort_element_amount)).setChecked(true);
        ((RadioButton) host.findViewById(R.id.sort_order_desc)).setChecked(true);
        ((RadioButton) host.findViewById(R.id.sort_expenses_first)).setChecked(true);
        ((SwitchCompat) host.findViewById(R.id.switch_spent_amount)).setChecked(false);
        // The save item goes straight to the fragment's handler; RoboMenuItem carries just the id,
        // so no menu needs inflating.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        assertEquals(1, new MonthlyBudgetDao(host).findBudget((int) budgetId).sortType);
        AppPreferences prefs = new AppPreferences(host);
        // Each default differs from the value expected, so a key that was never written fails the
        // check instead of passing it.
        assertEquals(1, prefs.preferences.getInt("pref_sort_element", -1));
        assertEquals(3, prefs.preferences.getInt("pref_sort_order", -1));
        assertEquals(5, prefs.preferences.getInt("pref_display_order", -1));
        assertEquals(false, prefs.preferences.getBoolean("pref_use_spent_amount", true));

        // ordering by hand is kept as the budget's sort order 8
        ((SwitchCompat) host.findViewById(R.id.switch_dragdrop_enable)).setChecked(true);
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(8, new MonthlyBudgetDao(host).findBudget((int) budgetId).sortType);
    }
}
