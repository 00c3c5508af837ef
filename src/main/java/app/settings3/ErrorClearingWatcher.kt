/*
 * Clears the input field's error once the typed text exactly matches the dialog's code. The
 * comparison is case-sensitive, and text that does not match leaves any existing error in place.
 */
package app.settings3

import android.text.Editable
import android.text.TextWatcher

class ErrorClearingWatcher(private val dialog: DialogDismisser) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val code = dialog.code
        val field = dialog.inputField
        if (code == field.text.toString()) {
            dialog.inputField.error = null
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Pass
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Pass
    }
}
