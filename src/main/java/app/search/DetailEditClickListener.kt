package app.search

import android.os.Bundle
import android.view.View
import base.BaseBudgetActivity

/**
 * The search detail dialog's edit button: closes the dialog and opens the result at its position
 * in the search list for editing (screen 175, in the minimal form). The dialog's pendingItem holds
 * the search screen that opened it.
 */
class DetailEditClickListener(private val dialog: TransactionDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val searchTnxFragment = dialog.pendingItem!!.context as SearchTnxFragment
        val searchResult = searchTnxFragment.adapter!!.items[dialog.position]
        val bundle = Bundle()
        bundle.putInt("transactionType", searchResult.kind)
        bundle.putLong("transactionId", searchResult.id)
        // The search keeps the result's budget id in timestamp and its parent's id in parentIndex.
        bundle.putLong("budgetId", searchResult.timestamp)
        bundle.putInt("categoryId", searchResult.parentIndex)
        bundle.putInt("action", 175)
        bundle.putBoolean("isMinimalForm", true)
        dialog.dismiss()
        (searchTnxFragment.requireActivity() as BaseBudgetActivity).selectItem(175, bundle)
    }
}
