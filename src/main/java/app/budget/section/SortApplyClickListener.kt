/*
 * Apply action of the sort dialog. It reads the dialog's radio buttons into the shared
 * SortOptionsBuilder and stores the built value under pref_sort_category_transaction. It then
 * tells the backup manager that data changed, hands the builder to the dialog's listener and
 * closes the dialog. The preference commit runs before the listener is called.
 */
package app.budget.section

import android.content.SharedPreferences
import android.view.View
import app.settings.AppPreferences
import app.sort.SortOptionsBuilder

class SortApplyClickListener(
    val sortOptionsDialog: SortOptionsDialog,
    val sort: SortOptionsBuilder,
    val preferences: AppPreferences,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Sort field codes: description gives 1, amount gives 3, and any other state, including
        // neither button checked, falls back to 2.
        val sortDescriptionRadio = sortOptionsDialog.sort_description
        if (sortDescriptionRadio.isChecked) {
            sort.sortField = 1
        } else {
            val sortAmountRadio = sortOptionsDialog.sort_amount
            if (sortAmountRadio.isChecked) {
                sort.sortField = 3
            } else {
                sort.sortField = 2
            }
        }
        val orderAscRadio = sortOptionsDialog.order_asc
        // Sort order codes: ascending gives 10, and anything else gives 11.
        if (orderAscRadio.isChecked) {
            sort.sortOrder = 10
        } else {
            sort.sortOrder = 11
        }
        val sortValue = sort.build().toString()
        val editor: SharedPreferences.Editor = preferences.editor
        editor.putString("pref_sort_category_transaction", sortValue)
        // commit() writes synchronously, so the value is stored before the listener below runs.
        editor.commit()
        preferences.backupManager.dataChanged()
        // The listener is optional; when it is null the sort is still saved and the dialog still
        // closes.
        sortOptionsDialog.listener?.onSortSelected(sort)
        sortOptionsDialog.dismiss()
    }

}
