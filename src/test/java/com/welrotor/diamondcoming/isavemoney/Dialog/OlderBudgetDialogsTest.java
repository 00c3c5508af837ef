/*
 * Opens each older budget, settings and dashboard dialog on a FragmentActivity host and checks
 * what it reports or saves. Results arrive in three ways: BaseForm notices, which land in
 * Host.notice; listener fields or setters on the dialog; and values written to AppPreferences or
 * to the database through the DAOs. The show, click and press helpers hide the common steps:
 * attach arguments, show the dialog and run the transaction at once, then click and drain the main
 * looper. setUp builds a fresh host and preferences before each test, and each test builds its own
 * budget rows.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.budget.preferences.BudgetEditDialogFragment;
import app.db.TestData;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.HelpProvisionalBudgetDialog;
import com.welrotor.diamondcoming.isavemoney.budget.createbudget.CreateBudgetCategoryFrom;
import com.welrotor.diamondcoming.isavemoney.budget.createbudget.CreateBudgetIncomeFrom;
import com.welrotor.diamondcoming.isavemoney.dashboard.DisplayPreference;
import com.welrotor.diamondcoming.isavemoney.dashboard.MoreActionsDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older budget and dashboard dialogs, each opened on a host as the program's screens open them. */
@RunWith(RobolectricTestRunner.class)
public class OlderBudgetDialogsTest {
    /** A host that takes the notices of BaseForm dialogs, as BaseForm asks. */
    public static class Host extends FragmentActivity implements BaseForm.NoticeDialogListener {
        /**
         * Keeps only the latest notice, so each assertion reads the bundle from the click just
         * before it.
         */
        Bundle notice;

        @Override
        public void onNotice(Bundle bundle) {
            notice = bundle;
        }
    }

