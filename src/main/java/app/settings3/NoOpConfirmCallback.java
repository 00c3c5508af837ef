/*
 * Gives AlertDialogFragment an action listener whose onAction has no effect.
 */
package app.settings3;

import app.navigation.AlertDialogFragment;

public final class NoOpConfirmCallback implements AlertDialogFragment.ActionListener {
    @Override // app.navigation.AlertDialogFragment.ActionListener
    public final void onAction() {
        // Nothing to do.
    }
}
