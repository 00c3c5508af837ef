/*
 * Drives the forecast screen, EstimatorActivity, in Robolectric. setUp stores an active forecast
 * with id 7 and an initial balance of 100 before launching, so the first day shows 100. Planned
 * items go in with order 7 and are read back with getActiveItems(7). The tests add a planned
 * expense through the form, open a day and swipe a planned item away, and switch the bottom
 * navigation to the chart and the settings. After each action they read the activity's
 * currentFragment and the view model's day list, idling the main looper first where a fragment
 * change or posted work must finish.
 */
package app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import app.backup2.RecurringItem;
import app.db.ForecastItemDao;
import app.db.SaveMoneyDbHelper;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.EstimatorActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The forecast screen as the main screen opens it: its days, a planned transaction, chart, settings. */
@RunWith(RobolectricTestRunner.class)
public class EstimatorActivityTest {
    private EstimatorActivity activity;

    @Before
    public void setUp() {
        SQLiteDatabase db = new SaveMoneyDbHelper(androidx.test.core.app.ApplicationProvider.getApplicationContext()).getWritableDatabase();
        // Inserted with a fixed _id of 7, so the tests know which forecast their planned items
        // belong to.
        db.execSQL("INSERT INTO forecast (_id, active, token) VALUES (7, 1, 'f7')");
        db.close();
        AppPreferences prefs = new AppPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        // Committed before launch, so the screen reads the balance of 100 from its first load.
        prefs.editor.putFloat("pref_fcst_initial_balance", 100f).commit();
        activity = Robolectric.buildActivity(EstimatorActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransactionPlannedOnADayLowersTheBalances() {
        EstimatorTransactionsFragment days = (EstimatorTransactionsFragment) activity.currentFragment;
        // With nothing planned, the first day's balance equals the initial 100.
        assertEquals(100, days.getAdapter().items.get(0).balance, 0.001);

        // The first day's add button opens the form on that day.
        View add = new View(activity);
        add.setId(R.id.fcst_add_button);
        // onItemClick branches on the id of the view passed in. A plain View carrying
        // fcst_add_button's id makes it open the form for day 0.
        new ForecastDayClickListener(days).onItemClick(0, add);
        idle();
        AddTransactionFragment form = (AddTransactionFragment) activity.currentFragment;
        form.requireView().findViewById(R.id.expense_forecast_radio).performClick();
        form.getNameEdit().setText("Car");
        form.getAmountEdit().setText("40");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();

        List<RecurringItem> items = new ForecastItemDao(activity).getActiveItems(7);
        assertEquals(1, items.size());
        // Picking the expense radio saves the item with transactionType 1.
        assertEquals(1, items.get(0).transactionType);
        assertTrue(activity.currentFragment instanceof EstimatorTransactionsFragment);
        List<DailyEntry> shown = activity.getViewModel().getForecastDayList().getValue();
        // 100 - 40 = 60 on the first day and still 60 on the last, so the expense is counted once,
        // not repeated on every day.
        assertEquals(60, shown.get(0).balance, 0.001);
        assertEquals(60, shown.get(shown.size() - 1).balance, 0.001);
    }

    @Test
    public void aPlannedTransactionWithoutNameOrTypeIsRefused() {
        new ForecastDayClickListener((EstimatorTransactionsFragment) activity.currentFragment).onItemClick(0, addButton());
        idle();
        AddTransactionFragment form = (AddTransactionFragment) activity.currentFragment;
        form.getAmountEdit().setText("40");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving without a name or a type shows the type error and sets the name error, and
        // nothing reaches the database.
        assertEquals(View.VISIBLE, form.getTypeErrorView().getVisibility());
        assertTrue(form.getNameEdit().getError() != null);
        assertEquals(0, new ForecastItemDao(activity).getActiveItems(7).size());
    }

    @Test
    public void aDayOpensOnItsTransactionsAndASwipeRemovesAPlannedOne() throws Exception {
        RecurringItem planned = new RecurringItem(0);
        planned.order = 7;
        planned.transactionType = 1;
        // dueDate is the current time in seconds, so the item falls on the first day shown.
        planned.dueDate = System.currentTimeMillis() / 1000;
        planned.transactionStr = new org.json.JSONObject().put("name", "Car").put("amount", 40.0).put("category", "").toString();
        new ForecastItemDao(activity).insertItem(planned);
        EstimatorTransactionsFragment days = (EstimatorTransactionsFragment) activity.currentFragment;
        // The item was written straight to the DAO, so the forecast is recomputed by hand: 100 -
        // 40 = 60.
        days.updateForecast();
        assertEquals(60, days.getAdapter().items.get(0).balance, 0.001);

        // A View with no id opens the day's own transactions. Row 1, just below the day, is then
        // the planned item, with viewType 3 and swipeable.
        new ForecastDayClickListener(days).onItemClick(0, new View(activity));
        DailyEntry row = days.getAdapter().items.get(1);
        assertEquals(3, row.viewType);
        assertTrue(row.isSwipeable);
        // onSwiped is called directly on position 1. It deletes the planned item and recomputes,
        // so the first day is back at 100.
        new ForecastItemCallback(days).onSwiped(new swipe.BudgetItem(days.getRecyclerView()), 1);
        assertEquals(0, new ForecastItemDao(activity).getActiveItems(7).size());
        assertEquals(100, days.getAdapter().items.get(0).balance, 0.001);
    }

    private View addButton() {
        View add = new View(activity);
        add.setId(R.id.fcst_add_button);
        return add;
    }

    @Test
    public void theChartShowsTheDaysAndTheSettingsSetTheInitialBalance() {
        // Counted before switching, so the chart can be checked for one bar entry per forecast
        // day.
        int dayCount = activity.getViewModel().getForecastDayList().getValue().size();
        activity.getBottomNavigation().setSelectedItemId(R.id.estimator_chart);
        idle();
        EstimatorChartFragment chart = (EstimatorChartFragment) activity.currentFragment;
        assertEquals(dayCount, chart.getBarChartPrimary().chart.getBarData().getEntryCount());

        activity.getBottomNavigation().setSelectedItemId(R.id.estimator_settings);
        idle();
        EstimatorSettingsFragment settings = (EstimatorSettingsFragment) activity.currentFragment;
        settings.getInitialBalanceInput().setText("250");
        // Apply stores 250 in the preference and recomputes the days, so with nothing planned the
        // first day shows 250.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_apply));
        idle();
        assertEquals(250f, new AppPreferences(activity).preferences.getFloat("pref_fcst_initial_balance", 0f), 0.001);
        assertEquals(250, activity.getViewModel().getForecastDayList().getValue().get(0).balance, 0.001);
    }
}
