/*
 * Shows the sub-category form's clear button while the watched title field holds text and hides it
 * when the field is empty. Only kind 0 has this behaviour; for any other kind every callback does
 * nothing. The before-change and on-change callbacks have empty branches, so only afterTextChanged
 * acts.
 */
package app.budget.section

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import app.navigation.BaseFragment

class SearchTextWatcher(
    val target: BaseFragment,
    val kind: Int
) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        when (kind) {
            0 -> {
                val length: Int = editable.toString().length
                val visibility: Int
                // The cast throws ClassCastException if a kind-0 watcher is attached to any
                // fragment other than SubCategoryFragment.
                val subCategoryFragment: SubCategoryFragment = target as SubCategoryFragment
                // Example: typing "a" gives length 1 and VISIBLE; deleting that character gives
                // length 0 and GONE.
                visibility = if (length > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The ?. call does nothing when the fragment has not bound its clear button yet.
                subCategoryFragment.clearTitleButton?.setVisibility(visibility)
            }

            // else: the category picker's search box, moved to picker.PickerFragmentFactory (its own watcher)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        when (kind) {
            0 -> {

            }
            else -> {
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        when (kind) {
            0 -> {

            }          else -> {
            }
        }
    }

}
