/*
 * Adds spacing pixels below the last adapter item only and gives every other item a zero offset.
 */
package app.common.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        // For a view being removed this may be NO_POSITION (-1).
        int itemPosition = parent.getChildAdapterPosition(view);
        // With zero items, itemCount - 1 would be -1 and match NO_POSITION; the itemCount > 0
        // guard prevents that.
        if (itemCount > 0 && itemPosition == itemCount - 1) {
            outRect.set(0, 0, 0, this.spacing);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
