/*
 * Holds one mutable animator listener reference in a public field.
 */
package app.animation;

import app.anim.AnimationController.AnimatorListener;

public final class AnimatorHolder {
    public AnimatorListener listener;
}
