/*
 * Animator listener that, once the animation ends, hands the state value given at construction to
 * the bar's c method.
 */
package app.ui.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Passes the stored value to the bar once the animation ends.
 */
public final class SnackbarHideEndListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;

    /**
     * Fixed at construction, so each listener instance reports one value.
     */
    public final int state;

    public SnackbarHideEndListener(BaseTransientBottomBar snackbar, int state) {
        this.snackbar = snackbar;
        this.state = state;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        snackbar.c(state);
    }
}
