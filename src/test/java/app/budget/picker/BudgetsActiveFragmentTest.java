/*
 * Tests deleting a budget from BudgetsActiveFragment. The first case swipes the newest row open
 * with synthetic touch events and taps the delete button this reveals. It then polls until the
 * delete task has removed the row and closed its progress dialog. The database, the list and the
 * trash are checked afterwards. The second case runs DeleteBudgetTask with an executor that only
 * collects its runnable. The screen is destroyed before that runnable runs, and the task must
 * still reach FINISHED.
 */
package app.budget.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.PendingSyncDao;
import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import base.BudgetHost;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BudgetsActiveFragmentTest {

    /**
     * list and downTime are shared by the helpers: every event of one gesture must carry the same
     * downTime.
     */
    private RecyclerView list;
    private long downTime;

    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Uses window positions because the delete button sits inside the row. Subtracting the list's
     * position gives coordinates in the list's own frame.
     */
    private float middleOf(View view, boolean vertical) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        return vertical ? at[1] - origin[1] + view.getHeight() / 2f : at[0] - origin[0] + view.getWidth() / 2f;
    }

    /**
     * 2592000 seconds is 30 days. Each insert uses its own BudgetHost only as a context for the
     * DAO.
     */
    private long insert(String name, int start) {
        Budget budget = new Budget();
        budget.startDate = start;
        budget.endDate = start + 2592000;
        budget.comment = name;
        return new MonthlyBudgetDao(Robolectric.setupActivity(BudgetHost.class)).insertBudget(budget);
    }

    @Test
    public void aBudgetSwipedOpenIsDeletedAndKeptInTheTrash() {
        long january = insert("January", 1767225600);
        long february = insert("February", 1769904000);
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        // The flag is committed synchronously before the fragment is added.
        new AppPreferences(host).editor.putBoolean("pref_learned_swipe_budget", true).commit();
        BudgetsActiveFragment fragment = new BudgetsActiveFragment();
        host.replaceFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();
        list = host.findViewById(R.id.budgets_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // the newest first: February is the first row; swipe it open, then tap its delete button
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        float y = middleOf(row, true);
        // The drag starts 10 pixels inside the row's right edge.
        float right = row.getWidth() - 10;
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, right, y, 0);
        // Ten moves, each a tenth of the row width further left and 30 ms apart, then the up at x
        // 0 at 330 ms: a leftward drag across the whole row.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, right - i * row.getWidth() / 10f, y, i * 30);
        }
        touch(MotionEvent.ACTION_UP, 0, y, 330);
        // A second of looper time lets the opening settle, so the delete button has its final
        // position before it is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = middleOf(row.findViewById(R.id.delete), false);
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 50);

        MonthlyBudgetDao budgets = new MonthlyBudgetDao(host);
        // the row leaves the list when the task has finished (its dialog closes), on the UI thread
        for (int i = 0; i < 100 && (!budgets.listBudgetsById((int) february).isEmpty() || fragment.progressDialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(budgets.listBudgetsById((int) february).isEmpty());
        assertEquals(1, budgets.listBudgetsById((int) january).size());
        assertEquals(1, list.getAdapter().getItemCount());
        // The trash entry's path is expected to contain the budget's comment, "February".
        assertTrue(new PendingSyncDao(host).getTrash(1).path.contains("February"));
    }

    @Test
    public void leavingTheScreenWhileABudgetIsDeletedDoesNotCrash() {
        insert("January", 1767225600);
        ActivityController<BudgetHost> screen = Robolectric.buildActivity(BudgetHost.class).setup();
        new AppPreferences(screen.get()).editor.putBoolean("pref_learned_swipe_budget", true).commit();
        BudgetsActiveFragment fragment = new BudgetsActiveFragment();
        screen.get().replaceFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();

        // the delete button's task, whose background part runs only once the screen is left
        ArrayList<Runnable> background = new ArrayList<>();
        AsyncTask<Integer, Integer, Integer> task = fragment.new DeleteBudgetTask().executeOnExecutor(background::add, 0);
        // The activity is destroyed before the background part runs, which recreates the case of
        // leaving mid-delete.
        screen.pause().stop().destroy();
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching FINISHED shows that the task's completion ran on the destroyed screen without
        // throwing.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }
}
