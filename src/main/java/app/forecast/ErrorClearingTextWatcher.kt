/*
 * Clears the error on the name field after every text change, including text set while loading an
 * item, so a required-field error goes away once editing starts.
 */
package app.forecast

import android.text.Editable
import android.text.TextWatcher

class ErrorClearingTextWatcher(private val fragment: AddTransactionFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val name =
            fragment.nameEdit
        name!!.setError(null)
    }
}
