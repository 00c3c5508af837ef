/*
 * Attached to the initial balance field by EstimatorSettingsFragment, which writes a stored 0.0f
 * as the text 0.0. Only the exact texts 0 and 0.0 match, so 0.00 or -0 stay in the field.
 */
package app.forecast

import android.view.View

// Clears a zero initial balance when the field gains focus
class ZeroClearFocusListener(val settingsFragment: EstimatorSettingsFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            if (settingsFragment.initialBalanceInput.text != null) {
                val initialBalanceText = settingsFragment.initialBalanceInput.text.toString()
                if (initialBalanceText == "0" || initialBalanceText == "0.0") {
                    settingsFragment.initialBalanceInput.setText("")
                }
            }
        }
    }
}
