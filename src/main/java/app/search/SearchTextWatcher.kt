/*
 * Drives SearchTnxFragment from the search input: each finished edit either shows the clear button
 * and runs a search, or hides the button.
 */
package app.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class SearchTextWatcher(private val fragment: SearchTnxFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // nothing
    }

    /**
     * Empty or null text hides the button without searching, so the last results stay listed.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.toString().isNotEmpty()) {
            fragment.getClearTermButton().visibility = View.VISIBLE
            fragment.performSearch(s.toString())
        } else {
            fragment.getClearTermButton().visibility = View.GONE
        }
    }
}
