package ui

import android.view.View
import androidx.lifecycle.Observer

/**
 * Shows or hides the compared period (TitleVisibilityObserver's kind 1): its title keeps its
 * space, its pie collapses.
 */
class ReportCompareObserver(val fragment: ReportFragment) : Observer<Boolean> {
    override fun onChanged(visible: Boolean) {
        fragment.subtitleText.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        fragment.pieChartSecond.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
