package swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.budget.picker.NoOpSwipeCallback2;

/** A row swiped open on a list, then its revealed buttons tapped, as the list screens join them. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTouchHelperTest {
    private static final int CONFIRM = 1;
    private static final int CLOSE = 2;

    private RecyclerView list;
    private final List<Integer> swiped = new ArrayList<>();
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
    }

    private SwipeTouchHelper<BudgetItem> attach(SwipeTouchHelper.SwipeCallback2<BudgetItem> callback) {
        SwipeTouchHelper<BudgetItem> helper = new SwipeTouchHelper<>(new BudgetItem(list), callback);
        list.setOnTouchListener(helper);
        list.addOnScrollListener(helper.getScrollListener());
        list.addOnItemTouchListener(new ItemTouchListener(list.getContext(), (position, view) -> {
            if (view.getId() == CONFIRM) {
                helper.onPrimaryAction();
            } else if (view.getId() == CLOSE) {
                helper.onSecondaryAction();
            }
        }));
        return helper;
    }

    private final SwipeTouchHelper.SwipeCallback2<BudgetItem> recording = new SwipeTouchHelper.SwipeCallback2<BudgetItem>() {
        @Override
        public boolean canSwipe(int position) {
            return position > 0;
        }

        @Override
        public void onSwiped(BudgetItem rows, int position) {
            swiped.add(position);
        }
    };

    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipeLeft(int row) {
        float y = row * 100 + 50;
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 380, y, 0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, 380 - i * 30, y, i * 30);
        }
        touch(MotionEvent.ACTION_UP, 80, y, 330);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int row, float x) {
        float y = row * 100 + 50;
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View front(int row) {
        ViewGroup item = (ViewGroup) list.getChildAt(row);
        return item.getChildAt(1);
    }

    @Test
    public void swipedRowOpensAndItsConfirmButtonReportsTheRow() {
        attach(recording);
        swipeLeft(2);
        assertEquals(-400f, front(2).getTranslationX(), 0.5f);
        assertEquals(0, swiped.size());

        tap(2, 100);
        assertEquals(List.of(2), swiped);
        assertEquals(0f, front(2).getTranslationX(), 0.5f);
    }

    @Test
    public void closeButtonPutsTheRowBackAndNothingIsReported() {
        attach(recording);
        swipeLeft(1);
        tap(1, 300);
        assertEquals(0f, front(1).getTranslationX(), 0.5f);
        tap(1, 100);
        assertEquals(0, swiped.size());
    }

    @Test
    public void rowsTheCallbackRefusesDoNotMove() {
        attach(recording);
        swipeLeft(0);
        assertEquals(0f, front(0).getTranslationX(), 0.5f);

        attach(new NoOpSwipeCallback2());
        swipeLeft(3);
        tap(3, 100);
        assertEquals(0f, front(3).getTranslationX(), 0.5f);
        assertEquals(0, swiped.size());
    }

    /** Rows of 100px: the two buttons behind (confirm at the left half, close at the right), the row's face on top. */
    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            LinearLayout buttons = new LinearLayout(parent.getContext());
            for (int id : new int[]{CONFIRM, CLOSE}) {
                TextView button = new TextView(parent.getContext());
                button.setId(id);
                buttons.addView(button, new LinearLayout.LayoutParams(0, 100, 1f));
            }
            row.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            row.addView(new TextView(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }
}
