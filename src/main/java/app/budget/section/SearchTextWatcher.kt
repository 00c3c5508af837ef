package app.budget.section

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import app.picker.PickerFragmentFactory
import app.picker.adapters.PickerCursorAdapter
import app.navigation.BaseFragment

class SearchTextWatcher(
    val target: BaseFragment,
    val kind: Int
) : TextWatcher {
    /**
     * Kind 0 needs target to be a SubCategoryFragment, and any other kind needs a
     * PickerFragmentFactory. A mismatched pair throws ClassCastException on the first edit.
     */
    override fun afterTextChanged(editable: Editable) {
        when (kind) {
            0 -> {
                val length: Int = editable.toString().length
                val visibility: Int
                val subCategoryFragment: SubCategoryFragment = target as SubCategoryFragment
                // 0 and 8 are View.VISIBLE and View.GONE, so the clear button shows only while the
                // title holds text.
                visibility = if (length > 0) {
                    0
                } else {
                    8
                }
                subCategoryFragment.clearTitleButton?.setVisibility(visibility)
            }

            else ->{
                Log.v("ITEM_UPDATED", editable.toString())
            val vcategories =
                (target as PickerFragmentFactory).searchFilter.filter(editable.toString())
            Log.v("ITEM_UPDATED", "Number: " + vcategories.size)
            val access: PickerCursorAdapter = (target as PickerFragmentFactory).adapter
            // Replaces the adapter's items with the filtered list, and the notify call afterwards
            // redraws the rows.
            access.items = vcategories
            access.notifyDataSetChanged()
            // An empty filter result swaps the list out for the empty-state text.
            if (vcategories.size > 0) {
                (target as PickerFragmentFactory).emptyText.setVisibility(8)
                (target as PickerFragmentFactory).resultList.setVisibility(0)
            } else {
                (target as PickerFragmentFactory).emptyText.setVisibility(0)
                (target as PickerFragmentFactory).resultList.setVisibility(8)
                (target as PickerFragmentFactory).emptyText.setText(2132018659)
            }
        }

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
