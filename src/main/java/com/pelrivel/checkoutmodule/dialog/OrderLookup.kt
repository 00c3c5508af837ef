package com.pelrivel.checkoutmodule.dialog

import android.app.Application
import android.content.Context
import app.common.checkout.billing.BillingListener
import app.common.checkout.billing.BillingManager
import com.android.billingclient.api.Purchase

/**
 * Looks an order number up among the purchases that the store reports for the user; where the store
 * can't be reached no order is found.
 */
object OrderLookup {
    @JvmStatic
    fun lookup(orderNumber: String, context: Context, listener: OrderResultListener) {
        val billing = BillingManager(context.applicationContext as Application, context)
        billing.purchaseListener = object : BillingListener {
            override fun onPurchasesUpdated(purchases: List<Purchase>) {
                billing.disconnect()
                listener.onLookup(purchases.any { it.orderId == orderNumber })
            }

            override fun onFailure(errorMessage: String) {
                listener.onLookup(false)
            }
        }
        billing.connect()
    }
}

/** The order lookup's answer, for the order-not-found box: 2 the order is the user's, 1 it is not. */
class OrderResultListener(private val dialog: OrderNotFoundDialog, private val orderNumber: String) {
    fun onLookup(found: Boolean) {
        dialog.setProgressVisible(false)
        if (found) dialog.resultListener?.onOrderNumber(orderNumber)
        dialog.resultListener?.onResult(if (found) 2 else 1, orderNumber)
        dialog.dismiss()
    }
}
