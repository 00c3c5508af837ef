package com.pelrivel.checkoutmodule.listeners

import android.view.View
import com.pelrivel.checkoutmodule.dialog.PromoCodeDialog
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase

/** Opens the promo code dialog; the offer that its code names becomes the selected one. */
class PromoClickListener(private val fr_purchase: Fr_Purchase) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialog = PromoCodeDialog()
        dialog.resultListener = object : PromoCodeDialog.PromoCodeListener {
            override fun onPromoCodeSelected(promoCode: String) {
                fr_purchase.selectOffer(promoCode)
            }
        }
        dialog.show(fr_purchase.childFragmentManager, "PromoCodeDialog")
    }
}
