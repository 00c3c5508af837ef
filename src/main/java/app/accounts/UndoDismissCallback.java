/*
 * Clears the fragment's pending undo snapshot when the snackbar is dismissed, so a later undo
 * click finds nothing to apply.
 */
package app.accounts;

import com.google.android.material.snackbar.Snackbar;

public final class UndoDismissCallback extends Snackbar.Callback {
    public final TransactionListFragment fragment;

    public UndoDismissCallback(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        fragment.undoRecord = null;
    }
}
