/*
 * Tests DayBookFragment inside DayBookActivity, started with minDate and maxDate extras in
 * milliseconds. openDayBook inserts a budget, a Food category with a Lunch expense and a Salary
 * income, all at one instant, and opens the activity on that instant. One test checks the rows and
 * their totals. Another exports them as CSV through a local RemoteFunctionsServer with the
 * purchase flag set. Two more open the expense's form from the day book and check that a payee or
 * category created from it comes back selected. The static state set by the CSV test is reset in
 * its finally block.
 */
package app.budget.picker;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.net.HttpClient;
import app.permissions2.PermissionUtils;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.DayBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import com.zipoapps.premiumhelper.Purchases;

import expenseform.NewExpenseFragment;
import spinner.SpinnerItem;

import remote.RemoteFunctionsServer;

/** The day book, opened as the main screen opens it: the day's incomes and expenses with their totals. */
@RunWith(RobolectricTestRunner.class)
public class DayBookTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final android.content.Context context = ApplicationProvider.getApplicationContext();

    /** A day with one expense (Lunch, 12.50 in Food) and one income (Salary, 2000), opened in the day book. */
    private DayBookFragment openDayBook() {
        Budget budget = new Budget();
        // Both bounds are in seconds and span 30 days less one second (2,591,999), which contains
        // the transactions' 1_718_000_000.
        budget.startDate = 1_717_200_000;
        budget.endDate = 1_719_791_999;
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        new AppPreferences(context).addRecentlyOpened(budgetId);
        Budget2 section = new Budget2();
        section.title = "Food";
        section.monthlyBudgetId = budgetId;
        Expense2 lunch = new Expense2();
        lunch.title = "Lunch";
        lunch.amount = 12.5;
        lunch.budgetSessionId = (int) new BudgetSectionDao(context).insert(section);
        lunch.transactionDate = 1_718_000_000;
        new ExpenseDao(context).insertExpense(lunch);
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 2000.0;
        salary.monthlyBudgetId = budgetId;
        salary.transactionDate = 1_718_000_000;
        new IncomeRepository(context).insert(salary);

        // As the main screen's request 101 does: its arguments as the intent's extras.
        Intent intent = new Intent(context, DayBookActivity.class);
        // The transactions' time in seconds times 1000, used as both bounds, so the range is that
        // single instant.
        intent.putExtra("minDate", 1_718_000_000_000L);
        intent.putExtra("maxDate", 1_718_000_000_000L);
        DayBookActivity activity = Robolectric.buildActivity(DayBookActivity.class, intent).setup().get();
        // setup() has run the activity's lifecycle, so the fragment is already in its container.
        return (DayBookFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.daybook_fragment_container);
    }

    @Test
    public void showsTheDaysTransactionsWithTheirTotals() {
        DayBookFragment dayBook = openDayBook();
        ArrayList<Category> rows = dayBook.listAdapter.items;
        // Three rows are expected: a summary row of kind 5 and the two transactions. The summary
        // carries 12.5 as spent and the income's 2000 as remaining.
        assertEquals(3, rows.size());
        assertEquals(5, rows.get(0).kind);
        assertEquals(12.5, rows.get(0).spent, 0.001);
        assertEquals(2000.0, rows.get(0).remaining, 0.001);
        ArrayList<String> names = new ArrayList<>();
        // The order of the two transaction rows is not assumed, so each is keyed as kind:name,
        // with 1 for the expense and 0 for the income.
        for (Category row : rows.subList(1, 3)) {
            names.add(row.kind + ":" + row.name);
        }
        assertEquals(true, names.contains("1:Lunch"));
        assertEquals(true, names.contains("0:Salary"));
        // names starts at row 1, so the index is shifted by one. The row after Lunch is expected
        // to carry the category title "Food" in its icon field.
        assertEquals("Food", rows.get(names.indexOf("1:Lunch") + 1).icon);
    }

    /** The save menu item (a premium action) exports the rows as CSV: the header, the incomes, then the expenses after their title. */
    @Test
    public void exportsTheDayAsCsv() throws Exception {
        RemoteFunctionsServer server = RemoteFunctionsServer.start(tmp.newFolder("functions").toPath());
        HttpClient.remoteBase = server.url();
        // Save is a premium action, so the purchase flag is set here and cleared in finally.
        Purchases.setPurchased(true);
        FileProviderRoots.forget();
        try {
            DayBookFragment dayBook = openDayBook();
            // Storage permissions are granted before the menu item is chosen.
            shadowOf((android.app.Application) context).grantPermissions(PermissionUtils.getStoragePermissions());
            dayBook.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
            File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The file is written asynchronously, so waitFor polls until the downloads folder
            // holds exactly one non-empty file.
            waitFor(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
            String csv = new String(Files.readAllBytes(downloads.listFiles()[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(csv, csv.contains("Date,Name,,Amount,Label,Note\r\n"));
            assertTrue(csv, csv.contains(",Salary,,\"$2,000.00\","));
            // The Salary row must come before the Expenses title row, and the title row before
            // Lunch.
            assertTrue(csv, csv.indexOf(",Salary,") < csv.indexOf("\r\nExpenses,,,,,\r\n"));
            assertTrue(csv, csv.indexOf("\r\nExpenses,,,,,\r\n") < csv.indexOf(",Lunch,,$12.50,"));
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
            Purchases.setPurchased(false);
        }
    }

    /** Opens the day book's first expense in its form and taps one of the form's add buttons; the day book's fragments. */
    private androidx.fragment.app.FragmentManager openFormFromExpense(int addButton) {
        DayBookFragment dayBook = openDayBook();
        androidx.fragment.app.FragmentManager fm = dayBook.getParentFragmentManager();
        int lunch = 0;
        while (dayBook.listAdapter.items.get(lunch).kind != 1) lunch++;
        // The listener is given lunch + 1, one more than the item's index in listAdapter.items.
        new DayBookRowClickListener(dayBook).onItemClick(lunch + 1, null);
        // Idling the looper commits the transaction that puts the expense form in the container,
        // so the form's add button can be found.
        ShadowLooper.idleMainLooper();
        fm.findFragmentById(R.id.daybook_fragment_container).requireView().findViewById(addButton).performClick();
        // After this idle, the new payee or category form has taken the container, which is why
        // callers read it back from fm.
        ShadowLooper.idleMainLooper();
        return fm;
    }

    /** An expense opened from the day book: a payee made from its form comes back to it, chosen. */
    @Test
    public void aPayeeMadeFromTheExpenseFormIsChosen() {
        androidx.fragment.app.FragmentManager fm = openFormFromExpense(R.id.btn_new_payee);
        app.zalvivia.PayeeFragment payeeForm = (app.zalvivia.PayeeFragment) fm.findFragmentById(R.id.daybook_fragment_container);
        payeeForm.nameEdit.setText("Baker");
        payeeForm.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_save));
        // Saving the payee form is expected to put the expense form back in the container, with
        // the new payee selected.
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) fm.findFragmentById(R.id.daybook_fragment_container);
        assertEquals("Baker", ((SpinnerItem) form.payeeSpinner.getSelectedItem()).name);
    }

    /** An expense opened from the day book: a category made from its form comes back to it, chosen. */
    @Test
    public void aCategoryMadeFromTheExpenseFormIsChosen() {
        androidx.fragment.app.FragmentManager fm = openFormFromExpense(R.id.btn_new_category);
        app.budget.section.NewSectionFragment categoryForm = (app.budget.section.NewSectionFragment) fm.findFragmentById(R.id.daybook_fragment_container);
        categoryForm.categoryInput.setText("Rent");
        categoryForm.amountInput.setText("800");
        // The category form is saved with a name and an amount, and the expense form that returns
        // must show Rent selected.
        categoryForm.onOptionsItemSelected(new RoboMenuItem(R.id.saveButton));
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) fm.findFragmentById(R.id.daybook_fragment_container);
        assertEquals("Rent", ((SpinnerItem) form.categorySpinner.getSelectedItem()).name);
    }
}
