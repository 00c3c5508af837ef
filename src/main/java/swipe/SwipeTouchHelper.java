/*
 * Tracks one gesture at a time in the down state (downView, downPosition, downX, downY,
 * velocityTracker). ACTION_DOWN fills that state, and reset clears it after UP or CANCEL. At most
 * one open row is held in pendingView and pendingPosition. ACTION_MOVE turns a mostly sideways
 * drag into a swipe that moves the row's front layer, and ACTION_UP decides whether the row opens
 * or slides back. A touch on another row, or a scroll drag, closes the open row first.
 */
package swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe to reveal on a list's rows: a row that its callback lets swipe follows the finger sideways;
 * let go past half its width (or flung), it stays open over the buttons behind it. One of those
 * buttons confirms ({@link #onPrimaryAction()}: the callback is told of the row), the other closes
 * it again ({@link #onSecondaryAction()}). Set it as the list's touch listener and add
 * {@link #getScrollListener()} to the list.
 */
public class SwipeTouchHelper<T extends BudgetItem> implements View.OnTouchListener {

    public interface SwipeCallback2<T> {
        boolean canSwipe(int position);

        void onSwiped(T list, int position);
    }

    private final T list;
    private final SwipeCallback2<T> callback;
    /**
     * Distance in pixels that the finger must move sideways before a drag counts as a swipe.
     */
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * True while the list is dragged by a scroll; touches then start no swipe.
     */
    private boolean paused;
    private boolean swiping;
    private float downX;
    private float downY;
    private View downView;
    private int downPosition = RecyclerView.NO_POSITION;
    private VelocityTracker velocityTracker;
    /**
     * The row left open over its buttons, or null; pendingPosition is its adapter position from
     * when it opened.
     */
    private View pendingView;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public SwipeTouchHelper(T list, SwipeCallback2<T> callback) {
        this.list = list;
        this.callback = callback;
        ViewConfiguration config = ViewConfiguration.get(list.getContext());
        slop = config.getScaledTouchSlop();
        // Sixteen times the platform's minimum fling speed, so only a fast flick opens a row that
        // was not dragged past half its width.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        animationTime = list.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /** Stops swipes while the list is dragged by a scroll, and closes an open row. */
    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle or settling lets swipes start again.
                paused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (paused) {
                    onSecondaryAction();
                }
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                View row = rowUnder(event.getX(), event.getY());
                // A touch outside the open row closes it, while a touch on the open row leaves it
                // open so its buttons can take the tap.
                if (pendingView != null && (row == null || frontOf(row) != pendingView)) {
                    onSecondaryAction();
                }
                // No gesture starts on the open row, on a row without an adapter position, or on a
                // row the callback refuses; velocityTracker then stays null, and MOVE and UP do
                // nothing.
                if (row != null && frontOf(row) != pendingView) {
                    int position = list.getChildPosition(row);
                    if (position != RecyclerView.NO_POSITION && callback.canSwipe(position)) {
                        downView = frontOf(row);
                        downPosition = position;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    }
                }
                // The down event is never consumed, so the list still receives it.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts once the sideways move passes slop and the vertical move is under
                // half of it. If slop were 8, a move of 20 across and 9 down starts one, but 20
                // across and 10 down does not.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps the RecyclerView from taking the gesture over as a scroll once the
                    // swipe has begun.
                    list.recyclerView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                // Saved before reset clears swiping; the return value reports whether this gesture
                // was a swipe.
                boolean wasSwiping = swiping;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float deltaX = event.getRawX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                int width = downView.getWidth();
                boolean open = false;
                boolean right = deltaX > 0;
                // A drag past half the row's width opens it: with a width of 1000, a move of 501
                // opens it and 500 does not.
                if (swiping && Math.abs(deltaX) > width / 2f) {
                    open = true;
                } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && (velocityX > 0) == right) {
                    // A shorter swipe still opens when flung: the horizontal speed is within the
                    // fling range, faster across than down, and in the drag's direction, so a
                    // flick back toward the start does not open it.
                    open = true;
                }
                if (open) {
                    // The front layer slides a full width toward the swipe's side, uncovering the
                    // buttons behind it.
                    downView.animate().translationX(right ? width : -width).setDuration(animationTime);
                    pendingView = downView;
                    pendingPosition = downPosition;
                } else if (swiping) {
                    // A swipe that neither passed half nor was flung slides back; a plain tap
                    // never moved the row, so nothing animates.
                    downView.animate().translationX(0).setDuration(animationTime);
                }
                reset();
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (downView != null && swiping) {
                    downView.animate().translationX(0).setDuration(animationTime);
                }
                reset();
                return false;
            }
            default:
                return false;
        }
    }

    /** Confirms the open row: it closes and the callback is told of its position. */
    public void onPrimaryAction() {
        if (pendingView == null) {
            return;
        }
        // The pending state is cleared before the callback runs, so a reload or a second tap finds
        // no open row.
        View view = pendingView;
        int position = pendingPosition;
        pendingView = null;
        pendingPosition = RecyclerView.NO_POSITION;
        // Stops the opening slide so the row sits at 0 at once instead of finishing its animation.
        view.animate().cancel();
        view.setTranslationX(0);
        callback.onSwiped(list, position);
    }

    /** Closes the open row, leaving it in the list. */
    public void onSecondaryAction() {
        if (pendingView == null) {
            return;
        }
        // Slides back with an animation; unlike onPrimaryAction, the callback is not told.
        pendingView.animate().translationX(0).setDuration(animationTime);
        pendingView = null;
        pendingPosition = RecyclerView.NO_POSITION;
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downView = null;
        downPosition = RecyclerView.NO_POSITION;
        swiping = false;
    }

    /**
     * Children are checked from the last back, so the one drawn on top wins where rows overlap.
     */
    private View rowUnder(float x, float y) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View child = list.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** The part of a row that moves: its top (last) child when the row also holds the buttons behind it. */
    private static View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return row;
    }
}
