package swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on a RecyclerView's rows: the row's adapter position and the view under the finger,
 * the innermost view of the row that has an id (one of its buttons) or else the row itself.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final ItemClickListener listener;
    private final GestureDetector detector;

    public ItemTouchListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (!detector.onTouchEvent(e)) {
            return false;
        }
        View row = view.findChildViewUnder(e.getX(), e.getY());
        if (row != null && listener != null) {
            View target = findTarget(row, e.getX() - row.getX(), e.getY() - row.getY());
            listener.onItemClick(view.getChildAdapterPosition(row), target != null ? target : row);
        }
        return false;
    }

    /** The innermost visible view with an id under (x, y), given in view's own coordinates. */
    private static View findTarget(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findTarget(child, x - child.getX(), y - child.getY());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getId() != View.NO_ID ? view : null;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
