package app.cashflow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import app.filter.CategoryFilter

/**
 * The rows of the filter list (ItemSelectionDialog): one checkable row a filter, a tap ticks or
 * unticks it. The list last given to an adapter is the one the dialog reads back.
 */
class ItemListAdapter(context: Context, val items: ArrayList<CategoryFilter>) :
    ArrayAdapter<CategoryFilter>(context, android.R.layout.simple_list_item_multiple_choice, items) {

    init {
        selectedItemList = items
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent) as CheckedTextView
        val item = items[position]
        row.text = item.name
        row.isChecked = item.selected
        row.setOnClickListener {
            item.selected = !item.selected
            row.isChecked = item.selected
        }
        return row
    }

    companion object {
        @JvmField
        var selectedItemList = ArrayList<CategoryFilter>()

        /** The ticked filters of the list last shown. */
        @JvmStatic
        fun selectedItems(): ArrayList<CategoryFilter> = ArrayList(selectedItemList.filter { it.selected })
    }
}
