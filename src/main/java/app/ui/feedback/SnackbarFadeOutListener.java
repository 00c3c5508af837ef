package app.ui.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Fades the bar's content out when the animation starts and passes the stored
 * value to the bar once it ends.
 */
public final class SnackbarFadeOutListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;

    public final int state;

    public SnackbarFadeOutListener(BaseTransientBottomBar snackbar, int state) {

        this.snackbar = snackbar;
        this.state = state;
    }

    /**
     * The stored state reaches the bar only after the whole animation ends, well after the content
     * fade began.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        this.snackbar.c(state);
    }

    @Override
    public final void onAnimationStart(Animator animator) {

        // Message and action fade together, with the same duration and interpolator and no delay.
        SnackbarContentLayout contentLayout = snackbar.j;

        // Set initial alpha to 1
        contentLayout.b.setAlpha(1);

        // Add animation delay and duration
        contentLayout.b.animate()
                .alpha(0)
                .setDuration(snackbar.b)
                .setInterpolator(contentLayout.d)
                .setStartDelay(0)
                .start();

        // A hidden action view is left untouched.
        View actionView = contentLayout.c;
        if (actionView.getVisibility() == View.VISIBLE) {

            // Reset to 1 first so the fade always starts fully visible, even if an earlier fade
            // left it lower.
            actionView.setAlpha(1);

            // Add animation delay and duration
            actionView.animate()
                    .alpha(0)
                    .setDuration(snackbar.b)
                    .setInterpolator(contentLayout.d)
                    .setStartDelay(0)
                    .start();
        }
    }
}
