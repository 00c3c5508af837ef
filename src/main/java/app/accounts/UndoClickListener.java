/*
 * Undo button handler. When the fragment holds a pending snapshot, it passes that snapshot to
 * UndoManager, which reloads afterwards via ReloadAfterUndo, and then clears it so it applies only
 * once.
 */
package app.accounts;

import android.util.Log;
import android.view.View;

import app.sync.UndoManager;

public final class UndoClickListener implements View.OnClickListener {
    public final TransactionListFragment fragment;

    public UndoClickListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.undoRecord != null) {
            UndoManager u = new UndoManager(fragment.getContext());
            u.updateActiveState(fragment.undoRecord, new ReloadAfterUndo(fragment));
            fragment.undoRecord = null;
        }
        Log.v("Snackbar", "Undo");
    }
}
