package app.budget.preferences;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of one row as soon as a finger touches its handle, so no long-press is needed.
 */
public final class DragStartListener implements View.OnTouchListener {
    public final TransactionListAdapter helper;
    public final TransactionListAdapter.ItemViewHolder holder;

    public DragStartListener(TransactionListAdapter adapter, TransactionListAdapter.ItemViewHolder viewHolder) {
        this.helper = adapter;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ItemTouchHelper itemTouchHelper = this.helper.layoutManager;
        // Only ACTION_DOWN (0) starts a drag, and nothing happens until the adapter has an
        // ItemTouchHelper.
        if (itemTouchHelper == null || event.getActionMasked() != 0) {
            return false;
        }
        RecyclerView.ViewHolder viewHolder = this.holder;
        RecyclerView recyclerView = itemTouchHelper.mRecyclerView;
        ItemTouchHelper.SimpleCallback callback = (ItemTouchHelper.SimpleCallback) itemTouchHelper.mCallback;
        int swipeDirs = callback.mDefaultSwipeDirs;
        int dragDirs = callback.mDefaultDragDirs;
        // movement flags: drag directions in the third byte, swipe directions in the second, both in the first
        if ((callback.convertToAbsoluteDirection((dragDirs << 16) | (swipeDirs << 8) | (swipeDirs | dragDirs), recyclerView.getLayoutDirection()) & 16711680) == 0) {
            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
        } else if (viewHolder.itemView.getParent() == itemTouchHelper.mRecyclerView) {
            VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            // A fresh tracker and zeroed offsets keep a previous gesture's motion out of this
            // drag.
            itemTouchHelper.mVelocityTracker = VelocityTracker.obtain();
            itemTouchHelper.mDy = 0.0f;
            itemTouchHelper.mDx = 0.0f;
            // 2 is ItemTouchHelper's drag action state.
            itemTouchHelper.select(viewHolder, 2);
        } else {
            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
        }
        // Returning false lets the touch keep reaching the view.
        return false;
    }
}
