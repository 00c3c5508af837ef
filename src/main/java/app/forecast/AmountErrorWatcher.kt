package app.forecast

import android.text.Editable
import android.text.TextWatcher

/** Any edit to the planned transaction's amount clears its error. */
class AmountErrorWatcher(val fragment: AddTransactionFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        fragment.amountEdit!!.error = null
    }
}
