package expenseform

import android.view.View
import app.datepicker.SplitRow

/** The split form's add button: one more row, in the budget period, counted in the total. */
class AddSplitRowListener(private val fragment: SplitTransactionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val row = SplitRow(
            fragment.requireContext(), fragment.layoutInflater, fragment.splitCategoriesContainer,
            fragment.childFragmentManager, fragment.categorySpinnerAdapter, fragment.startTime, fragment.endTime
        )
        fragment.splitCategoriesContainer.addView(row.rowView)
        fragment.splitRows.add(row)
        row.onRemove = SplitTransactionFragment.CategoryRemoveListener(fragment)
        row.onSumChange = SplitTransactionFragment.SumChangeListener(fragment)
        fragment.renumberSplits()
        fragment.updateSum()
    }
}
