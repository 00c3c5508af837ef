package app.accounts;

import app.sync.UndoManager;

/**
 * Reloads the transactions once an undo has completed.
 */
public final class ReloadAfterUndo implements UndoManager.UndoCallback {
    public final TransactionListFragment fragment;

    public ReloadAfterUndo(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        this.fragment.reloadTransactions();
    }
}
