package app.settings3

import android.view.View
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The reset dialog's type-to-confirm button (was app.budget.ui.ActionClickListener kind 9, written
 * there for the same dialog under the name TypeToConfirmDialog). The typed text must equal the code
 * exactly; then the dialog closes. Its result had no receiver: the tools page's handleResult was
 * never written (README).
 */
class ResetDialogConfirmListener(private val dialog: DialogDismisser) : View.OnClickListener {
    override fun onClick(view: View) {
        if (dialog.code == dialog.inputField.text.toString()) {
            dialog.dismiss()
        } else {
            dialog.inputField.error = dialog.requireContext().getString(R.string.confirm_text_mismatch)
        }
    }
}
