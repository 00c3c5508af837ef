/*
 * Clears the error shown on the dialog's amount field whenever that field gains or loses focus.
 */
package app.budget.preferences

import android.view.View

class AmountErrorFocusListener(
    private val dialog: BudgetEditDialogFragment,
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        view: View?,
        hasFocus: Boolean,
    ) {
        dialog.amountEditText!!.error = null
    }
}
