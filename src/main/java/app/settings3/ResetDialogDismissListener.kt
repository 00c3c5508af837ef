package app.settings3

import android.view.View

/** The reset dialog's dismiss button (was app.budget.ui.BudgetClickListener kind 9). */
class ResetDialogDismissListener(private val dialog: DialogDismisser) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
