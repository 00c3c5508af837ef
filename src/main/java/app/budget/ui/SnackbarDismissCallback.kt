package app.budget.ui

import app.backup2.Snapshot
import app.sync.UndoManager
import android.util.Log
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(val fragment: TransactionsFragment, val action: Snapshot) :
    Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar, event: Int) {
        // Every dismissal except a timeout reaches the undo step, including action clicks, swipes
        // and replacement by another snackbar. A snackbar left to time out does nothing.
        if (event != DISMISS_EVENT_TIMEOUT) {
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
