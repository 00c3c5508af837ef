/*
 * Reacts to a switch on a DashboardPreferenceFragment: checked hides autoSortingLayout, and
 * unchecked shows it and hides the drag-drop switch, which checking again does not restore.
 */
package app.budget.preferences

import android.view.View
import android.widget.CompoundButton

class SortingSwitchListener(
    val fragment: DashboardPreferenceFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fragment.autoSortingLayout.visibility = View.GONE
        } else {
            fragment.getDragDropEnabledSwitch().visibility = View.GONE
            fragment.autoSortingLayout.visibility = View.VISIBLE
        }
    }
}
