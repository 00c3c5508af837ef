/*
 * Robolectric tests of the dashboard fragment, run in a BudgetHost activity with native graphics
 * so the rows can really draw. setUp creates a 40-day budget starting on the first of this month
 * and marks it recently opened. It then adds a 1000 salary, a Food category budgeted at 300 with
 * 150 spent, and a Fun category with no budget and 40 spent. Tests may add data, call open to put
 * a fresh DashboardFragment in the host and lay out its list, then read formatted text from bound
 * rows by adapter position; row 0 is the summary. Other tests drive swipes, taps, action bundles
 * and dialogs, then check the database, preferences and what the host recorded.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.PendingSyncDao;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.ScheduleDao;
import app.format.DateFormatter;
import app.backup2.ReminderSchedule;
import app.settings.AppPreferences;
import base.BudgetHost;

import com.google.android.material.snackbar.Snackbar;
import com.welrotor.diamondcoming.isavemoney.R;

import lib.app.main.screens.dashboard.ItemSwipeHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest {

    /**
     * Host activity shared by all helpers. Tests also read what it recorded: the screens opened,
     * their arguments and the subtitle.
     */
    private BudgetHost host;
    /**
     * Id of the budget created in setUp and marked recently opened.
     */
    private long budgetId;
    /**
     * Id of the Food category, kept so tests can add spending to it and look it up after a swipe.
     */
    private long food;

    /**
     * Inserts a category under the setUp budget. An amount of 0 is how a category without a budget
     * is made, as Fun is.
     */
    private long category(String title, double amount) {
        Budget2 section = new Budget2();
        section.monthlyBudgetId = (int) budgetId;
        section.title = title;
        section.amount = amount;
        return new BudgetSectionDao(host).insert(section);
    }

    /**
     * Spending is dated now in Unix seconds, so it falls inside the budget that began on this
     * month's first.
     */
    private void expense(long categoryId, double amount) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = (int) categoryId;
        expense.title = "spent";
        expense.amount = amount;
        expense.active = 1;
        expense.transactionDate = (int) (System.currentTimeMillis() / 1000);
        new ExpenseDao(host).insertExpense(expense);
    }

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(BudgetHost.class);
        AppPreferences prefs = new AppPreferences(host);
        // US currency formatting makes the asserted strings read as dollars with comma grouping,
        // for example $1,000.00.
        prefs.editor.putString("currency", "en_US").commit();
        Calendar start = Calendar.getInstance();
        // Only the day of month is changed, so the start is this month's first at the current
        // clock time.
        start.set(Calendar.DAY_OF_MONTH, 1);
        Budget budget = new Budget();
        budget.startDate = (int) (start.getTimeInMillis() / 1000);
        // 40 days of 86400 seconds from the first covers any day of the current month, so expenses
        // dated now land in the period.
        budget.endDate = budget.startDate + 40 * 86400;
        budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        // Marking the budget recently opened makes it the one the dashboard loads.
        prefs.addRecentlyOpened(budgetId);

        Payment salary = new Payment();
        salary.monthlyBudgetId = (int) budgetId;
        salary.title = "Salary";
        salary.amount = 1000.0;
        salary.transactionDate = budget.startDate;
        new IncomeRepository(host).insert(salary);
        // food has a budget of 300 with 150 spent; fun has no budget, 40 spent
        food = category("Food", 300);
        expense(food, 120);
        expense(food, 30);
        expense(category("Fun", 0), 40);
    }

    /**
     * Each call makes a new fragment, so tests can reopen after changing data. The looper is
     * drained so work posted to the main thread finishes. Then the list is measured and laid out
     * at exactly 1080 by 5000 so the few rows are bound for findViewHolderForAdapterPosition.
     */
    private DashboardFragment open() {
        DashboardFragment dashboard = new DashboardFragment();
        host.replaceFragment(dashboard, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.listBudgets);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return dashboard;
    }

    /**
     * Reads the text of one view in a bound row; for a row that is not bound,
     * findViewHolderForAdapterPosition returns null.
     */
    private String text(int position, int id) {
        RecyclerView list = host.findViewById(R.id.listBudgets);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Finds a category by name in the adapter's items and returns its index, or -1 when none
     * matches.
     */
    private int rowOf(DashboardFragment dashboard, String name) {
        for (int i = 0; i < dashboard.budgetAdapter.items.size(); i++) {
            if (name.equals(dashboard.budgetAdapter.items.get(i).name)) return i;
        }
        return -1;
    }

    @Test
    public void theBudgetShowsWhatIsSpentAndWhatRemains() {
        DashboardFragment dashboard = open();

        // the summary: income 1000; spent 190; budgeted 300 + 40 (a category without a budget
        // counts with what it spent); left to spend 150
        assertEquals("$1,000.00", text(0, R.id.net_income_value));
        assertEquals("$190.00", text(0, R.id.spent_value));
        assertEquals("$340.00", text(0, R.id.total_budgeted_value));
        // Left to spend is 300 + 40 - 190 = 150.
        assertEquals("$150.00", text(0, R.id.spent_remaining_value));
        // Food: 150 of 300 spent, 150 left
        int foodRow = rowOf(dashboard, "Food");
        assertEquals("$150.00", text(foodRow, R.id.budgetSPent));
        assertEquals("$150.00", text(foodRow, R.id.budgetValue));
        assertEquals("$300.00", text(foodRow, R.id.actualBudget));
        // A category with amount 0 shows the no_limit text instead of an amount.
        assertEquals(host.getString(R.string.no_limit), text(rowOf(dashboard, "Fun"), R.id.actualBudget));
        // and the rows draw (the summary's progress views, each category's bar)
        RecyclerView list = host.findViewById(R.id.listBudgets);
        // Drawing into a bitmap only checks that every row renders without throwing; no pixels are
        // asserted.
        list.draw(new Canvas(Bitmap.createBitmap(1080, 5000, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void anIncomeCategoryShowsWhatItHasReceivedAgainstWhatItExpects() {
        Budget2 wages = new Budget2();
        wages.monthlyBudgetId = (int) budgetId;
        wages.title = "Wages";
        // Type 1 makes this an income category. Its row shows 500 received, 800 expected and 800 -
        // 500 = 300 still to come.
        wages.type = 1;
        wages.amount = 800;
        long wagesId = new BudgetSectionDao(host).insert(wages);
        Payment paid = new Payment();
        paid.monthlyBudgetId = (int) budgetId;
        paid.categoryId = (int) wagesId;
        paid.title = "first half";
        paid.amount = 500.0;
        new IncomeRepository(host).insert(paid);

        DashboardFragment dashboard = open();

        int row = rowOf(dashboard, "Wages");
        assertEquals("$500.00", text(row, R.id.budgetSPent));
        assertEquals("$800.00", text(row, R.id.actualBudget));
        assertEquals("$300.00", text(row, R.id.budgetValue));
        // Net income adds the categorised payment to the salary: 1000 + 500 = 1500.
        assertEquals("$1,500.00", text(0, R.id.net_income_value));
    }

    @Test
    public void theRecurringBadgeShowsHowManyRecurringTransactionsCameIn() {
        // With the new-recurring flag set, the host subtitle shows how many schedules are stored,
        // here two.
        new AppPreferences(host).editor.putBoolean("pref_new_recurring_transaction_added", true).commit();
        new ScheduleDao(host).insert(new ReminderSchedule());
        new ScheduleDao(host).insert(new ReminderSchedule());

        open();

        assertEquals("2", host.subtitle);
    }

    @Test
    public void withoutABudgetTheDashboardOffersToCreateOne() {
        // With the only budget deleted, the empty view shows, and its create button makes the host
        // record 1 as the last opened screen.
        new MonthlyBudgetDao(host).deleteBudget(new MonthlyBudgetDao(host).findBudget((int) budgetId));
        open();
        assertEquals(View.VISIBLE, host.findViewById(R.id.empty_recyclerView).getVisibility());
        host.findViewById(R.id.create_budget).performClick();
        assertEquals(Integer.valueOf(1), host.opened.get(host.opened.size() - 1));
    }

    @Test
    public void withoutTheSpentAmountRuleOnlyTheBudgetsCount() {
        // With spent amounts off, budgeted is only Food's 300, and left to spend is 300 - 190 =
        // 110.
        new AppPreferences(host).editor.putBoolean("pref_use_spent_amount", false).commit();
        open();
        assertEquals("$300.00", text(0, R.id.total_budgeted_value));
        assertEquals("$110.00", text(0, R.id.spent_remaining_value));
        // the provisional balance is the income less the budgets, or less the spending once the
        // spending is more than the budgets
        assertEquals("$700.00", text(0, R.id.provisional_balance_value));
        expense(food, 500);
        open();
        // After 500 more, spending is 690, more than the 300 budgeted, so 1000 - 690 = 310.
        assertEquals("$310.00", text(0, R.id.provisional_balance_value));
    }

    @Test
    public void aCategorySwipedAwayIsRemovedAndComesBackWithUndo() throws InterruptedException {
        DashboardFragment dashboard = open();
        RecyclerView list = host.findViewById(R.id.listBudgets);
        // The swipe handler is called directly with the Food row's view holder and a left swipe,
        // in place of a drag.
        new ItemSwipeHandler(dashboard).onSwiped(list.findViewHolderForAdapterPosition(rowOf(dashboard, "Food")), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();

        // Before any undo, the swipe has already removed the row from the database and from the
        // adapter.
        assertNull(new BudgetSectionDao(host).findById((int) food));
        assertEquals(-1, rowOf(dashboard, "Food"));

        // The undo is the snackbar's action button, found by the Material library's id.
        View undo = host.findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        waitFor(() -> rowOf(dashboard, "Food") >= 0); // the undo re-imports the category on a background thread
        int back = rowOf(dashboard, "Food");
        assertTrue(back >= 0);
        // The restored Food shows the same 150 spent as before the swipe.
        assertEquals(150.0, dashboard.budgetAdapter.items.get(back).spent, 0.001);
    }

    @Test
    public void theActionSheetsDeleteRemovesTheBudgetAndOpensTheOtherOne() throws InterruptedException {
        Budget other = new Budget();
        other.startDate = 1767225600;
        other.endDate = 1769817600;
        // A second budget gives the delete another budget to open.
        long otherId = new MonthlyBudgetDao(host).insertBudget(other);
        DashboardFragment dashboard = open();
        Bundle delete = new Bundle();
        // handleAction gets the bundle an action sheet would send; 103 is the delete this test is
        // named for.
        delete.putInt("action", 103);

        dashboard.handleAction(delete);
        MonthlyBudgetDao budgets = new MonthlyBudgetDao(host);
        AppPreferences prefs = new AppPreferences(host);
        // Polls until the recently opened id changes, then drains the looper for any work the
        // delete posted back.
        waitFor(() -> prefs.getRecentlyOpenedAccountId() != budgetId); // the budget is deleted on a background thread
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(budgets.listBudgetsById((int) budgetId).isEmpty());
        assertEquals(otherId, prefs.getRecentlyOpenedAccountId());
        // The deletion is queued for sync: the first trash entry has kind 3.
        assertEquals(3, new PendingSyncDao(host).getTrash(1).kind);
    }

    @Test
    public void fundsMovedInFromAnotherBudgetCountAsIncome() {
        Budget other = new Budget();
        other.startDate = 1767225600;
        other.endDate = 1769817600;
        long otherId = new MonthlyBudgetDao(host).insertBudget(other);
        DashboardFragment dashboard = open();
        Bundle transfer = new Bundle();
        // Action 144 opens TransferFundsDialog, found afterwards by its tag.
        transfer.putInt("action", 144);

        dashboard.handleAction(transfer);
        shadowOf(Looper.getMainLooper()).idle();
        TransferFundsDialog dialog = (TransferFundsDialog) host.getSupportFragmentManager().findFragmentByTag("TransferFundsDialog");
        android.app.Dialog window = dialog.getDialog();
        ((android.widget.Spinner) window.findViewById(R.id.selectFromSpinner)).setSelection(1);
        ((android.widget.EditText) window.findViewById(R.id.amount)).setText("50");
        window.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The 50 moved in lifts net income from 1000 to 1050, and the source budget gets a payment
        // of -50.
        assertEquals("$1,050.00", text(0, R.id.net_income_value));
        ArrayList<Payment> moved = new IncomeRepository(host).getByMonthlyBudget((int) otherId);
        assertEquals(-50.0, moved.get(0).amount, 0.001);
    }

    @Test
    public void theDebitOfATransferNamesTheBudgetTheFundsWentTo() {
        Budget other = new Budget();
        other.startDate = 1767225600;
        other.endDate = 1769817600;
        long otherId = new MonthlyBudgetDao(host).insertBudget(other);
        Bundle transfer = new Bundle();
        transfer.putInt("action", 144);

        open().handleAction(transfer);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog window = ((TransferFundsDialog) host.getSupportFragmentManager().findFragmentByTag("TransferFundsDialog")).getDialog();
        ((android.widget.Spinner) window.findViewById(R.id.selectFromSpinner)).setSelection(1);
        ((android.widget.EditText) window.findViewById(R.id.amount)).setText("50");
        window.findViewById(R.id.save).performClick();

        // The expected title is the transfer_funds_comment_to string with its [budget] token
        // replaced by this budget's display text from DateFormatter.
        String here = DateFormatter.getDisplayTimeText(new MonthlyBudgetDao(host).findBudget((int) budgetId).toSummary(), host);
        ArrayList<Payment> moved = new IncomeRepository(host).getByMonthlyBudget((int) otherId);
        assertEquals(host.getString(R.string.transfer_funds_comment_to).replace("[budget]", here), moved.get(0).title);
    }

    /** A tap on a view of a row of the list, as a finger gives it. */
    private void tap(View view) {
        RecyclerView list = host.findViewById(R.id.listBudgets);
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Positions are taken relative to the list, so the touch lands on the view's centre when
        // dispatched to the list.
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point read as a click; each event is recycled
        // after dispatch.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        event = android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCategoryOpensItsDetailsAndTheSortButtonTheDashboardSettings() {
        DashboardFragment dashboard = open();
        RecyclerView list = host.findViewById(R.id.listBudgets);

        // Tapping a category's item makes the host record screen 17 with the category id as the
        // "id" argument.
        tap(list.findViewHolderForAdapterPosition(rowOf(dashboard, "Food")).itemView.findViewById(R.id.budgetItem));
        assertEquals(Integer.valueOf(17), host.opened.get(host.opened.size() - 1));
        assertEquals(food, host.arguments.getLong("id"));

        // Row 0's sort button makes the host record screen 178 with the budget id.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sort_display));
        assertEquals(Integer.valueOf(178), host.opened.get(host.opened.size() - 1));
        assertEquals(budgetId, host.arguments.getLong("budgetId"));
    }

    @Test
    public void theProvisionalBalanceCanKeepToTheBudgetsWhenTheyAreOverspent() {
        expense(food, 500);
        DashboardFragment dashboard = open();
        // spent 690 against budgets of 340: the balance is the income less what was spent
        assertEquals("$310.00", text(0, R.id.provisional_balance_value));
        RecyclerView list = host.findViewById(R.id.listBudgets);

        // Tapping the balance opens the HelpProvisionalBudget dialog in the fragment's child
        // manager. Checking provisional_check and saving keeps the balance to the budgets.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.provisional_balance_value));
        android.app.Dialog window = ((androidx.fragment.app.DialogFragment) dashboard.getChildFragmentManager()
                .findFragmentByTag("HelpProvisionalBudget")).getDialog();
        ((android.widget.CompoundButton) window.findViewById(R.id.provisional_check)).setChecked(true);
        window.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again so the rebound summary shows the new value.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        // 1000 - 340 = 660: the budgets are subtracted, not the 690 spent.
        assertEquals("$660.00", text(0, R.id.provisional_balance_value));
    }

    @Test
    public void theNextPeriodOfAMonthIsTheWholeNextMonth() {
        DashboardFragment dashboard = open();
        Calendar jan1 = Calendar.getInstance();
        // clear() resets every field, so the date is January 1 at midnight in the default zone,
        // whatever today is.
        jan1.clear();
        jan1.set(2027, Calendar.JANUARY, 1);
        Calendar jan31 = (Calendar) jan1.clone();
        jan31.set(Calendar.DAY_OF_MONTH, 31);
        Budget january = new Budget();
        january.startDate = (int) (jan1.getTimeInMillis() / 1000);
        january.endDate = (int) (jan31.getTimeInMillis() / 1000);
        dashboard.nextBudgetPeriod = new Budget();

        // The January period is the input; the result's start and end are read back as Calendar
        // days.
        Budget next = dashboard.computeNextBudgetPeriod(january);

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(next.startDate * 1000L);
        assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
        assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
        day.setTimeInMillis(next.endDate * 1000L);
        assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
        // 2027 is not a leap year, so February ends on the 28th.
        assertEquals(28, day.get(Calendar.DAY_OF_MONTH));
    }
}
