/*
 * Forwards every scroll change in the observed view tree to the AndroidComposeView's H method, the
 * same call LayoutListener kind 0 makes on layout.
 */
package app.interop;

import android.view.ViewTreeObserver;

import androidx.compose.ui.platform.AndroidComposeView;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final AndroidComposeView view;
    public ScrollListener(AndroidComposeView view) {
        this.view = view;
    }
    @Override
    public final void onScrollChanged() {
        view.H();
    }
}
