package swipe;

import android.view.View;

/** Told by {@link ItemTouchListener} which row was tapped and which of its views took the tap. */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
