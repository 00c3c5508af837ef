package unnamed

import android.view.View
import com.pelrivel.checkoutmodule.dialog.BoxOTODialog

/** The one-time offer's buttons: 0 maybe later and 2 close decline it, 1 interested accepts it. */
class BoxOTODialogClickListener(private val index: Int, private val dialog: BoxOTODialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        when (index) {
            0, 2 -> dialog.getAcceptListener().onDeclineDiscount()
            1 -> dialog.getAcceptListener().onAcceptDiscount()
            else -> throw NullPointerException()
        }
    }
}
