/*
 * Handles the promo code dialog's two buttons by index. Index 0 closes the dialog; index 1 hands
 * the dialog's offerCode to its resultListener and then closes. The listener is called only when
 * both are non-null.
 */
package com.pelrivel.checkoutmodule.dialog

import android.os.Bundle
import android.view.View

/**
 * An index other than 0 or 1 throws on click.
 */
class PromoCodeClickListener(private val index: Int, private val promoCodeDialog: PromoCodeDialog) : View.OnClickListener {


    override fun onClick(view: View) {
        when (index) {
            0 -> promoCodeDialog.dismiss()

            1 -> {

                val bundle = Bundle().apply {
                    putString("selected_product", promoCodeDialog.offerCode)
                }

                promoCodeDialog.resultListener?.let { listener ->

                    promoCodeDialog.offerCode?.let { offer ->
                        listener.onPromoCodeSelected(offer)
                    }
                }

                promoCodeDialog.dismiss()

            }

            else -> throw NullPointerException()
        }
    }


}
