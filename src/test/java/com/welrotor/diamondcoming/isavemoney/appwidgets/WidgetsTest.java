/*
 * Seeds one budget marked as recently opened: a starting balance of 100, one income of 500, and
 * one 200 category with 120 spent. It builds each home-screen widget through the shadow
 * AppWidgetManager and reads the texts of the widget views. Tapping a widget button must start
 * MainActivity with a "NOTIFICATION" action, and MainActivity must then start the matching form.
 * The purchase flag is set before each test and cleared after it, and two tests change the setup
 * to show the unpaid and no-budget messages.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import static app.db.TestData.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.AddIncomeActivity;
import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets on the current budget: its totals, and buttons that open the expense and income forms. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    /** A budget with a 100 starting balance, a 500 income, and 120 spent in a 200 category; the last one opened. */
    @Before
    public void setUp() {
        // Set through a static call, so it is cleared again in tearDown to keep it from carrying
        // into other tests.
        Purchases.setPurchased(true);
        app = ApplicationProvider.getApplicationContext();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        Budget budget = new Budget();
        budget.startDate = day(2025, Calendar.JANUARY, 1); // 1 to 31 January 2025, in the machine's time zone
        // One second before the next month starts, so the budget ends at the last second of its
        // month.
        budget.endDate = day(2025, Calendar.FEBRUARY, 1) - 1;
        budget.initialBalance = 100;
        int budgetId = (int) new MonthlyBudgetDao(app).insertBudget(budget);
        Payment income = new Payment();
        income.amount = 500.0;
        income.monthlyBudgetId = budgetId;
        income.transactionDate = 1736000000;
        new IncomeRepository(app).insert(income);
        Budget2 food = new Budget2();
        food.title = "Food";
        food.amount = 200;
        // Food's current and initial amounts are equal, so only the Rent test tells the two apart.
        food.initialAmount = 200;
        food.monthlyBudgetId = budgetId;
        Expense2 lunch = new Expense2();
        lunch.amount = 120.0;
        lunch.budgetSessionId = (int) new BudgetSectionDao(app).insert(food);
        lunch.transactionDate = 1736000000;
        new ExpenseDao(app).insertExpense(lunch);
        new AppPreferences(app).addRecentlyOpened(budgetId);
    }

    @After
    public void tearDown() {
        Purchases.setPurchased(false);
    }

    private View widget(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget places a widget and returns its id; getViewFor gives the view inflated for
        // it.
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps a widget button, checks that it starts MainActivity for that form, and that MainActivity opens the form. */
    private void opensTheForm(View widget, int button, String action, Class<?> form) {
        widget.findViewById(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The form to open is passed as a string in the "NOTIFICATION" extra.
        assertEquals(action, started.getStringExtra("NOTIFICATION"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Idling lets MainActivity's posted work run before the test asks which activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBudgetWidgetShowsTheBalanceAndOpensTheForms() {
        View widget = widget(ISaveMoneyAppWidget.class, R.layout.ims_widget);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ims_widget_body_layout).getVisibility());
        assertTrue(text(widget, R.id.ims_widget_budget_name).contains("2025"));
        // The budget widget also shows the budget's name, which contains the year of its dates.
        assertEquals("$480.00", text(widget, R.id.imw_menuLayout_incomeAmount)); // 100 + 500 - 120
        opensTheForm(widget, R.id.imw_addEntryLayout_addExpenseButton, "new_expense", AddExpenseActivity.class);
        opensTheForm(widget, R.id.imw_addEntryLayout_addIncomeButton, "new_income", AddIncomeActivity.class);
    }

    @Test
    public void theSmallWidgetShowsTheIncomeAndTheSpending() {
        View widget = widget(ImsSmallWidgetProvider.class, R.layout.ims_small_widget);
        assertEquals("$500.00", text(widget, R.id.ims_small_menu_income));
        // Spending is shown with a minus sign.
        assertEquals("-$120.00", text(widget, R.id.ims_small_menu_spent));
        opensTheForm(widget, R.id.imw_addentry_addincome_button, "new_income", AddIncomeActivity.class);
    }

    @Test
    public void theGaugeWidgetNamesTheBudgetAndOpensTheForms() {
        View widget = widget(ISaveMoneyAppWidgetProvider.class, R.layout.ims_2_widget);
        assertTrue(text(widget, R.id.imw_bodyLayout_budgetName).contains("2025"));
        opensTheForm(widget, R.id.imw_addentry_addexpense_button, "new_expense", AddExpenseActivity.class);
        opensTheForm(widget, R.id.imw_addentry_addincome_button, "new_income", AddIncomeActivity.class);
    }

    @Test
    public void theGaugeWidgetBudgetsASectionAtItsCurrentAmount() {
        Budget2 rent = new Budget2();
        rent.title = "Rent";
        rent.amount = 300; // raised from 250 after the section was made
        rent.initialAmount = 250;
        // The recently opened id is the setUp budget, so Rent joins Food in it.
        rent.monthlyBudgetId = (int) new AppPreferences(app).getRecentlyOpenedAccountId();
        new BudgetSectionDao(app).insert(rent);
        ISaveMoneyAppWidgetProvider gauge = new ISaveMoneyAppWidgetProvider();
        // The provider is built directly rather than by the widget manager, so its store is set by
        // hand before refreshTotals runs.
        gauge.budgetStore = new AppPreferences(app);
        gauge.refreshTotals(app);
        // Each section counts at its current amount: 200 + 300 = 500. Using Rent's initial 250
        // would give 450.
        assertEquals(500.0, gauge.totalBudgeted, 0.001); // 200 + 300
    }

    @Test
    public void theButtonWidgetsOpenTheirForms() {
        opensTheForm(widget(ISaveMoneyAddExpenseWidget.class, R.layout.imw_addentry_button),
                R.id.imw_addEntryLayout_addExpenseButton, "new_expense", AddExpenseActivity.class);
        opensTheForm(widget(ISaveMoneyAddIncomeWidget.class, R.layout.imw_addincome_entry_button),
                R.id.imw_addEntryLayout_addIncomeButton, "new_income", AddIncomeActivity.class);
    }

    @Test
    public void unpaidTheWidgetSaysTheAppIsNotRegistered() {
        // Cleared before the widget is created, so the widget is drawn in the unpaid state.
        Purchases.setPurchased(false);
        View widget = widget(ISaveMoneyAppWidget.class, R.layout.ims_widget);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ims_widget_message_layout).getVisibility());
        assertEquals(app.getString(R.string.app_not_registered), text(widget, R.id.ims_widget_message));
    }

    @Test
    public void withNoBudgetOpenedTheWidgetSaysSo() {
        // Overwrites the stored recently opened value through the preferences editor before the
        // widget is built.
        new AppPreferences(app).editor.putString("recently_opened", "").commit();
        View widget = widget(ImsSmallWidgetProvider.class, R.layout.ims_small_widget);
        // With the body hidden, only the message line shows.
        assertEquals(View.GONE, widget.findViewById(R.id.ims_widget_body_layout).getVisibility());
        assertEquals(app.getString(R.string.no_budget_alert_message), text(widget, R.id.ims_widget_message));
    }
}
