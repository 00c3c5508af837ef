/*
 * Robolectric tests of ScheduledRemindersFragment, hosted in an activity that records the last
 * fragment request instead of acting on it. The first test stores one weekly expense schedule,
 * attaches the fragment, and lays out the list so its row views exist. It then checks the row
 * title, the request a tap sends, and that a swipe removes the schedule and shows the empty view.
 * The second test checks the request the recall button sends.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Expense2;
import app.backup2.ReminderSchedule;
import app.db.ScheduleDao;
import app.navigation.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scheduled reminders list: a schedule listed under its title, opened in its form, removed by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledRemindersTest {

    /** The list's host in the test, in place of RecurringTnxActivity: it keeps the last request. */
    public static class Host extends PermissionActivity {
        /**
         * The last request code and arguments passed to onFragmentResult. They stay 0 and null
         * until a request arrives.
         */
        int request;
        Bundle args;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // Container id 1, into which the tests add the fragment.
            frame.setId(1);
            setContentView(frame);
        }

        /**
         * Records the request without opening anything, so the test can read what the fragment
         * asked for.
         */
        @Override
        public void onFragmentResult(int requestCode, Bundle result) {
            request = requestCode;
            args = result;
        }
    }

    @Test
    public void aScheduleOpensInItsFormAndASwipeRemovesIt() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        Expense2 rent = new Expense2();
        rent.title = "Rent";
        rent.amount = 800.0;
        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 1;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_WEEKLY;
        schedule.step = 1;
        schedule.active = 1;
        // Next run one day (86,400,000 ms) ahead.
        schedule.nextOccurred = System.currentTimeMillis() + 86_400_000L;
        schedule.transactionStr = rent.toJson().toString();
        long id = new ScheduleDao(host).insert(schedule);

        ScheduledRemindersFragment fragment = new ScheduledRemindersFragment();
        host.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        assertEquals(1, fragment.adapter.items.size());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        // Measured and laid out at 1080 by 1000 px so the RecyclerView binds its rows. Without
        // this, findViewHolderForAdapterPosition(0) would find no holder.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 1000);
        // The row shows the title from the schedule's JSON, in the view with id txtDate.
        TextView title = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDate);
        assertEquals("the expense's title", "Rent", title.getText().toString());

        // A tap on the row asks the host for the expense form (3) with the schedule's id.
        new ScheduleItemClickListener(fragment, null).onItemClick(0, new View(host));
        assertEquals(3, host.request);
        // The arguments carry the schedule's row id and a true "recurring" flag.
        assertEquals(id, host.args.getLong("id"));
        assertEquals(true, host.args.getBoolean("recurring"));

        // A swipe at position 0, with no view holder, deletes the schedule from the database and
        // from the list.
        new ReminderDeleteCallback(fragment).onSwiped(null, 0);
        assertEquals(0, new ScheduleDao(host).getAll().size());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void theRecallButtonOpensTheRecalls() {
        Host host = Robolectric.setupActivity(Host.class);
        ScheduledRemindersFragment fragment = new ScheduledRemindersFragment();
        host.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        fragment.clearButton.performClick();
        // The recall button sends request code 153 to the host.
        assertEquals(153, host.request);
    }
}
