package app.search

import android.view.View

/**
 * The search detail dialog's close button.
 */
class DetailCloseClickListener(private val dialog: TransactionDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
