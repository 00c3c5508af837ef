/*
 * Robolectric tests of the recall list, which holds schedules that failed to run, kept in
 * schedules_recall. setUp() hosts ReminderListFragment in a bare activity, seeds a budget and one
 * failed income recall directly through SQL, and checks that the fragment loaded that row. One
 * test confirms the recall and expects an income recorded and the recall removed. The other swipes
 * it away and expects neither table to hold a row.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.db.SaveMoneyDbHelper;
import app.navigation.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recalls: a failed schedule's transaction re-applied from the list, or dropped. */
@RunWith(RobolectricTestRunner.class)
public class RecallListTest {

    /** The recall list's host in the test, in place of RecurringTnxActivity. */
    public static class Host extends PermissionActivity {
        /**
         * Gives the host a content frame with id 1, so the fragment transaction in setUp() has a
         * container to add into.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(1);
            setContentView(frame);
        }
    }

    private PermissionActivity activity;
    private ReminderListFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Host.class);
        SQLiteDatabase db = new SaveMoneyDbHelper(activity).getWritableDatabase();
        // A budget for June 2024 (month and year hold its start and end, in seconds).
        db.execSQL("INSERT INTO monthly_budgets (_id, month, year, active) VALUES (1, 1717200000, 1719791999, 1)");
        // The recall's transaction_date of 1718000000 lies between the budget bounds 1717200000
        // and 1719791999, so re-applying it finds a covering budget.
        db.execSQL("INSERT INTO schedules_recall (_id, active, transaction_type, transaction_str, error_message, transaction_date)"
                + " VALUES (5, 1, 0, '{\"title\":\"Salary\",\"amount\":1200}', 'failed', 1718000000)");
        fragment = new ReminderListFragment();
        // commitNow() attaches the fragment synchronously, so its adapter is filled before the
        // assertion.
        activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        assertEquals(1, fragment.adapter.items.size());
    }

    /**
     * Returns the number of rows in the named table, read from the first column of a COUNT(*)
     * query.
     */
    private long count(String table) {
        Cursor c = new SaveMoneyDbHelper(activity).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void aRecallReAppliedRecordsItsTransaction() {
        // Builds the confirm listener for the first recall and calls onClick with no dialog and
        // which = -1, the value of DialogInterface.BUTTON_POSITIVE, as a press on the dialog's
        // positive button would.
        new ReminderConfirmListener(new ReminderItemClickListener(fragment, null), fragment.adapter.items.get(0), 0)
                .onClick(null, -1);
        assertEquals(1, count("incomes"));
        assertEquals(0, count("schedules_recall"));
    }

    @Test
    public void aRecallDroppedRecordsNothing() {
        // A swipe at position 0, with no view holder, drops the recall without recording its
        // transaction.
        new ReminderSwipeCallback(fragment).onSwiped(null, 0);
        assertEquals(0, count("schedules_recall"));
        assertEquals(0, count("incomes"));
        assertEquals(0, fragment.adapter.items.size());
    }
}
