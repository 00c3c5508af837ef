package lib.base.ui.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import swipe.SwipeViewHolder;

/**
 * Drag and swipe on a list's rows: rows that have a front layer (SwipeViewHolder.viewForeground)
 * can be swiped off sideways and dragged (from their handle); other rows stay put. A move goes to
 * the callback, a swipe to the handler, and the end of a gesture to the state listener.
 */
public class SwipeController extends ItemTouchHelper.SimpleCallback {

    /** The screen whose rows are dragged: told each time a row moves one place. */
    public interface SwipeCallback {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /** Told which row was swiped off, and in which direction. */
    public interface SwipeHandler {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }

    /** Told when a dragged or swiped row is let go. */
    public interface StateListener {
        void onDrop();
    }

    public final SwipeCallback callback;
    public final SwipeHandler handler;
    public StateListener stateListener;

    public SwipeController(int dragDirs, int swipeDirs, SwipeCallback callback, SwipeHandler handler) {
        super(dragDirs, swipeDirs);
        this.callback = callback;
        this.handler = handler;
    }

    private static boolean movable(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof SwipeViewHolder && ((SwipeViewHolder) viewHolder).viewForeground != null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return movable(viewHolder) ? super.getMovementFlags(recyclerView, viewHolder) : 0;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        callback.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        handler.onSwiped(viewHolder, direction);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && movable(viewHolder)) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((SwipeViewHolder) viewHolder).viewForeground, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (movable(viewHolder)) {
            getDefaultUIUtil().clearView(((SwipeViewHolder) viewHolder).viewForeground);
        }
        super.clearView(recyclerView, viewHolder);
        if (stateListener != null) stateListener.onDrop();
    }
}
