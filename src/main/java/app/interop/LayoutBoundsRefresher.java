/*
 * Refreshes layout-bounds drawing for each AndroidComposeView in the shared list L0. It holds that
 * list's monitor for the whole pass, so other code synchronized on the list cannot change it
 * mid-loop.
 */
package app.interop;

import android.os.Build;

import androidx.compose.ui.platform.AndroidComposeView;

import app.collection.ObjectVector;
import app.lang.Unit;

public final class LayoutBoundsRefresher implements Runnable {
    @Override
    public final void run() {
        {
            ObjectVector views = AndroidComposeView.L0;
            synchronized (views) {
                int sdk = Build.VERSION.SDK_INT;
                int i = 0;
                // Below SDK 30, only roots whose flag actually changed are invalidated. On SDK 30
                // and above, every root is invalidated without reading the flag.
                if (sdk < 30) {
                    // Re-read the layout-bounds flag and invalidate roots whose flag changed
                    Object[] content = views.content;
                    int size = views.size;
                    for (; i < size; ++i) {
                        AndroidComposeView view = (AndroidComposeView) content[i];
                        boolean showLayoutBounds = view.getShowLayoutBounds();
                        Class<?> cachedClass = AndroidComposeView.I0;
                        // The old value is read before this call so the comparison below can see
                        // whether the refresh changed it. For example, false before and true after
                        // invalidates that root.
                        view.setShowLayoutBounds(AndroidComposeView.a_2.a());
                        if (showLayoutBounds != view.getShowLayoutBounds()) {
                            AndroidComposeView.k(view.getRoot());
                        }
                    }
                } else {
                    Object[] content = views.content;
                    int index = views.size;
                    for (; i < index; ++i) {
                        AndroidComposeView.k(((AndroidComposeView) content[i]).getRoot());
                    }
                }

                Unit unit = Unit.INSTANCE;
            }
        }
    }
}
