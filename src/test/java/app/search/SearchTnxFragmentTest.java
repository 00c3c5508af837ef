/*
 * Robolectric tests of SearchTnxFragment, run under a plain Application and hosted in
 * BaseFragmentTest.Host. setUp() stores a budget with one category, an expense in that category
 * and an income in the budget, all dated inside the budget, then adds the fragment to the content
 * view. type() sets the search field's text, and each test reads the adapter's items right after,
 * without any further call. The tests cover matches by title and by category name, the no-match
 * message, an index entry whose expense is gone, and text that is not a valid full-text query.
 */
package app.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.navigation.BaseFragmentTest;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full-screen search (the dashboard's search action): transactions found by their text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTnxFragmentTest {
    private BaseFragmentTest.Host host;
    private SearchTnxFragment search;
    /**
     * Row id of the seeded expense, compared with the id of the item found.
     */
    private long lunchId;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(BaseFragmentTest.Host.class);
        Budget budget = new Budget();
        // Budget bounds in seconds. The transaction dates of 1,718,000,000 used below lie between
        // them.
        budget.startDate = 1_717_200_000;
        budget.endDate = 1_719_791_999;
        Budget2 section = new Budget2();
        section.title = "Food";
        section.monthlyBudgetId = (int) new MonthlyBudgetDao(host).insertBudget(budget);
        Expense2 lunch = new Expense2();
        lunch.title = "Lunch with Ann";
        lunch.amount = 12.5;
        // The expense is filed under the "Food" category through the field budgetSessionId.
        lunch.budgetSessionId = (int) new BudgetSectionDao(host).insert(section);
        lunch.transactionDate = 1_718_000_000;
        lunchId = new ExpenseDao(host).insertExpense(lunch);
        Payment salary = new Payment();
        salary.title = "Salary";
        salary.amount = 2000.0;
        // The income is linked to the budget directly, not to a category.
        salary.monthlyBudgetId = section.monthlyBudgetId;
        salary.transactionDate = 1_718_000_000;
        new IncomeRepository(host).insert(salary);

        search = new SearchTnxFragment();
        // Added to android.R.id.content with commitNow(), so the fragment's layout exists before
        // type() reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
    }

    /**
     * Sets the text of the search field inside the fragment's main layout.
     */
    private void type(String text) {
        ((EditText) search.getMainLayout().findViewById(R.id.search_input)).setText(text);
    }

    @Test
    public void typedTextFindsTheTransactionsThatHoldIt() {
        type("lunch");
        assertEquals(1, search.getAdapter().items.size());
        assertEquals(lunchId, search.getAdapter().items.get(0).id);
        // The expense comes back with kind 1, and below, the income with kind 0. Lowercase queries
        // match the capitalised titles.
        assertEquals(1, search.getAdapter().items.get(0).kind);

        type("salary");
        assertEquals(1, search.getAdapter().items.size());
        assertEquals("Salary", search.getAdapter().items.get(0).name);
        assertEquals(0, search.getAdapter().items.get(0).kind);
    }

    @Test
    public void aCategoryNameFindsItsExpenses() {
        // The category title "Food" matches, and the result is the expense filed under it.
        type("food");
        assertEquals(1, search.getAdapter().items.size());
        assertEquals(lunchId, search.getAdapter().items.get(0).id);
    }

    @Test
    public void noMatchSaysSo() {
        type("rent");
        assertEquals(0, search.getAdapter().items.size());
        // With no match, the no-result container is visible and its title shows the no_match_found
        // text.
        assertEquals(View.VISIBLE, search.getMainLayout().findViewById(R.id.no_result_container).getVisibility());
        assertEquals(host.getString(R.string.no_match_found),
                ((TextView) search.getMainLayout().findViewById(R.id.not_result_title)).getText().toString());
    }

    @Test
    public void aMatchWhoseExpenseIsGoneIsDroppedFromTheIndex() {
        // Deletes the expense rows but not their fts_expenses entry, so the index still matches
        // "lunch".
        new SaveMoneyDbHelper(host).getWritableDatabase().execSQL("DELETE FROM expenses");
        type("lunch");
        assertEquals(0, search.getAdapter().items.size());
        Cursor c = new SaveMoneyDbHelper(host).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM fts_expenses WHERE docid = ?", new String[]{String.valueOf(lunchId)});
        c.moveToFirst();
        // The search removes the index entry whose expense is gone, so no row with that docid
        // remains.
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void aTermThatIsNoFullTextQueryFindsNothing() {
        // A trailing OR leaves the full-text query incomplete. The search must return no items
        // rather than throw.
        type("lunch OR");
        assertEquals(0, search.getAdapter().items.size());
    }
}
