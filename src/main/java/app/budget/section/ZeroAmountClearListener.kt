package app.budget.section

import android.view.View
import app.util.ValueUtils

// Clears the amount field when it gains focus while holding zero
class ZeroAmountClearListener(val fragment: SubCategoryFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Whitespace is trimmed first so that input such as " 0 " still counts as zero.
        val d: Double? = ValueUtils.toDoubleOrZero(fragment.amountInput?.text.toString().trim { it <= ' ' })
        // Clears only on gaining focus, so leaving the field never wipes what was typed.
        if (hasFocus && d != null && d == 0.0) {
            fragment.amountInput?.setText("")
        }
    }

}
