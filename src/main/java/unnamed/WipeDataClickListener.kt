package unnamed

import android.view.View
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.WipeAllDataDialog

/**
 * The wipe-all dialog's buttons: kind 0 cancels; kind 1 deletes all the data (the dialog's
 * DataWiper) once the typed word is the security word shown, then closes.
 */
class WipeDataClickListener(private val kind: Int, private val dialog: WipeAllDataDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            dialog.dismiss()
            return
        }
        val input = dialog.securityWordInput!!
        if (dialog.securityWord == input.text.toString()) {
            dialog.dataWiper?.wipe()
            dialog.dismiss()
        } else {
            input.error = dialog.requireContext().getString(R.string.confirm_text_mismatch)
        }
    }
}
