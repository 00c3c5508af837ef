package app.cashflow

import android.view.View
import androidx.lifecycle.Observer

/**
 * Shows or hides the compared range (VisibilityObserver's kind 0): its title keeps its space, its
 * chart and the comparison line collapse.
 */
class CashflowCompareObserver(val fragment: CashflowFragment) : Observer<Boolean> {
    override fun onChanged(visible: Boolean) {
        fragment.dateRangeView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        fragment.expensePieChart.visibility = if (visible) View.VISIBLE else View.GONE
        fragment.summaryView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
