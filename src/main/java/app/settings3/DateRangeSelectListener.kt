/*
 * Copies a dialog's selection back into a sorting activity and rebuilds the matching chip row so
 * that it shows only the selected filters. Mode 5 updates categories and mode 4 updates
 * subcategories, while any other mode does nothing.
 */
package app.settings3

import app.analytics.ItemSelectionDialog
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity
import java.util.concurrent.Callable
import app.filter.CategoryFilter

class DateRangeSelectListener(val mode: Int, val activity: SortPrefActivity, val selection: ItemSelectionDialog):
    Callable<Any> {
    override fun call(): Any {
        when (mode) {
            5->{
                activity.categoryItems = selection.selectionList
                // Removing every chip first keeps the row from repeating entries each time it is
                // rebuilt. The chip group must already exist, or !! throws.
                activity.categoryChips!!.removeAllViews()
                for(item in activity.categoryItems) {
                    val category = item  as CategoryFilter
                    if(category.isSelected) {
                        activity.categoryChips!!.addView(activity.createChip(activity.categoryChips,
                            category.category))
                    }
                }
            }
            4->{
                activity.subCategoryItems = selection.selectionList
                activity.subCategoryChips!!.removeAllViews()
                for(item in activity.subCategoryItems) {
                    val category = item as CategoryFilter
                    if(category.isSelected) {
                        activity.subCategoryChips!!.addView(activity.createChip(activity.categoryChips,
                            category.category))
                    }
                }
            }
        }
        // The result is always false, whatever the mode.
        return false
    }

}
