/*
 * Dispatches clicks by kind: 0 opens an action list dialog for a settings fragment, and any other
 * value toggles the selection of a list row.
 */
package app.settings3

import android.os.Bundle
import android.view.View
import app.dialogs.ActionListDialog
import app.rewarded2.FragmentActionCallback
import app.selection.SelectableAdapter
import app.selection.SelectableItem

class ClickHandler(val kind: Int, val target: Any, val data: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                // target and data must match kind, because a mismatched pair fails these casts
                // with ClassCastException.
                val fragment = target as SettingsFragment
                val args = data as Bundle
                ActionListDialog().apply {
                    arguments = args
                    listener = FragmentActionCallback(fragment, 13)
                    show(fragment.childFragmentManager, "categoryPicker")
                }
            }
            else -> {
                val holder = data as SelectableAdapter.ItemViewHolder
                val f = target as SelectableAdapter
                // An item already in selectedItems is removed and any other is added, so repeated
                // clicks alternate. notifyItemChanged then rebinds only this row to show the new
                // state.
                val clicked = f.getItem(holder.bindingAdapterPosition) as SelectableItem
                val selectedItems = f.selectedItems

                if (selectedItems.contains(clicked)) {
                    selectedItems.remove(clicked)
                } else {
                    selectedItems.add(clicked)
                }

                f.notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }
}
