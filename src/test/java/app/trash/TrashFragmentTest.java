/*
 * Hosts TrashFragment in BaseFragmentTest.Host and checks what the trash does. Inactive accounts
 * and payees are listed. A tap through TrashTouchListener restores an item by setting it active
 * again, and a swipe through TrashItemCallback deletes its row outright. An expense kept in the
 * trash table as a JSON Snapshot is put back under its section. Trash rows inserted eight days
 * back are removed when the page opens. The fragment is added with commitNow so its list is filled
 * before the adapter is read, and results are checked straight in SQLite.
 */
package app.trash;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.PendingSyncDao;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.Snapshot;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.SaveMoneyDbHelper;
import app.navigation.BaseFragmentTest;

import com.welrotor.diamondcoming.isavemoney.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrashFragmentTest {

    /**
     * The table name is concatenated into the query, so only fixed names are passed; the name is
     * bound as an argument. With no matching row, moveToFirst returns false and getInt fails.
     */
    private static int active(BaseFragmentTest.Host host, String table, String name) {
        SQLiteDatabase db = new SaveMoneyDbHelper(host).getReadableDatabase();
        Cursor c = db.rawQuery("select active from " + table + " where name = ?", new String[]{name});
        c.moveToFirst();
        int active = c.getInt(0);
        c.close();
        return active;
    }

    @Test
    public void aTappedItemIsRestoredAndASwipedOneDeletedUntilTheTrashIsEmpty() {
        BaseFragmentTest.Host host = Robolectric.setupActivity(BaseFragmentTest.Host.class);
        Account2 account = new Account2();
        account.name = "Wallet";
        new AccountDao(host).insert(account);
        Contact payee = new Contact();
        payee.name = "Grocer";
        new PayeeMapper(host).insert(payee);
        // Deleting an account or a payee marks it inactive: it waits in the trash.
        SQLiteDatabase db = new SaveMoneyDbHelper(host).getWritableDatabase();
        // The rows are marked inactive directly in SQL, so both count as trashed without going
        // through a delete screen.
        db.execSQL("update accounts set active = 0");
        db.execSQL("update payees set active = 0");

        TrashFragment trash = new TrashFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trash).commitNow();
        // Two items: the account and the payee.
        assertEquals(2, trash.getAdapter().getItemCount());

        RecyclerView list = trash.getRecyclerView();
        // The swipe helper is built only because TrashTouchListener's constructor takes one; the
        // tap is made by calling onItemClick directly on position 0, which is the account here.
        SwipeTouchHelper<BudgetItem> swipe = new SwipeTouchHelper<>(new BudgetItem(list), new TrashItemCallback(trash));
        new TrashTouchListener(trash, swipe).onItemClick(0, list);
        assertEquals(1, active(host, "accounts", "Wallet"));
        assertEquals(1, trash.getAdapter().getItemCount());

        // After the restore only the payee is left at position 0; the swipe must delete its row
        // outright, so the payee count drops to 0 and does not stay inactive.
        new TrashItemCallback(trash).onSwiped(new BudgetItem(list), 0);
        assertEquals(0, trash.getAdapter().getItemCount());
        // Once the adapter is empty, the empty view is shown.
        assertEquals(View.VISIBLE, trash.getRootView().findViewById(R.id.empty_view).getVisibility());
        Cursor c = new SaveMoneyDbHelper(host).getReadableDatabase().rawQuery("select count(*) from payees", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void aTappedExpenseIsPutBackInItsCategory() throws Exception {
        BaseFragmentTest.Host host = Robolectric.setupActivity(BaseFragmentTest.Host.class);
        Budget budget = new Budget();
        Budget2 food = new Budget2();
        // Budget, section and expense ids are chained, so the restored expense has an existing
        // section to go back to.
        food.monthlyBudgetId = (int) new MonthlyBudgetDao(host).insertBudget(budget);
        Expense2 lunch = new Expense2();
        lunch.title = "Lunch";
        lunch.amount = 12.5;
        lunch.budgetSessionId = (int) new BudgetSectionDao(host).insert(food);
        // The id is stored on the expense so that its JSON below carries it.
        lunch.id = new ExpenseDao(host).insertExpense(lunch);
        // As a swipe on the category's list does: the expense kept in the trash, then deleted.
        Snapshot trashed = new Snapshot();
        trashed.kind = 2;
        // The Snapshot keeps the whole expense as JSON, which the restore reads back.
        trashed.path = lunch.toJson().toString();
        new PendingSyncDao(host).insertTrash(trashed);
        // The expense is deleted after the trash entry is written, so from here on it exists only
        // in the trash.
        new ExpenseDao(host).deleteExpense(lunch);

        TrashFragment trash = new TrashFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trash).commitNow();
        assertEquals(1, trash.getAdapter().getItemCount());
        RecyclerView list = trash.getRecyclerView();
        // Idling lets the RecyclerView lay out; without it findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        // The expense's title is shown in the view with id txtDate.
        assertEquals("Lunch", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDate)).getText().toString());
        new TrashTouchListener(trash, new SwipeTouchHelper<>(new BudgetItem(list), new TrashItemCallback(trash))).onItemClick(0, list);
        // The restore completes later, so the test waits for the list to empty before checking the
        // database.
        waitFor(() -> trash.getAdapter().getItemCount() == 0);
        assertEquals(0, trash.getAdapter().getItemCount());
        // The restored expense is found again under its original section id.
        assertEquals("Lunch", new ExpenseDao(host).findByBudgetSection(lunch.budgetSessionId).get(0).title);
    }

    @Test
    public void whatWaitedMoreThanAWeekIsEmptiedOnOpening() {
        BaseFragmentTest.Host host = Robolectric.setupActivity(BaseFragmentTest.Host.class);
        Snapshot old = new Snapshot();
        old.kind = 2;
        old.path = "{}";
        long id = new PendingSyncDao(host).insertTrash(old);
        // Inserting the same Snapshot again makes a second row; only the first row's id is aged
        // below.
        new PendingSyncDao(host).insertTrash(old);
        // Worked: 8 × 86400 = 691200 seconds before now, in seconds to match insert_date.
        long eightDaysAgo = System.currentTimeMillis() / 1000 - 8 * 86400;
        new SaveMoneyDbHelper(host).getWritableDatabase().execSQL("update trash set insert_date = ? where _id = ?", new Object[]{eightDaysAgo, id});

        TrashFragment trash = new TrashFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trash).commitNow();
        // Only the fresh row is still listed, and the aged row is gone from the table itself, not
        // just hidden.
        assertEquals(1, trash.getAdapter().getItemCount());
        Cursor c = new SaveMoneyDbHelper(host).getReadableDatabase().rawQuery("select count(*) from trash where _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
