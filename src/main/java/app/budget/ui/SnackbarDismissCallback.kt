package app.budget.ui

import app.backup2.Snapshot
import app.sync.UndoManager
import android.util.Log
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(val fragment: TransactionsFragment, val action: Snapshot) :
    Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar, event: Int) {
        // Only an action click reaches the undo step. Swipes, timeouts and replacement by
        // another snackbar do nothing.
        if (event == DISMISS_EVENT_ACTION) {
            // The fragment may already be detached when the snackbar is dismissed.
            if (fragment.context != null) {
                // requireContext() throws when the fragment is detached, so it must stay behind
                // the null check above.
                val undoManager = UndoManager(fragment.requireContext())
                val onRefresh = DateRangeCallback(fragment)
                undoManager.updateActiveState(action, onRefresh)
                Log.v("Snackbar", "User action" + event.toString())
            }
        }
    }
}
