package app.budget.preferences;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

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
        ItemTouchHelper itemTouchHelper = this.helper.getLayoutManager();
        // Only ACTION_DOWN starts a drag, and nothing happens until the adapter has an
        // ItemTouchHelper.
        if (itemTouchHelper == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Starts the drag of this row, as ItemTouchHelper does when it is told to (it logs when
        // dragging is off or the row is not in its list).
        itemTouchHelper.startDrag(this.holder);
        // Returning false lets the touch keep reaching the view.
        return false;
    }
}
