package com.welrotor.diamondcoming.isavemoney

import app.callbacks.DateButtonBinder
import dialogs.BottomActionDialogFragment

/**
 * The main screen's "delete budget" confirmation: asks the screen shown (the dashboard) for its
 * action 103, which deletes the budget it shows.
 */
class DeleteBudgetListener(val activity: MainActivity) : BottomActionDialogFragment.Listener {
    override fun onConfirm() {
        activity.currentFragment?.handleAction(DateButtonBinder.createBundle(103, "action"))
    }
}
