package app.budget.section

import android.content.SharedPreferences
import android.view.View
import app.settings.AppPreferences
import app.sorting.SortOptionsBuilder
import kotlin.jvm.internal.Ref

class SortApplyClickListener(
    val sortOptionsDialog: SortOptionsDialog,
    sortHolder: Ref.ObjectRef<SortOptionsBuilder>,
    prefsHolder: Ref.ObjectRef<AppPreferences>,
) : View.OnClickListener {
    val prefsHolder: Ref.ObjectRef<AppPreferences> = prefsHolder
    val sortHolder: Ref.ObjectRef<SortOptionsBuilder> = sortHolder
    /**
     * Radio priority decides the key. Description gives 1, amount gives 3, and anything else gives
     * 2. Ascending order gives 10, otherwise 11.
     */
    override fun onClick(view: View) {
        val sortDescriptionRadio = sortOptionsDialog.sortDescriptionRadio
        if (sortDescriptionRadio.isChecked) {
            sortHolder.element.sortBy = 1
        } else {
            val sortAmountRadio = sortOptionsDialog.sortAmountRadio
            if (sortAmountRadio.isChecked) {
                sortHolder.element.sortBy = 3
            } else {
                sortHolder.element.sortBy = 2
            }
        }
        val orderAscRadio = sortOptionsDialog.orderAscRadio
        if (orderAscRadio.isChecked) {
            sortHolder.element.sortOrder = 10
        } else {
            sortHolder.element.sortOrder = 11
        }
        val preferences = prefsHolder.element
        // The built options are stored as a string under a single key, committed synchronously,
        // and then the backup service is told the data changed.
        val sortValue = sortHolder.element.build().toString()
        val editor: SharedPreferences.Editor = preferences.editor
        editor.putString("pref_sort_category_transaction", sortValue)
        editor.commit()
        preferences.backupManager.dataChanged()
        // The listener is notified before dismissal, and a null listener is skipped.
        sortOptionsDialog.listener?.onSortSelected(sortHolder.element)
        sortOptionsDialog.dismiss()
    }

}
