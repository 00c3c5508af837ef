package swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can be swiped: its front layer (viewForeground) slides away over its back layer
 * (viewBackground). Rows without the two layers leave them null.
 */
public class SwipeViewHolder extends RecyclerView.ViewHolder {
    public View viewBackground;
    public View viewForeground;

    public SwipeViewHolder(View itemView) {
        super(itemView);
    }
}
