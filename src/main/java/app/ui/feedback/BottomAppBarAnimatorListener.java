/*
 * Animator listener whose target type depends on mode. In mode 1 the start handler checks that the
 * target is a non-null BottomAppBar. When the animation ends, mode 0 calls d() on a transient bar
 * and every other mode clears the BottomAppBar's W field.
 */
package app.ui.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    public final Object target;

    public final int mode;

    public BottomAppBarAnimatorListener(Object target, int mode) {

        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        // Modes other than 1 fall through to the adapter's empty start handler.
        switch (mode) {

            case 1 :

                BottomAppBar bottomAppBar = (BottomAppBar) target;
                bottomAppBar.getClass();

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

                ((BaseTransientBottomBar) target).d();
                break;

            default:

                BottomAppBar bottomAppBar = (BottomAppBar) target;
                bottomAppBar.getClass();
                bottomAppBar.W = null;
                break;
        }
    }
}
