/*
 * Implements TextWatcher with a kind selector, but every branch of all three callbacks evaluates
 * to Unit. Attaching it therefore changes neither the text nor any field error, whatever kind is
 * given.
 */
package app.form

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import app.forecast.AddTransactionFragment

class ErrorClearWatcher(val owner: Fragment, val kind: Int) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        when (kind) {
            0 -> Unit // AccountFormFragment
            1 -> Unit // AddTransactionFragment
            else -> Unit
        }
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        when (kind) {
            0 -> Unit // AccountFormFragment
            1 -> Unit // AddTransactionFragment
            else -> Unit
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Used as a statement, this when needs no else; any kind other than 0 or 1 simply matches
        // nothing.
        when (kind) {
            0 -> Unit // AccountFormFragment: moved to AccountNameErrorWatcher
            1 -> Unit // AddTransactionFragment: moved to app.forecast.AmountErrorWatcher
            // else (the import's expense edit dialog) is app.importcsv.dialog.TitleErrorClearWatcher
        }
    }
}
