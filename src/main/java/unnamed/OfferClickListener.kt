/*
 * Turns a click into one Fr_Purchase action chosen by the index fixed at construction. Each index
 * reaches only its own branch, and an index outside 0 to 3 throws instead of being ignored.
 */
package unnamed

import android.view.View
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase

/** The purchase page's buttons: 0 back (the one-time offer first), 1 buy, 2 restore, 3 subscriptions. */
class OfferClickListener(private val index: Int, private val fr_purchase: Fr_Purchase) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> fr_purchase.showOfferOnLaunch()
            1 -> fr_purchase.buySelectedOffer()
            // Restore does nothing when either the view model or its billing is null.
            2 -> fr_purchase.viewModel?.billing?.queryPurchases()
            3 -> (fr_purchase.getAppContext() as CheckoutHostActivity).showPage(3)
            else -> throw NullPointerException()
        }
    }
}