    private Host host;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // A fresh host for each test keeps dialogs from one test out of the next one's fragment
        // manager.
        host = Robolectric.setupActivity(Host.class);
        prefs = new AppPreferences(host);
    }

    /**
     * Arguments may be null for dialogs that take none, and setArguments accepts that.
     */
    private <T extends DialogFragment> T show(T dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // Without running the transaction here, getDialog() would still be null when the test
        // reads its views.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        // Clicks often post their work, so the looper is drained before the host's notice is read.
        ShadowLooper.idleMainLooper();
    }

    private static void press(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void budgetActionsAndItemEditTellTheHost() {
        Bundle args = new Bundle();
        args.putString("name", "March");
        BudgetActions actions = show(new BudgetActions(), args);
        assertEquals("March", ((TextView) actions.getDialog().findViewById(R.id.title_name)).getText().toString());
        click(actions, R.id.clone_budget);
        // Cloning the budget is reported with action 570.
        assertEquals(570, host.notice.getInt("action"));

        args = new Bundle();
        args.putString("title", "Rent");
        args.putDouble("amount", 800);
        args.putInt("position", 4);
        args.putInt("type", 2);
        EditBudgetItem edit = show(new EditBudgetItem(), args);
        TextView amount = edit.getDialog().findViewById(R.id.amount);
        // The double 800 is shown through its plain string form, "800.0".
        assertEquals("800.0", amount.getText().toString());
        amount.setText("850.5");
        press(edit);
        // Saving the edit is reported with action 76, together with the new amount, the title and
        // the position passed in, unchanged.
        assertEquals(76, host.notice.getInt("action"));
        assertEquals(850.5, host.notice.getDouble("amount"), 0);
        assertEquals("Rent", host.notice.getString("title"));
        assertEquals(4, host.notice.getInt("position"));

        args = new Bundle();
        ArrayList<NamedId> rows = new ArrayList<>();
        rows.add(new NamedId("Savings", 3));
        args.putParcelableArrayList("listItems", rows);
        args.putInt("action", 9);
        // Giving a createButton label adds a positive button that asks for a new entry instead of
        // picking an existing row.
        args.putInt("createButton", R.string.ask_to_share_yes);
        DLPickerBox picker = show(new DLPickerBox(), args);
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        assertEquals("Savings", ((NamedId) list.getAdapter().getItem(0)).name);
        press(picker);
        // The create notice repeats the caller's own action code, 9, so the host can tell which
        // picker asked.
        assertEquals(9, host.notice.getInt("action"));
        assertTrue(host.notice.getBoolean("create"));
        // The list click comes after the create press and replaces its notice, so the key and
        // value checks below read the list click alone.
        shadowOf(list).performItemClick(0);
        // The NamedId's number comes back as a long under "key", and its name under "value".
        assertEquals(3, host.notice.getLong("key"));
        assertEquals("Savings", host.notice.getString("value"));
    }

    @Test
    public void anItemEditLeftAtALoneDotTellsZero() {
        Bundle args = new Bundle();
        args.putString("title", "Rent");
        args.putInt("type", 2);
        EditBudgetItem edit = show(new EditBudgetItem(), args);
        ((TextView) edit.getDialog().findViewById(R.id.amount)).setText(".");
        press(edit);
        assertEquals(76, host.notice.getInt("action"));
        // The dot is saved as 0.0 instead of failing, and no position was passed in for this edit.
        assertEquals(0.0, host.notice.getDouble("amount"), 0);
    }

    @Test
    public void settingsDialogsSaveTheChoice() {
        click(show(new PickThemeDialog(), null), R.id.theme_2);
        // Picking the second theme option stores theme 2.
        assertEquals(2, prefs.getTheme());

        // The flag is set first, so the dialog opens in its warned state.
        prefs.setWarnedUserForNextMonth(true);
        WarningDialog warning = show(new WarningDialog(), null);
        assertTrue(((TextView) warning.getDialog().findViewById(R.id.warning_title)).getText().toString().startsWith("No budget covers "));
        click(warning, R.id.btn_never_show);
        // The read defaults to true, so false here means "never show" wrote the flag.
        assertEquals(false, prefs.preferences.getBoolean("pref_warned_user_for_next_month", true));

        TimeFormatDialog time = show(new TimeFormatDialog(), null);
        int[] told = new int[1];
        time.setListener(format -> told[0] = format);
        ((RadioButton) time.getDialog().findViewById(R.id.hour_format_12)).setChecked(true);
        assertEquals("hh:mm a", prefs.getTimeFormat());
        // The listener receives 110 for the 12-hour choice.
        assertEquals(110, told[0]);

        HelpProvisionalBudgetDialog help = show(new HelpProvisionalBudgetDialog(), null);
        boolean[] closed = new boolean[1];
        // The close listener is set after showing, and the close click must still use it.
        help.closeListener = () -> closed[0] = true;
        ((CompoundButton) help.getDialog().findViewById(R.id.disableFormular)).setChecked(true);
        // The checkbox value is saved when the box is closed, and the close also calls the
        // listener.
        click(help, R.id.closeBox);
        assertTrue(prefs.preferences.getBoolean("pref_provisional_balance", false));
        assertTrue(closed[0]);
    }

    @Test
    public void displayPreferenceKeepsTheSortInTheBudget() {
        Budget budget = new Budget();
        budget.startDate = 1767225600;
        // The end is exactly 30 days of seconds after the start, a full budget period for the DAO
        // to store.
        budget.endDate = 1769817600;
        long budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        Bundle args = new Bundle();
        args.putLong("budgetId", budgetId);
        DisplayPreference display = show(new DisplayPreference(), args);
        Bundle[] result = new Bundle[1];
        display.updateListener = bundle -> result[0] = bundle;
        ((RadioButton) display.getDialog().findViewById(R.id.sort_amount)).setChecked(true);
        ((RadioButton) display.getDialog().findViewById(R.id.expenses_first)).setChecked(true);
        click(display, R.id.button_apply);
        // The sort choice is saved on the budget row itself: sort_amount becomes sortType 1.
        assertEquals(1, new MonthlyBudgetDao(host).findBudget((int) budgetId).sortType);
        // The display order goes to preferences instead, and 5 can differ from the default of 4
        // only if it was written.
        assertEquals(5, prefs.preferences.getInt("pref_display_order", 4));
        assertTrue(result[0].getBoolean("updated"));

        MoreActionsDialogFragment more = new MoreActionsDialogFragment();
        int[] action = new int[1];
        // This listener is set before show, unlike the others, and still gets the tapped row's
        // view id.
        more.listener = id -> action[0] = id;
        show(more, null);
        click(more, R.id.day_book_budget);
        assertEquals(R.id.day_book_budget, action[0]);
    }

    @Test
    public void displayPreferenceOpensOnTheBudgetsStoredSort() {
        Budget budget = new Budget();
        budget.startDate = 1767225600;
        budget.endDate = 1769817600;
        // This is the same sortType 1 that picking sort_amount stored in the previous test, now
        // set before the insert.
        budget.sortType = 1;
        Bundle args = new Bundle();
        args.putLong("budgetId", new MonthlyBudgetDao(host).insertBudget(budget));
        DisplayPreference display = show(new DisplayPreference(), args);

        // The dialog reads the stored sort from the budget row and opens with the matching button
        // checked.
        assertTrue(((RadioButton) display.getDialog().findViewById(R.id.sort_amount)).isChecked());
    }

    @Test
    public void whatIsShowsWhereAnExpenseBelongsAndSharePromptsShare() {
        Budget budget = new Budget();
        budget.startDate = 1767225600;
        budget.endDate = 1769817600;
        long budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        Budget2 section = new Budget2();
        section.title = "Food";
        section.monthlyBudgetId = (int) budgetId;
        Expense2 expense = new Expense2();
        expense.title = "Bread";
        expense.amount = 3.0;
        expense.active = 1;
        // The expense is linked to its category through budgetSessionId, which takes the id the
        // category insert returned.
        expense.budgetSessionId = (int) new BudgetSectionDao(host).insert(section);
        long expenseId = new ExpenseDao(host).insertExpense(expense);
        Bundle args = new Bundle();
        args.putInt("transaction_id", (int) expenseId);
        args.putString("value_name", "Bread");
        args.putInt("value_type", 1);
        args.putInt("position", 6);
        WhatIsDialog whatIs = show(new WhatIsDialog(), args);
        Bundle[] saved = new Bundle[1];
        whatIs.setListener(bundle -> saved[0] = bundle);
        // The dialog follows the transaction id to the expense, then to its category, and shows
        // the category title.
        assertEquals("Food", ((TextView) whatIs.getDialog().findViewById(R.id.item_category)).getText().toString());
        // The "from" text is the budget's start date, formatted by the app's own date formatter.
        assertEquals(app.format.DateFormatter.formatDate(1767225600L, host),
                ((TextView) whatIs.getDialog().findViewById(R.id.item_from)).getText().toString());
        click(whatIs, R.id.save);
        // Saving echoes the position it was given, so the caller knows which row to refresh.
        assertEquals(6, saved[0].getInt("position"));

        click(show(new AskToShareDialog(), null), R.id.btn_positive_feedback);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The started intent is a chooser whose EXTRA_INTENT carries the ACTION_SEND share.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The asked-share flag is set once the user agrees, so the prompt is not shown again.
        assertTrue(prefs.preferences.getBoolean("pref_asked_share", false));
        ShareListDialog shareList = show(new ShareListDialog(), null);
        click(shareList, R.id.btn_negative);
        // The negative button dismisses the dialog, so it no longer holds one.
        assertEquals(null, shareList.getDialog());
    }

    @Test
    public void budgetRowFormsReturnTheRowAndTheTransferMovesFunds() {
        Bundle args = new Bundle();
        args.putInt("position", 3);
        CreateBudgetCategoryFrom category = show(new CreateBudgetCategoryFrom(), args);
        Bundle[] result = new Bundle[1];
        category.resultListener = bundle -> result[0] = bundle;
        ((EditText) category.getView().findViewById(R.id.titleCategory)).setText(" Rent ");
        ((EditText) category.getView().findViewById(R.id.amountCategory)).setText("800.456");
        category.getView().findViewById(R.id.btn_saveCategory).performClick();
        assertEquals(134, result[0].getInt("action"));
        assertEquals("Rent", result[0].getString("title"));
        // The title is trimmed and the amount rounded to two places: 800.456 becomes 800.46. The
        // action is 134 and the position is passed back as given.
        assertEquals(800.46, result[0].getDouble("value"), 0);
        assertEquals(3, result[0].getInt("position"));

        // an income needs its amount
        CreateBudgetIncomeFrom income = show(new CreateBudgetIncomeFrom(), new Bundle());
        // Clearing the slot first means a null below can only come from this form.
        result[0] = null;
        income.resultListener = bundle -> result[0] = bundle;
        ((EditText) income.getView().findViewById(R.id.title)).setText("Salary");
        income.getView().findViewById(R.id.btn_save).performClick();
        // With no amount, the form sets an error on the amount field and never calls the listener.
        assertEquals(null, result[0]);
        assertTrue(((EditText) income.getView().findViewById(R.id.amount)).getError() != null);

        Budget previous = new Budget();
        previous.startDate = 1764547200;
        // The previous budget also spans 30 days and ends one day before the current one starts.
        previous.endDate = 1767139200;
        previous.comment = "December";
        long from = new MonthlyBudgetDao(host).insertBudget(previous);
        Budget current = new Budget();
        current.startDate = 1767225600;
        current.endDate = 1769817600;
        long to = new MonthlyBudgetDao(host).insertBudget(current);
        // Opening the current budget makes it the target of the transfer.
        prefs.addRecentlyOpened(to);
        BudgetEditDialogFragment transfer = new BudgetEditDialogFragment();
        // The calendar and the time limits are set before show, and they bound the transfer to the
        // current budget's period.
        transfer.calendar = Calendar.getInstance();
        transfer.setMinTimeMillis(1767225600 * 1000L);
        transfer.setMaxTimeMillis(1769817600 * 1000L);
        boolean[] told = new boolean[1];
        transfer.callbacks = () -> told[0] = true;
        show(transfer, new Bundle());
        Spinner budgets = transfer.getDialog().findViewById(R.id.budget_previous_spinner);
        // The spinner holds two entries; the second one is picked.
        assertEquals(2, budgets.getCount());
        budgets.setSelection(1);
        ((EditText) transfer.getDialog().findViewById(R.id.budget_amount)).setText("25");
        click(transfer, R.id.button_save);
        // A transfer of 25 is stored as two income rows: minus 25 in the budget it comes from and
        // plus 25 in the current one. Ordering by amount puts the negative row first.
        assertEquals(from + "|-25\n" + to + "|25\n", TestData.rows(host,
                "SELECT monthly_budget_id, CAST(amount AS INTEGER) FROM incomes ORDER BY amount"));
        assertTrue(told[0]);
    }
}
