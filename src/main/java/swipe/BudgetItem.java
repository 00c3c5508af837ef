package swipe;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list that a {@link SwipeTouchHelper} works on: a RecyclerView, seen through its rows.
 */
public class BudgetItem {
    public final RecyclerView recyclerView;

    public BudgetItem(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public Context getContext() {
        return recyclerView.getContext();
    }

    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    /** The adapter position of a row, or -1 while it has none. */
    public int getChildPosition(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }
}
