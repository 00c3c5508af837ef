/*
 * Robolectric tests for LabelsFragment, hosted in BaseFragmentTest.Host because a BaseFragment
 * host must be a BackHandler. start attaches the fragment and lays its list out at 400 by 600 so
 * rows exist as children; touch and tap build MotionEvents that share downTime, so a down, its
 * moves and its up form one gesture. form returns the LabelEditDialog under the tag labelForm, or
 * null when none was shown. The cases cover name order, swipe-to-delete, adding, editing a tapped
 * row and the ten-label limit.
 */
package app.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.backup2.ExpenseRecord;
import app.db.ItemDao;
import app.navigation.BaseFragmentTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LabelsFragmentTest {

    private BaseFragmentTest.Host host;
    private LabelsFragment screen;
    /**
     * Start time of the current gesture; every event of one gesture must carry the same value.
     */
    private long downTime;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(BaseFragmentTest.Host.class);
    }

    private void label(String title) {
        ExpenseRecord label = new ExpenseRecord();
        label.title = title;
        new ItemDao(host).insertExpense(label);
    }

    private void start() {
        screen = new LabelsFragment();
        // commitNow creates the view at once, so labelList can be measured on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.labelList.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        screen.labelList.layout(0, 0, 400, 600);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ExpenseRecord r : new ItemDao(host).getActiveExpenses()) {
            titles.add(r.title);
        }
        return titles;
    }

    /**
     * The event time is downTime plus time; each event is recycled once dispatched.
     */
    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
        screen.labelList.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(int row, float x) {
        View child = screen.labelList.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 50);
        // Advances the main looper's clock by one second so delayed work started by the touch,
        // such as the click, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Both managers are flushed because the form is shown through the fragment's child manager.
     */
    private LabelEditDialog form() {
        host.getSupportFragmentManager().executePendingTransactions();
        screen.getChildFragmentManager().executePendingTransactions();
        return (LabelEditDialog) screen.getChildFragmentManager().findFragmentByTag("labelForm");
    }

    @Test
    public void listsTheLabelsByNameAndDeletesASwipedOne() {
        label("Travel");
        label("bills");
        start();
        assertEquals("bills", screen.adapter.items.get(0).title);
        assertEquals(View.GONE, screen.emptyView.getVisibility());

        View row = screen.labelList.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        downTime = SystemClock.uptimeMillis();
        // Drags row 0 from x = 380 left in ten steps of 30 px and 30 ms, ending at 380 − 10 × 30 =
        // 80, and lifts at 330 ms; this uncovers the row's delete view.
        touch(MotionEvent.ACTION_DOWN, 380, y, 0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, 380 - i * 30, y, i * 30);
        }
        touch(MotionEvent.ACTION_UP, 80, y, 330);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = row.findViewById(com.welrotor.diamondcoming.isavemoney.R.id.labelRowDelete);
        // The delete view's left inside its parent plus the parent's left gives its x in list
        // coordinates; 5 px more lands just inside it.
        tap(0, delete.getLeft() + ((View) delete.getParent()).getLeft() + 5);

        assertEquals(List.of("Travel"), titles());
        assertEquals(1, screen.adapter.items.size());
    }

    @Test
    public void addsALabelAndEditsATappedOne() {
        start();
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        screen.addButton.performClick();
        LabelEditDialog add = form();
        add.nameInput.setText("Gifts");
        add.saveButton.performClick();
        assertEquals(List.of("Gifts"), titles());
        assertEquals(1, screen.adapter.items.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Laid out again so the row added by the form exists as a child before it is tapped.
        screen.labelList.layout(0, 0, 400, 600);
        tap(0, 100);
        LabelEditDialog edit = form();
        assertEquals("Gifts", edit.nameInput.getText().toString());
        edit.nameInput.setText("Presents");
        edit.saveButton.performClick();
        assertEquals(List.of("Presents"), titles());
        assertEquals("Presents", screen.adapter.items.get(0).title);
    }

    @Test
    public void withoutPremiumAnEleventhLabelIsRefused() {
        for (int i = 0; i < 10; i++) {
            label("Label " + i);
        }
        start();
        screen.addButton.performClick();
        // With ten labels the add button opens no form and nothing is stored.
        assertNull(form());
        assertTrue(titles().size() == 10);
    }
}
