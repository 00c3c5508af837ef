/*
 * Clears the error shown on the dialog's name field whenever that field gains or loses focus.
 */
package app.budget.preferences

import android.view.View

class NameErrorFocusListener(private val dialog: app.budget.preferences.BudgetEditDialogFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        dialog.nameEditText!!.error = null
    }
}
