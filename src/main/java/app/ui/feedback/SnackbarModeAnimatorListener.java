/*
 * Animator listener with two modes. In mode 0 the target is a transient bar. On start its message
 * and, if visible, its action view fade from 0 to 1, and on end d() is called on it. Any other
 * mode ignores the start and, on end, makes the target SnackbarAnimationHost prepare and start its
 * animator.
 */
package app.ui.feedback;

import app.ui.host.SnackbarAnimationHost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarModeAnimatorListener extends AnimatorListenerAdapter {

    public final Object target;

    public final int mode;

    public SnackbarModeAnimatorListener(Object target, int mode) {

        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        switch (mode) {

            case 0:

                BaseTransientBottomBar snackbar = (BaseTransientBottomBar) target;

                SnackbarContentLayout contentLayout = snackbar.j;
                // With c = 250 and a = 180, both fades wait 70 ms and then run for 180 ms,
                // finishing at 250. c must be at least a, since ViewPropertyAnimator rejects a
                // negative start delay.
                int fadeInDelay = snackbar.c;
                int fadeInDuration = snackbar.a;

                // Set initial alpha to 0
                contentLayout.b.setAlpha(0);

                // Start the fade after fadeInDelay - fadeInDuration
                contentLayout.b.animate()
                        .alpha(1)
                        .setDuration(fadeInDuration)
                        .setInterpolator(contentLayout.d)
                        .setStartDelay(fadeInDelay - fadeInDuration)
                        .start();

                View actionView = contentLayout.c;
                // A hidden action view keeps its alpha untouched.
                if (actionView.getVisibility() == View.VISIBLE) {

                    actionView.setAlpha(0);

                    // Start the fade after fadeInDelay - fadeInDuration
                    actionView.animate()
                            .alpha(1)
                            .setDuration(fadeInDuration)
                            .setInterpolator(contentLayout.d)
                            .setStartDelay(fadeInDelay - fadeInDuration)
                            .start();

                }

                break;

            default:
                super.onAnimationStart(animation);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        switch (mode) {

            case 0:

                BaseTransientBottomBar snackbar = (BaseTransientBottomBar) target;

                snackbar.d();
                break;

            default:

                // The cast fails for a target that is not a SnackbarAnimationHost, so the mode
                // must match the object passed in.
                SnackbarAnimationHost snackbarFragment = (SnackbarAnimationHost) target;
                snackbarFragment.prepareAnimation();
                snackbarFragment.animator.start();
                break;
        }
    }
}
