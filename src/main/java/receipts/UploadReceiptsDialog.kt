/*
 * Shows a three-item list dialog and reports the tapped choice to an optional listener; a tap on
 * an item also closes the dialog.
 */
package receipts

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

/** Asks where the receipts are kept: on the device, on Drive, or both. */
class UploadReceiptsDialog : DialogFragment() {

    interface Listener {
        fun onBoth()
        fun onDrive()
        fun onDevice()
    }

    /**
     * A plain field set by the caller; after the fragment is re-created it is null again, and taps
     * then report nothing.
     */
    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val choices = arrayOf(
            getString(R.string.receipts_on_device),
            getString(R.string.receipts_on_drive),
            getString(R.string.receipts_on_both)
        )
        return AlertDialog.Builder(requireContext())
            .setItems(choices) { _, which ->
                when (which) {
                    0 -> listener?.onDevice()
                    1 -> listener?.onDrive()
                    else -> listener?.onBoth()
                }
            }
            .create()
    }
}
